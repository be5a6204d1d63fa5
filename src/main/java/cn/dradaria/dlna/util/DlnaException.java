/*
 * Checked exception for DLNA errors, with or without a message.
 */
package cn.dradaria.dlna.util;

public final class DlnaException extends Exception
{
    public DlnaException()
    {
        super();
    }

    public DlnaException(String detailMessage)
    {
        super(detailMessage);
    }
}
