/*
 * Registers an audio file with the Android media store as audio/mpeg unless it is already there.
 * exportToGallery looks the path up by its DATA column, treating a /sdcard/ path and the same path
 * under the real external-storage root as one file, and asks RingtoneManagerStanderd for a
 * ringtone URI as a second check. Only when both find nothing does insertMedia add a row, passing
 * the values through mediaValues, which reshapes them on Android 10 and above, and then copying
 * the file's bytes into the new row on those versions.
 */
package com.iflytek.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.iflytek.ui.MyApplication;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 把MP3文件添加到媒体库里面
 * 
 */
public class AddAudioFileToDBHelper {
    
    /**
     * The literal prefix that exportToGallery replaces with the device's real external-storage
     * root.
     */
    public static final String SDCARD = "/sdcard/";
    
    /**
     * 把音乐导出到媒体库
     * @param fileName 文件路径
     */
	public static  void exportToGallery(String fileName) {
        
		String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        // A trailing slash is added so the root joins onto the rest of a path; /storage/emulated/0
        // becomes /storage/emulated/0/.
        if (!sdcard.endsWith("/")) {
            sdcard += "/";
        }
        Context context = MyApplication.getInstance();
        boolean hasFile = false;
        
        ContentValues values = new ContentValues(2);

        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
        
        Cursor c = null;
        
        // "/sdcard/" 与实际存储路径不同时，两种路径都查询
        if (fileName.startsWith(SDCARD) && !(sdcard.equals(SDCARD))) {
            // substring(8) drops the eight characters of /sdcard/; with root /storage/emulated/0/,
            // /sdcard/a.mp3 becomes /storage/emulated/0/a.mp3. Both spellings are queried, but the
            // row to insert uses the real path.
            String realFileName = sdcard + fileName.substring(8);
            c = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.MediaColumns.DATA + "=? OR " + MediaStore.MediaColumns.DATA + "=?",
                    new String[] {
                            fileName, realFileName
                    }, null);
            values.put(MediaStore.MediaColumns.DATA,
            		realFileName);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME,
            		parseNameFrompath(realFileName));
            values.put(MediaStore.MediaColumns.TITLE, 
            		parseNameFrompath(realFileName));
        } else {
            c = context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[] {
                            fileName
                    }, null);
            values.put(MediaStore.MediaColumns.DATA,
            		fileName);
            values.put(MediaStore.MediaColumns.DISPLAY_NAME,
            		parseNameFrompath(fileName));
            values.put(MediaStore.MediaColumns.TITLE, 
            		parseNameFrompath(fileName));
        }
        
        // Any row in the cursor means the file is already listed; a null cursor counts as not
        // found.
        if (c != null) {
            hasFile = c.moveToFirst();
            c.close();
        }
        
        // The ringtone-URI lookup on the same path is a second existence check; a row is inserted
        // only when both come back empty.
        if (!hasFile && new RingtoneManagerStanderd().getRingUri(context,
        		values.getAsString(MediaStore.MediaColumns.DATA)) == null) {
        	insertMedia(context, values);
        }
    }
	
	/**
	 * From Android 10 the media store refuses _data: the row names the file and a folder under
	 * external storage instead, and the store derives the path from them (and the type from the
	 * name's extension, where it has one). The folder is the store's ringtone folder, not the
	 * file's own: the store makes a new file there, which the ring folder's scan must not list.
	 */
	public static ContentValues mediaValues(ContentValues values) {
		if (Build.VERSION.SDK_INT >= 29) {
			File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
			values.remove(MediaStore.MediaColumns.DATA);
			// indexOf greater than 0 needs a dot after the first character, so a name such as
			// .hidden keeps the explicit MIME type.
			if (file.getName().indexOf('.') > 0) {
				values.remove(MediaStore.MediaColumns.MIME_TYPE);
			}
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES + "/");
		}
		return values;
	}

	/**
	 * Adds the file's row. From Android 10 the row is a new file of the store's own, so the
	 * file's bytes are written into it.
	 */
	public static Uri insertMedia(Context context, ContentValues values) {
		// The source path is read before mediaValues runs, because from Android 10 that call
		// removes DATA from this same values object.
		File file = new File(values.getAsString(MediaStore.MediaColumns.DATA));
		Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaValues(values));
		// A null URI means the insert failed and nothing is copied; below Android 10 the row
		// points at the file itself, so no copy is made.
		if (uri != null && Build.VERSION.SDK_INT >= 29) {
			try {
				OutputStream out = context.getContentResolver().openOutputStream(uri);
				// A failed copy is only printed; the row remains and its URI is still returned.
				Files.copy(file.toPath(), out);
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return uri;
	}

	private static String parseNameFrompath(String path) {
		// Returns the text after the last slash, or the whole path when there is none;
		// /a/b/song.mp3 gives song.mp3.
		int location = path.lastIndexOf("/");
		String name = path;
		if (location >= 0) {
			name = path.substring(location + 1, path.length());
		}
		return name;
	}
	
	
	/**
	    * 更新媒体库（处理android 底层错误，应对产品Ｌ码:w808）
	    * @param fileName
	    */
	   public static  void exportToGalleryWithW808(String fileName) {
		   String model = android.os.Build.MODEL;
        // On the w808 model no per-file row is added; a scan-finished broadcast for the whole
        // storage root is sent instead, and fileName is not used.
        if ("w808".equals(model.toLowerCase())) {
        	// The action given to the constructor is replaced on the next line, so only the
        	// scanner-finished action goes out, with the storage root as its data.
        	Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED,   
        			Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath()));   
            intent.setAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            MyApplication.getInstance().sendBroadcast(intent);   
        } else {
        	exportToGallery(fileName);
        }
    }
}
