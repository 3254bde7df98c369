/*
 * Wraps one file for sequential byte reads and writes, with helpers that convert 16-bit
 * little-endian PCM between byte and short arrays and drop the second channel of interleaved
 * stereo. The constructor makes sure the file exists, creating parent folders and an empty file
 * when needed. Streams are opened lazily by the first read or write and kept until close. I/O
 * failures are printed and passed to the optional listener rather than thrown.
 */
package com.iflytek.codec;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileReadWrite {

	public FileReadWrite(String filename, IFileReadWriteListener filterListener) {
		// checkDir runs inside this(filename), before the listener is stored, so a failure to
		// create the file here is only printed.
		this(filename);
		mIFileReadWriteListener = filterListener;
	}

	public FileReadWrite(String filename) {
		File file = new File(filename);
		mFile = file;
		// 判断目录文件是否存在，否则创建
		if (-1 == checkDir(mFile)) {
			System.out.println(filename + " 创建失败");
		}
	}

	/**
	 * 删除临时文件
	 */
	public void deleteTempFile() {
		if (null != mFile) {
			mFile.delete();

			// After the delete, checkDir creates a fresh empty file at the same path, so the path
			// exists again afterwards.
			checkDir(mFile);
		}
	}

	/**
	 * 返回文件大小
	 */
	public long getLength() {
		if (null != mFile) {
			return mFile.length();
		}
		return 0;

	}

	/**
	 * 检查目录文件是否存在，否则创建
	 * 
	 * @param file
	 * @return int -1出错返回；0没出错
	 */
	private int checkDir(File file) {
		boolean ret;
		// 文件存在
		if (file.exists()) {
			// 存在，但是不是文件路径
			if (!file.isFile())
			{
				// An existing directory at this path counts as an error and is reported with a
				// null exception.
				if (null != mIFileReadWriteListener) {
					mIFileReadWriteListener.onError(null, "需要一个文件路径："
							+ file.getAbsolutePath());
				}
                return -1;
			}
		} else {
			File parentDir = file.getParentFile();
			if (null != parentDir) {
				// The result of mkdirs is ignored; if the folders are missing, createNewFile below
				// fails and the method returns -1.
				parentDir.mkdirs();
			}
			try {
				ret = file.createNewFile();
				if (!ret) {
					if (null != mIFileReadWriteListener) {
						mIFileReadWriteListener.onError(null, "创建文件失败："
								+ file.getAbsolutePath());
					}
                    return -1;
				}
			} catch (IOException e) {
				if (null != mIFileReadWriteListener) {
					mIFileReadWriteListener.onError(null, "创建文件失败："
							+ file.getAbsolutePath());
				}
				e.printStackTrace();
                return -1;
			}
		}
		return 0;
	}

	/**
	 * @param data
	 * @param off
	 *            数组中开始读取字节数据的起始位置
	 * @param len
	 *            读取的最大字节数
	 * @return 指定的数组中读入的字节数
	 */
	public int read(byte[] data, int off, int len) {
		// The input stream is opened on the first read and reused afterwards, so each call
		// continues where the last one stopped until close resets it.
		int size = -1;
		if (null == mBis) {
			try {
				mBis = new BufferedInputStream(new FileInputStream(mFile));
			} catch (FileNotFoundException e) {
				System.out.println(mFile.getAbsolutePath() + " 不存在   "
						+ e.toString());
				if (null != mIFileReadWriteListener) {
					mIFileReadWriteListener.onError(e, "文件找不到！");
				}
				e.printStackTrace();
			}
		}

		if (null == mBis) {
			return size;
		}

		try {
			// The file was opened successfully, so mBis is not null here.
			size = mBis.read(data, off, len);
		} catch (IOException e) {
			System.out.println(mFile.getAbsolutePath() + " 读数据失败 "
					+ e.toString());
			if (null != mIFileReadWriteListener) {
				mIFileReadWriteListener.onError(e, "读取文件失败");
			}
			e.printStackTrace();
		}
		// -1 means the file could not be opened, a read failed or the end of the file was reached;
		// the value alone does not tell these apart.
		return size;

	}

	/**
	 * @param data
	 * @return 指定的数组中读入的字节数
	 */
	public int read(byte[] data) {
		// Shares mBis with the three-argument read, so mixing the two keeps one read position.
		int size = -1;
		if (null == mBis) {
			try {
				mBis = new BufferedInputStream(new FileInputStream(mFile));
			} catch (FileNotFoundException e) {
				System.out.println(mFile.getAbsolutePath() + " 不存在   "
						+ e.toString());
				if (null != mIFileReadWriteListener) {
					mIFileReadWriteListener.onError(e, "文件找不到！");
				}
				e.printStackTrace();
			}
		}

		if (null == mBis) {
			return size;
		}

		try {
			size = mBis.read(data);
		} catch (IOException e) {
			System.out.println(mFile.getAbsolutePath() + " 读数据失败 "
					+ e.toString());
			if (null != mIFileReadWriteListener) {
				mIFileReadWriteListener.onError(e, "读取文件失败");
			}
			e.printStackTrace();
		}
		return size;

	}

	/**
	 * @param data
	 *            字节数组
	 * @param off
	 *            数组开始写入字节数据的起始位置
	 * @param len
	 *            写入的最大字节数
	 */
	public void write(byte[] data, int off, int len) {
		// The output stream is opened on the first write without append, so the file is truncated
		// at that point; later writes extend it until close.
		if (null == mBos) {
			try {
				mBos = new BufferedOutputStream(new FileOutputStream(mFile));
			} catch (FileNotFoundException e) {
				System.out.println(mFile.getAbsolutePath() + " 不存在   "
						+ e.toString());
				if (null != mIFileReadWriteListener) {
					mIFileReadWriteListener.onError(e, "文件找不到！");
				}
				e.printStackTrace();
			}
		}

		if (null == mBos) {
			return;
		}

		try {
			mBos.write(data, off, len);
		} catch (IOException e) {
			System.out.println(mFile.getAbsolutePath() + " 写数据失败 "
					+ e.toString());
			if (null != mIFileReadWriteListener) {
				mIFileReadWriteListener.onError(e, "写入文件失败");
			}
			e.printStackTrace();
		}

	}

	public void write(short[] data, int off, int len) {
		// The first len samples become 2 * len little-endian bytes, written through write(byte[]).
		byte[] byte_d = short2byte(data, len);
		write(byte_d);
	}

	/**
	 * Keeps the first 16-bit sample of every 4-byte interleaved stereo frame and drops the second;
	 * a trailing partial frame is ignored. For len 10, validLen is 8 and the result holds data[0],
	 * data[1], data[4], data[5].
	 */
	public byte[] convert2Mono(byte[] data, int len) {
		int validLen = len;
		if (len % 4 != 0) {
			validLen = validLen - len % 4;
		}
		byte[] buffer = new byte[validLen / 2];
		int j = 0;
		for (int i = 0; i < validLen; i += 4) {
			buffer[j] = data[i];
			buffer[j + 1] = data[i + 1];
			j = j + 2;

		}
		return buffer;
	}

	public void write(byte[] data) {
		if (null == mBos) {
			try {
				mBos = new BufferedOutputStream(new FileOutputStream(mFile));
			} catch (FileNotFoundException e) {
				System.out.println(mFile.getAbsolutePath() + " 不存在   "
						+ e.toString());
				if (null != mIFileReadWriteListener) {
					mIFileReadWriteListener.onError(e, "文件找不到！");
				}
				e.printStackTrace();
			}
		}

		if (null == mBos) {
			return;
		}

		try {
			mBos.write(data);
		} catch (IOException e) {
			System.out.println(mFile.getAbsolutePath() + " 写数据失败 "
					+ e.toString());
			if (null != mIFileReadWriteListener) {
				mIFileReadWriteListener.onError(e, "写入文件失败");
			}
			e.printStackTrace();
		}
	}

	/**
	 * 下载完成后，关闭所有流
	 */
	public void close() {
		// Closing the buffered output flushes it. Both fields are nulled so the next read or write
		// reopens the file, and a write then truncates it again.
		if (null != mBos) {
			try {
				mBos.close();
			} catch (IOException e) {
				if (null != mIFileReadWriteListener) {
					mIFileReadWriteListener.onError(e, "关闭文件失败");
				}
				e.printStackTrace();
			}
			mBos = null;
		}

		if (null != mBis) {
			try {
				mBis.close();
			} catch (IOException e) {
				if (null != mIFileReadWriteListener) {
					mIFileReadWriteListener.onError(e, "关闭文件失败");
				}
				e.printStackTrace();
			}
			mBis = null;
		}
	}

	/**
	 * Reads len bytes as little-endian 16-bit samples; an odd trailing byte is ignored.
	 */
	public static short[] byteArray2shortArray(byte[] data, int len) {
		short[] retVal = new short[len / 2];
		for (int i = 0; i < retVal.length; i++) {
			byte b1 = data[2 * i];
			byte b2 = data[2 * i + 1];
			// Masking the low byte with 0xff stops sign extension, so bytes 0x34, 0x12 give 0x1234
			// and bytes 0xFF, 0x7F give 0x7FFF.
			short i1 = (short) ((b2 << 8 & 0xff00) + (b1 & 0xff));
			retVal[i] = i1;
		}
		return retVal;
	}

	// 16bit 小端
	public static byte[] short2byte(short[] data, int len) {
		// Sample si lands at bytes 2*si and 2*si+1, low byte first, so the result is always 2 *
		// len bytes.
		byte[] result = new byte[len * 2];
		byte[] temp = null;
		for (int si = 0; si < len; si++) {
			temp = toBytes(data[si]);
			result[si << 1] = temp[0];
			result[(si << 1) + 1] = temp[1];
		}

		return result;
	}

	/**
	 * For 0x1234 this yields {0x34, 0x12}; for -1 both bytes are 0xFF.
	 */
	private static byte[] toBytes(short i) {
		byte[] result = new byte[2];
		result[0] = (byte) (i & 0xff);
		result[1] = (byte) ((i & 0xff00) >> 8);
		return result;
	}

	/**
	 * Both streams stay null until the first read or write and are reset by close.
	 */
	private BufferedInputStream mBis;
	private BufferedOutputStream mBos;
	private File mFile;
	private IFileReadWriteListener mIFileReadWriteListener;

	/**
	 * 设置侦听器
	 * 
	 * @param iFRWListener
	 */
	public void setIFileReadWriteListener(IFileReadWriteListener iFRWListener) {
		mIFileReadWriteListener = iFRWListener;
	}

	/**
	 * Receives every I/O error. The exception is null for errors raised by checkDir, even when an
	 * IOException caused them.
	 */
	public interface IFileReadWriteListener {

		public void onError(Exception e, String msg);
	};

}
