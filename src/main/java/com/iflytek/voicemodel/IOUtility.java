package com.iflytek.voicemodel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Null-tolerant file helpers used by the codec helpers.
 */
public class IOUtility
{    
    /**
     * 安全删除：如果指定文件存在，删除
     * 
     * @param file 待删除的文件
     */
    public static final void deleteFileIFExist(String file)
    {
        // A null path is ignored, and delete failures are not reported.
        if(null != file)
        {
            File theFile = new File(file);
            
            if(theFile.exists())
            {
                theFile.delete();
            }
        }
    }
    
    /**
     * 文件存否
     * @param file 待判断的文件
     * @return true：存在，false：不存在
     */
    public static final boolean fileExist(String file)
    {
        boolean ret = false;
        
        if(null != file)
        {
            File theFile = new File(file);
            ret =  theFile.exists();
        }
        
        return ret;
    }
    
    /**
     * 文件写数据
     * @param file 待写入内容的文件对象
     * @param srcBuf 写入内容
     * @param nLen 待写入内容的长度
     */
    public static final void writeSafe(FileOutputStream file, byte[] srcBuf, int nLen) throws IOException
    {
        if(nLen > 0)
        {
        	// The length is clamped to the buffer size, so an oversized nLen writes the whole
        	// buffer rather than throwing.
        	file.write(srcBuf, 0, nLen>srcBuf.length?srcBuf.length:nLen);
        }
    }
    
    /**
     * 文件读取数据
     * @param file 读取文件的输入流对象
     * @param destBuf 接收读取的数据
     * @return 读取数据的长度
     */
    public static final int readSafe(FileInputStream file, byte[] destBuf) throws IOException
    {
        // Returns -1 at end of stream, so callers loop while the result is > 0.
        return file.read(destBuf);
    }
}
