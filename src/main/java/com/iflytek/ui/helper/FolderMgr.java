/*
 * Builds absolute paths for the app's storage folders (pictures, ringtones, recordings, caches,
 * theme images, user images and more) under one base directory, creating folders when asked. The
 * base starts as the external-storage root plus the app code and can be moved with setSaveFolder
 * or setBaseDir. Every path getter reads the static mBaseDir at call time, so a change applies to
 * all later paths. Many folder getters call ensureDirExist before returning, while plain getters
 * such as getImageDir only build the string. Cached file names come from an MD5 of a URL, and the
 * class also offers deletion, size and free-space helpers.
 */
package com.iflytek.ui.helper;

import android.os.Environment;
import android.os.StatFs;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.MD5Helper;
import com.iflytek.utility.StringUtil;

import java.io.File;

public class FolderMgr {
	/**
	 * Computed once when the class loads and ends with a separator, so folder names can be
	 * appended directly.
	 */
	public static final String DEFAULT_BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
			+ MyApplication.appcode + File.separator;

	/**
	 * PCM录音格式
	 */
	public static final int REC_FORMAT_PCM = 0;
	/**
	 * MP3录音格式
	 */
	public static final int REC_FORMAT_MP3 = 1;
	
	/**
	 * 录音默认文件名
	 */
	public static final String DEFAULT_RECORD_FILE_NAME = "record.pcm";

	/**
	 * Lazily created singleton; see getInstance.
	 */
	private static FolderMgr mInstance = null;

	/**
	 * Static, so it is shared by every instance and keeps its value after unInit; the setters keep
	 * it ending in "/" so suffixes like "pic/" join correctly.
	 */
	private static String mBaseDir = DEFAULT_BASE_DIR;

	public static FolderMgr getInstance() {
		// Created on first call; later calls return the same object until unInit clears it.
		if (mInstance == null) {
			mInstance = new FolderMgr();
		}
		return mInstance;
	}
	
	public void unInit(){
		// Only the instance is dropped; the base directory set earlier stays in effect for the
		// next instance.
		mInstance = null;
	}

	public void setSaveFolder(String folder) {
		// Null, empty or whitespace-only input is ignored. Unlike setBaseDir, no folders are
		// created here.
		if (folder != null && folder.trim().length() > 0) {
			// A folder not starting with "/sdcard/" is placed under "/sdcard/", so both "music"
			// and "/music" become "/sdcard/music/".
			mBaseDir = folder.startsWith("/sdcard/") ? folder : "/sdcard" + (folder.startsWith("/") ? folder : "/" + folder);
			// For example "/sdcard/voice" has no trailing slash and becomes "/sdcard/voice/".
			if (!mBaseDir.endsWith("/")) {
				mBaseDir += "/";
			}
		}
	}

	public String getBaseDir() {
		return mBaseDir;
	}

	public void setBaseDir(String baseDir) {
		if (baseDir != null) {
			// The slash is added before comparing, so "/a/b" and "/a/b/" count as the same base.
			if (!baseDir.endsWith("/")) {
				baseDir += "/";
			}
			// Case-insensitive match, so a path differing only in letter case is treated as
			// unchanged and nothing is created.
			if (mBaseDir.equalsIgnoreCase(baseDir)) {
				return;
			}else {
				mBaseDir = baseDir;
				
				// Only on a real change are the pic/ and ring/ folders created under the new base.
				ensureImageDirExist();
				ensureRingringDirExist();
			}
		}
	}

	/**
	 * 获取铃声文件夹路径
	 * @return
	 */
	public String getRingringBaseDir() {
		return mBaseDir + "ring/";
	}
	
	public boolean ensureRingringDirExist() {
		// Returns the result of ensureDirExist, so false means the folder could not be created.
		return ensureDirExist(getRingringBaseDir());
	}

	/**
	 * 获取铃声的完整路径
	 * @param fileName 铃声文件名称
	 * @return
	 */
	public String getRingringName(String fileName) {
		String dire = getRingringBaseDir();
		// The folder is created before the full file path is returned, so callers can write to it
		// at once.
		ensureDirExist(dire);
		return dire + fileName;
	}
	
	public String getImageDir() {
		return mBaseDir + "pic/";
	}

	public boolean ensureImageDirExist() {
		return ensureDirExist(getImageDir());
	}
	
	public String getImageDirAndEnsureExist() {
		String string = getImageDir();
		ensureDirExist(string);
		return string;
	}

	/**
	 * 闪屏图片的存放路径(文件夹)
	 * @return
	 */
	public String getSplashDir() {
		return mBaseDir +"splash/";
	}
	
	/**
	 * 闪屏图片的存放路径(文件夹)(确保路径存在)
	 * @return
	 */
	public String getSplashDirAndEnsureExist() {
		String dir = getSplashDir();
		ensureDirExist(dir);
		return dir;
	}
	
	/**
	 * 换肤前景图片文件夹
	 * @return
	 */
	public String getThemeFregroundDir(){
		return mBaseDir + "theme/freground/";
	}
	
	/**
	 * 换肤背景图片文件夹
	 * @return
	 */
	public String getThemeBackgroundDir(){
		return mBaseDir + "theme/background/";
	}
	
	/**
	 * 换肤前景图片文件夹(确保路径存在)
	 * @return
	 */
	public String getThemeFregroundDirAndEnsureExist(){
		String string = getThemeFregroundDir();
		ensureDirExist(string);
		return string;
	}
	
	/**
	 * 换肤背景图片文件夹(确保路径存在)
	 * @return
	 */
	public String getThemeBackgroundDirAndEnsureExist(){
		String string = getThemeBackgroundDir();
		ensureDirExist(string);
		return string;
	}

	/**
	 * 获取图片文件的完整路径
	 * @param url 图片的url
	 * @return
	 */
	public String getImageName(String url, String resourceId) {
		String stringName = null;
		// A null url gives null; otherwise the name is the url's MD5 plus ".png" inside the pic/
		// folder.
		if (url != null) {
			stringName = getImageNameByMD5(url, null, resourceId);
			return getImageDirAndEnsureExist() + stringName;
		}
		return stringName;
	}
	
	public String getImageName(String url,String userId, String resourceId) {
		String name = null;
		if (url != null) {
			// The name built from the url's query values is tried first; only when any of them is
			// missing does the MD5 name below apply.
			name = getImageNameByUrl(url, null, resourceId);
			if (name == null) {
				name = getImageNameByMD5(url, null, resourceId);
			}
			return getImageDirAndEnsureExist()  + name;
		}
		return name;
	}
	public String getPicName(String url, String dir , String resourceId) {
		String stringName = null;
		if (url != null) {
			stringName = getImageNameByMD5(url, null, resourceId);

			// With no dir the file goes straight into pic/; otherwise into the sub-folder
			// pic/<dir>/, created if missing.
			if (dir == null) {
				return getImageDirAndEnsureExist() + stringName;
			} else {
				ensureImageDirExist();
				String dire = getImageDir() + dir+"/";
				ensureDirExist(dire);
				return dire + stringName;
			}
		}
		return stringName;
	}
	
	private String getImageNameByUrl(String url, String postfix, String resourceId) {
		String stringName = null;
		
		String resourceIdTemp = getSubString(url, "resourceid");
		String resourcetype = getSubString(url, "resourcetype");
		String fileMark = getSubString(url, "filemark");
		// All three query values must be present, or null is returned and callers fall back to the
		// MD5 name. Example: resourceid=12, resourcetype=3, filemark=ab and resourceId "r" give
		// "123abr.png".
		if (resourceIdTemp != null && resourcetype != null && fileMark != null) {
			if (postfix != null) {
				postfix = postfix + "_";
				stringName = postfix + resourceIdTemp + resourcetype + fileMark + resourceId + ".png";
			} else {
				stringName = resourceIdTemp + resourcetype + fileMark + resourceId + ".png";
			}
		}

		return stringName;
	}
	
	/**
	 * 新的URL的图片存放格式由原来的根据URL的格式拼接变为根据URL的MD5之后的格式
	 * @param url
	 * @param postfix
	 * @return
	 */
	public String getImageNameByMD5(String url,
			String postfix, String resourceId) {
		// The name depends only on the url's hash: hash plus ".png", or null when the hash is
		// null.
		String stringName = null;
		String filename = MD5Helper.md5Encode(url);
		if (filename != null) {
			stringName = filename + ".png";
		}
		return stringName;
	}

	private String getSubString(String url, String name) {
		String result = null;

		// Example: url "h?resourceid=12&filemark=x" with name "resourceid" finds "resourceid=",
		// skips past it, keeps "12&filemark=x" and cuts at "&" to return "12".
		String inner = name + "=";
		int end = -1;
		int begin = url.indexOf(inner);
		// A key that is absent (index -1) or at position 0 gives null.
		if (begin <= 0 || begin >= url.length()) {
			return result;
		} else {
			begin += inner.length();
			// The key sits at the very end with no value after "=", so null is returned.
			if (begin >= url.length()) {
				return result;
			} else {
				String temp = url.substring(begin);
				end = temp.indexOf("&");
				// With no "&" the value ends at the next "?"; with neither it runs to the end of
				// the url.
				if (end < 0) {
					end = temp.indexOf('?');
				}
				if (end > 0) {
					temp = temp.substring(0, end);
				}
				return temp;
			}
		}
	}

	/**
	 * 确保文件夹存在(如果不存在就生成一个)
	 * @return
	 */
	public static boolean ensureDirExist(String path) {
		// An existing plain file at the path is deleted first so the folder can take its place.
		// mkdirs also creates missing parents and returns false if creation fails.
		File file = new File(path);
		if (file.exists()) {
			if (file.isDirectory()) {
				return true;
			} else {
				file.delete();
			}
		}
		return file.mkdirs();
	}

	public boolean isExternalStorageAvailabl() {
		String state = android.os.Environment.getExternalStorageState();
		// True only when storage is mounted and at least one byte is free.
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			// 可读可写,还要判断一下可用大小
			if (getSdCardAvailableSize() <= 0) {
				return false;
			}
			return true;
		}
		return false;
	}

	public long getSdCardAvailableSize() {
		 File sdcardDir = Environment.getExternalStorageDirectory();   
	        StatFs sf = new StatFs(sdcardDir.getPath());   
	        long blockSize = sf.getBlockSize();   
	        long availCount = sf.getAvailableBlocks();   
	        // Free bytes are free blocks times block size, in long. For example 1000 blocks of
	        // 4096 bytes give 4,096,000.
	        return availCount * blockSize;  
	}

	public void deleteFile(String pathName) {
		File file = new File(pathName);
		// The delete result is ignored, so a failed delete is silent.
		if (file.exists()) {
			file.delete();
		}
	}
	
	/**
	 * 音频文件夹路径
	 * 
	 * @return
	 */
	public String getRecordFilePath() {
		String path = mBaseDir + "record/";
		ensureDirExist(path);
		return path + DEFAULT_RECORD_FILE_NAME;
	}
	
	/**
	 * 返回文件存放的文件夹路径
	 * 
	 * @return
	 */
	public String getRecordFileFolder() {
		String path = mBaseDir + "record/";
		ensureDirExist(path);
		return path;
	}
	
	/**
	 * 根据当前录音和格式获取对应的录音临时文件
	 * 
	 * @param audio_format 音频格式。值为{@link #REC_FORMAT_MP3}或{@link #REC_FORMAT_PCM}
	 * @return 录音临时文件路径
	 */
	public String getRecordTempFile(int audio_format) {
		String fileName = null;
		// The names are fixed, so every call for the same format returns the same path and a new
		// recording overwrites the last one. Any other format value throws.
		if (REC_FORMAT_MP3 == audio_format) {
			fileName = "rec.mp3";
		} else if(REC_FORMAT_PCM == audio_format) {
			fileName = "rec.pcm";
		} else {
			throw new IllegalArgumentException("录音格式只支持Mp3和PCM");
		}
		return getRecordFileFolder() + fileName;
	}

	/**
	 * 根据当前录音和格式获取对应的录音临时文件
	 * 
	 * @param audio_format 音频格式。值为{@link #REC_FORMAT_MP3}或{@link #REC_FORMAT_PCM}
	 * @param callername 录音文件名(不含后缀)
	 * @return 录音临时文件路径
	 */
	public String getRecordTempFile(int audio_format, String callername) {
		String fileName = null;
		// callername is used as given, so it must be a bare name with no extension.
		if (REC_FORMAT_MP3 == audio_format) {
			fileName = callername + ".mp3";
		} else if(REC_FORMAT_PCM == audio_format) {
			fileName = callername + ".pcm";
		} else {
			throw new IllegalArgumentException("录音格式只支持Mp3和PCM");
		}

		return getRecordFileFolder() + fileName;
	}
	
	/**
	 * 背景音文件夹路径
	 * 
	 * @return
	 */
	public String getBgmDir() {
		String bgmDir = mBaseDir + "bgm/";
		ensureDirExist(bgmDir);

		return bgmDir;
	}
	
	/**
	 * 混音工作目录路径
	 * 
	 * @return
	 */
	public String getMixWorkDir() {
		String mixWorkDir = mBaseDir + "MixAudio/";
		ensureDirExist(mixWorkDir);

		return mixWorkDir;
	}

	public String getTempFileDir() {
		final String tempFileDir = mBaseDir + "temp/";
		ensureDirExist(tempFileDir);
		return tempFileDir;
	}

	/**
	 * 获取个人头像目录路径
	 * 
	 * @return
	 */
	public String getUserImgDir() {
		String userImgDIr = mBaseDir + "userimg/";
		ensureDirExist(userImgDIr);
		return userImgDIr;
	}
	
	/**
	 * 获取待上传的音频生成的音频头像路径
	 * 
	 * @param caller 生成音频的caller
	 * @param url 该音频生成的图片的url
	 * @return
	 */
	public String getUserImgPath(String caller, String url) {
		String path = "";
		// A null or blank url gives caller.jpg. Otherwise the file is caller_<md5>.png, for
		// example caller "abc" gives userimg/abc_<md5>.png.
		if (url == null || "".equals(url.trim())) {
			path = getUserImgDir() + caller
					+ ".jpg";
		} else {
			String fileName = getImageNameByMD5(url, "", "");
			if (fileName == null) {
				path = getUserImgDir() + caller
						+ ".jpg";
			} else {
				path = getUserImgDir() + caller
						+ "_" + fileName;
			}
		}

		return path;
	}

	/**
	 * 获取待上传的音频生成的背景图路径
	 * 
	 * @param caller 生成音频的caller
	 * @param url 该音频生成的背景图的url
	 * @return
	 */
	public String getUserBgPath(String caller, String url) {
		String path = "";
		if (url == null || "".equals(url.trim())) {
			path = getUserImgDir() + caller
					+ "_bg.jpg";
		} else {
			String fileName = getImageNameByMD5(url, "", "");
			if (fileName == null) {
				path = getUserImgDir() + caller
						+ ".jpg";
			} else {
				path = getUserImgDir() + caller
						+ "_" + fileName;
			}
		}

		return path;
	}
	
	/**
	 * 上传头像时产生的临时文件
	 * @param caller
	 * @return
	 */
	public String getUserIconTempPath(String caller) {
		// Example: caller "abc" gives userimg/abc.jpg.tmp, which sits next to the real image.
		return getUserImgPath(caller, null) + ".tmp";
	}
	
	/**
	 * 评论图片保存目录
	 * 
	 * @return
	 */
	public String getCommentImgDir() {
		String userImgDIr = mBaseDir + "commentimg/";
		ensureDirExist(userImgDIr);
		return userImgDIr;
	}
	
	public String getCommentImgPath(String caller) {
		String path = "";
		// A null or blank caller falls back to one fixed shared name.
		if (StringUtil.isEmptyOrWhiteBlack(caller)) {
			path = getUserImgDir() + "comment_img.jpg";
		} else {
			path = getUserImgDir() + caller  + ".jpg";
		}
		return path;
	}
	
	public String getSendSongImgPath() {
		String path = "";
		path = getUserImgDir() + "free_send.jpg";
		return path;
	}
	

	/**
	 * 创建URL的MD5文件名加上后缀名
	 * 
	 * @param url
	 * @param file_subffix
	 * @return
	 */
	public String getFileNameByMD5(String url, String file_subffix) {
		String filename = null;
		if (url == null) {
			return null;
		}

		filename = MD5Helper.md5Encode(url);
		if (filename == null) {
			return  null;
		}

		// A suffix without a dot gets one, so "mp3" and ".mp3" both give <md5>.mp3. A null suffix
		// leaves the bare hash.
		if(file_subffix != null) {
			filename += file_subffix.startsWith(".") ? file_subffix : "."+file_subffix;
		}

		return filename;
	}

	/**
	 * 获取缓存文件文件夹
	 * 
	 * @return
	 */
	public String getAudioCacheDir() {
		// 缓存读写都依赖这里的取地址
		String audioCacheDir = mBaseDir + "audio_cache/";
		// Unlike getAudioCacheFilePath, this does not create the folder, so callers must make sure
		// it exists before writing.
		return audioCacheDir;
	}

	/**
	 * 获取指定名称的在线播放缓存文件存储地址
	 * @param filename 文件名称
	 * @return
	 */
	public String getAudioCacheFilePath(String filename, String file_subffix) {
		String audioCacheDir = mBaseDir + "audio_cache/";
		ensureDirExist(audioCacheDir);
		return audioCacheDir + getFileNameByMD5(filename, file_subffix);
	} 
	
	/**
	 * 获取tts缓存地址
	 * @param url
	 * @param tts_anchor
	 * @return
	 */
	public String getTTSCacheFilePath(String url, String tts_anchor) {
		// The anchor is part of the hash key, so the same url read by different anchors is cached
		// as separate files. For example anchor "a" and url "u" hash "a@u".
		url = tts_anchor + "@" + url;
		
		String file_subffix = ".mp3";
		
		return getAudioCacheFilePath(url, file_subffix);
	} 
	

	public String getAudioCacheFilePath(String fileName) {
		return getAudioCacheFilePath(fileName, "");
	}

	/**
	 * 音频剪切文件夹
	 * 
	 * @return
	 */
	public String getVoiceClipDir() {
		String deleteDir = mBaseDir + "my_works";
		
		// 同名普通文件会妨碍建目录,先删掉
		File deleteFile = new File(deleteDir);
		if(deleteFile.exists()&&deleteFile.isFile()){
			deleteFile.delete();
		}
		String voiceClipDir = mBaseDir + "my_works/";
		ensureDirExist(voiceClipDir);
		return voiceClipDir;
	}

	/**
	 * MP3格式的文件路径
	 * 
	 * @param filename
	 * @return
	 */
	public String getVoiceClipMp3FilePath(String filename) {
		String path = getVoiceClipDir() + filename + ".mp3";
		return path;
	}

	/**
	 * AAC格式的文件路径
	 * 
	 * @param filename
	 * @return
	 */
	public String getVoiceClipAACFilePath(String filename) {
		String path = getVoiceClipDir() + filename + ".aac";
		return path;
	}
	
	/**
	 * PCM格式的文件路径
	 * 
	 * @param filename
	 * @return
	 */
	public String getVoiceClipPcmFilePath(String filename) {
		String path = getVoiceClipDir() + filename + ".pcm";

		return path;
	}

	public String getRecordPcmFilePath(String filename) {
		// The current time in milliseconds is appended right after the name with no separator:
		// name "clip" at millis 123 gives my_works/clip123.pcm, so repeated calls give new files.
		String path = getVoiceClipDir() + filename + System.currentTimeMillis()
				+ ".pcm";

		return path;
	}

	public String getCutFilePath(String filename, String fileSuffix) {
		// fileSuffix is appended as given, so it must include its leading dot.
		String path = getVoiceClipDir() + filename + System.currentTimeMillis()
				+ fileSuffix;

		return path;
	}

	/**
	 * 获取音效文件缓存文件夹
	 * 
	 * @return
	 */
	public String getSoundEffcetCacheDir() {
		// 缓存读写都依赖这里的取地址
		String audioCacheDir = mBaseDir + "sound_cache/";
		// Like getAudioCacheDir, this only builds the path; getSoundEffcetFilePath is the variant
		// that creates the folder.
		return audioCacheDir;
	}

	/**
	 * 获取指定音效的缓存文件存储路径
	 * 
	 * @param urlName
	 *            网络中音效文件地址
	 * @return
	 */
	public String getSoundEffcetFilePath(String urlName, String file_subffix) {
		String audioCacheDir = mBaseDir + "sound_cache/";
		ensureDirExist(audioCacheDir);
		return audioCacheDir + getFileNameByMD5(urlName, file_subffix);

	}
	
	public String getGifFolder(){
		String folder = mBaseDir + "gif_cache/";
		ensureDirExist(folder);
		return folder;
	}
	
	public String getCropImgDir() {
		String cropImgDir = mBaseDir + "cropimg/";
		ensureDirExist(cropImgDir);
		return cropImgDir;
	}
	
	public String getEffectDir() {
		String unZipdir = mBaseDir + "audio_eff/";
		ensureDirExist(unZipdir);
		return unZipdir;
	}
	
	/**
	 * 获取切字文件存放文件夹地址
	 * 
	 * @return
	 */
	public String getQieZiDir() {
		String spitDir = mBaseDir + "receive/";
		ensureDirExist(spitDir);
		
		return spitDir;
	}

	public String getAppSaveDir() {
		String dir = mBaseDir + "app/";
		ensureDirExist(dir);
		return dir;
	}
	
	/**
	 * 递归删除路径下的文件(保留文件夹本身)
	 * @param file
	 */
	public void recursionDeleteFile(File file) {
		// Only regular files are removed; directories at every level, nested ones included, are
		// left in place.
		if (file.isFile()) {
			file.delete();
			return;
		}
		if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				return;
			}
			for (File f : childFile) {
				recursionDeleteFile(f);
			}
		}
	}
	
	/**
	 * 递归计算文件/文件夹大小
	 * @param file
	 * @return 文件/文件夹大小
	 */
	public long calcFileSize(File file) {
		// Directories are summed recursively. A path that does not exist, or a folder whose
		// listing fails or is empty, counts as 0.
		if (file.isFile()) {
			return file.length();
		} else if (file.isDirectory()) {
			long size = 0;
			File[] flist = file.listFiles();
			if (flist == null || flist.length == 0) {
				return 0;
			}

			for (File f : flist) {
				size += calcFileSize(f);
			}
			return size;
		} else {
			return 0;
		}
	}
	
	/**
	 * 获取日志文件的路径
	 * @return
	 */
	public String getLogFilePath() {
		// Only builds the path; neither the base folder nor the file is created.
		return mBaseDir + "log.ini";
	}
}
