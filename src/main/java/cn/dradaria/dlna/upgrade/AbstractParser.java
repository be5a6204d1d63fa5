/*
 * Reads the whole stream into memory in 20 KB chunks, decodes the bytes as UTF-8 and passes the
 * text to the subclass's parseContent, returning whatever that produces.
 */
package cn.dradaria.dlna.upgrade;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 抽象的解析器
 * 
 */
public abstract class AbstractParser implements Parser
{
    /**
     * 解析源数据的函数
     */
    protected abstract Object parseContent(String content);

    /**
     * Final, so every subclass shares this read-and-decode path. An IOException while reading
     * returns null instead of throwing. A multi-byte character that straddles two chunks still
     * decodes correctly, because decoding happens once, after all bytes are collected.
     */
    @Override
    public final Object parse(InputStream inStream)
    {
        Object result = null;
        //把InputStream中的数据读入到一个字节数组中
        byte[] data = new byte[1024 * 20];    //20K
        int len = 0;

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try
        {
            //从inStream中读取数据
            len = inStream.read(data);
            while (len != -1)
            {
            	//把data中的内容写到outStream中
                outStream.write(data, 0, len);
                len = inStream.read(data);
            }

            //使用UTF-8，将数据流解析为字符串
            byte[] fetchData = outStream.toByteArray();
            String content = new String(fetchData, "UTF-8");
            //调用parseContent解析字符串
            result = this.parseContent(content);
        }
        catch (IOException e)
        {
            // 读取失败时返回null
        }
        finally {
            try {
                outStream.close();
            } catch (IOException e) {
                // 忽略关闭异常
            }
        }

        return result;
    }
}
