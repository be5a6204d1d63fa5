/*
 * Holds the version details read from the server's version file. Only the version code can be read
 * back, and the update check compares it with the installed app's code.
 */
package cn.dradaria.dlna.upgrade;

/**
 * 从服务器上抓取的apk包的相关信息
 * 
 */
public final class ApkInfo
{
    private String apkName;
    private String appName;
    private String verName;
    private int verCode;

    public final int getVerCode()
    {
        return verCode;
    }

    public final void setVerCode(int verCode)
    {
        this.verCode = verCode;
    }

    public final void setAppName(String appName)
    {
        this.appName = appName;
    }

    public final void setApkName(String apkName)
    {
        this.apkName = apkName;
    }

    public final void setVerName(String verName)
    {
        this.verName = verName;
    }

    @Override
    public final String toString()
    {
        // Lists all four fields; unset strings print as "null".
        return "ApkInfo [apkName=" + apkName + ", appName=" + appName + ", verCode=" + verCode + ", verName=" + verName + "]";
    }
}
