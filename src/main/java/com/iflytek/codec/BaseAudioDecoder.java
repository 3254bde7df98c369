/*
 * Common contract for audio decoders working in one of two modes. In push mode the caller feeds
 * input buffers to decode and sizes them with the recommended-size methods. In pull mode
 * subclasses take an InputStream and an OutputStream through the register methods, run
 * startDecoderLoop over them and stop it with cancel. The default bodies here fit push mode and
 * report nothing.
 */
package com.iflytek.codec;

import com.iflytek.player.streamplayer.AudioParam;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class BaseAudioDecoder {
	public static final int DECODER_MODE_PUSH = 1;
	public static final int DECODER_MODE_PULL = 2;
	
	/**
	 * 返回错误码定义
	 * 外部操作：增加的异常应尽量返回负数，为避免可能存的调用代码的兼容问题，尽量不修改已有的错误码
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_NULL_POINTER_EXCEPTION = -1;
	
	/**
	 * 文件格式出错
	 */
	public static final int ERROR_FILE_FORMAT = -2;
	
	/**
	 * 解码器初始化失败
	 */
	public static final int ERROR_DECODER_INIT_FAILED = -3;
	
	/**
	 * 中断解码进程
	 */
	public static final int ERROR_USER_CANCELED = -4;
	
	/**
	 * 通用解码错误
	 */
	public static final int ERROR_DECODE_ERROR = -5;
	
	/**
	 * 需要解析器计算音频总时长
	 */
	public static final int ERROR_CALC_DURATION_USE_PARSER = -6;
	
	public  void cancel() {
		//do nothing
	}
	
	public abstract int decode(byte[] inBuffer, int inSize, byte[] outBuffer,
			boolean isEndFrame);
	
	public abstract long getDecoderProgress();

	public abstract int getRecommandedInputBufferSize();
	
	public abstract int getRecommandedOutputBufferSize(int inBufferSize);
	
	public abstract void release();
	
	public  int getDecoderMode() {
		return DECODER_MODE_PUSH;
	}
	
	public  int startDecoderLoop() { return 0;}
	
	/**
	 * Subclasses may return ERROR_CALC_DURATION_USE_PARSER instead of a duration, so negative
	 * values must be checked.
	 */
	public long getDuration() { return 0; }
	
	public boolean registerDataSource(InputStream in)  { return false; }
	public boolean registerDataSink(OutputStream out)  { return false; }
	
	
	public AudioParam getAudioParamFromDecoder() { return null; }
	
	public boolean parseAudioParamViaDecoder() { return true; }

}
