package cn.dradaria.dlna.upgrade;

import java.io.InputStream;

/**
 * 解析器，负责把传入的数据解析成对应的对象结构
 * 
 * 执行流程：
 * 1、通过参数传入数据流；
 * 2、内部将数据流转换成字符串；
 * 3、再通过传入字符串内容，解析成对象。
 * 
 */
public interface Parser
{
    /**
     * Returns the parsed object, or null when the data cannot be read or parsed.
     */
    public abstract Object parse(InputStream inStream);
}
