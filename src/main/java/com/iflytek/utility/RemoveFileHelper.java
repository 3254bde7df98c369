/*
 * Deletes a file or directory tree depth-first, either in the calling thread or on a new thread;
 * individual delete failures are ignored.
 */
package com.iflytek.utility;

import java.io.File;

public class RemoveFileHelper {
	public static void removeFileAsync(final File f, final boolean removeDir){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				removeFile(f, removeDir);
				
			}
		}).start();
	}
	
	/**
	 * Contents and nested directories are always deleted; removeDir controls only whether the top
	 * directory itself is removed, so false empties it.
	 */
	public static void removeFile(File f, boolean removeDir){
		
		if(f != null && f.exists()){
			if(f.isDirectory()){
				File[] list = f.listFiles();
				if(list != null){
					for(File tmp : list){
						removeFile(tmp, true);
					}
				}
				
				if(removeDir){
					f.delete();
				}
				
			}else{
				f.delete();
			}
		}
	}
}
