/*
 * File helpers: a byte copy that replaces its destination, and a move done by renaming into a
 * directory that is created when needed.
 */
package com.iflytek.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CopyFile {
	
    public static final void copyFile(String src, String dest) throws IOException {
        File targetFile = new File(dest); 
        // An existing destination is removed first; the copy then moves 4096-byte chunks until
        // read reports no more data.
        if(targetFile.exists()){
        	targetFile.delete();
        }
    	FileInputStream is = new FileInputStream(src);
        FileOutputStream os = new FileOutputStream(dest);
        final int BUF_SZ = 4096;
        
        byte[] buffer = new byte[BUF_SZ];
        int len;
        while ((len = is.read(buffer)) > 0) {
            os.write(buffer, 0, len);
        }
        is.close();
        os.close();
    }
    
    /**
     * Moves a file and keeps its name.
     */
    public static final boolean moveFile(String srcOrig, 
            String dstOrig, String fileName) {
    	
    	return moveFile(srcOrig, fileName, dstOrig, fileName);
    }
    
    public static final boolean moveFile(String srcOrig, String srcFileName, 
            String dstOrig, String dstFileName) {
    	
        // If the destination path exists as a plain file, that file is deleted and a directory is
        // made in its place. The move itself is File.renameTo, whose false result is returned
        // rather than thrown.
        File src = new File(srcOrig, srcFileName);
        File dstDir = new File(dstOrig);
        
        if(dstDir.exists() == false) {
        	dstDir.mkdirs();
        }
        else {
        	if(dstDir.isDirectory() == false) {
        		dstDir.delete();
        		dstDir.mkdirs();
        	}
        }
        
        boolean result = false;
        if(dstDir.exists() && dstDir.isDirectory()) {
        	File dst = new File(dstOrig, dstFileName);
        	result = src.renameTo(dst);
        }
        return result;
    }
}
