/*
 * Mixes two PCM streams sample by sample, as 8-bit unsigned, 8-bit signed or 16-bit audio, and
 * converts 16-bit sample arrays to bytes in either byte order. The three plain mixers return an
 * array as long as the shorter input. mix16Block instead scales one stream by an energy ratio
 * before adding, then clamps the sum to the 16-bit range. Every method is static and writes into a
 * newly allocated array rather than into its inputs.
 */
package com.iflytek.pcm;

/**
 * PCM混音器
 * 
 */
public class PCMMixer
{

    /**
     * 混合两路8位无符号型PCM
     * 
     * @param data1 第1路待混合PCM
     * @param data2 第2路待混合PCM
     * @return 混合后的PCM，其长度为两路输入中长度较短的哪个
     */
    public static final byte[] mix8Unsigned(byte[] data1, byte[] data2)
    {
        int min = data1.length >= data2.length ? data2.length : data1.length;
        byte[] result = new byte[min];

        for (int i = 0; i < result.length; i++)
        {
            int a = data1[i] < 0 ? data1[i] + 256 : data1[i];// 先将负数还原成正数
            int b = data2[i] < 0 ? data2[i] + 256 : data2[i];// 用同样的方法将数组2中的数据也还原成正数，这样才能正确计算

            // Unsigned mix a + b - ab/255: a = 200 and b = 100 give 300 - 78 = 222, and even 255
            // with 255 gives exactly 255.
            int total = (a + b) - a * b / 255;
            // Values above 127 are stored back as negative bytes, the same encoding the inputs
            // used.
            result[i] = (byte) total;
        }

        return result;
    }

    /**
     * 混合两路8位有符号型PCM
     * 
     * @param data1 第1路待混合PCM
     * @param data2 第2路待混合PCM
     * @return 混合后的PCM，其长度为两路输入中长度较短的哪个
     */
    public static final byte[] mix8Signed(byte[] data1, byte[] data2)
    {
        int min = data1.length >= data2.length ? data2.length : data1.length;
        byte[] result = new byte[min];
        for (int i = 0; i < result.length; i++)
        {
            int total;
            // Both negative: dividing by -127 makes the product term negative, so subtracting it
            // pulls the sum toward zero, e.g. -100 and -100 give -200 + 78 = -122.
            if (data1[i] < 0 && data2[i] < 0)
            {
                total = (data1[i] + data2[i]) - (data1[i] * data2[i]) / -127;
            }
            else
            {
                // Both positive: 100 and 100 give 200 - 78 = 122. With opposite signs or a zero,
                // the plain sum is used, and it always stays within the byte range.
                total = (data1[i] + data2[i]) - (data1[i] > 0 && data2[i] > 0 ? (data1[i] * data2[i]) / 127 : 0);
            }
            result[i] = (byte) total;
        }
        return result;
    }

    /**
     * 混合两路16位有符号型PCM
     * 
     * @param data1 第1路待混合PCM
     * @param data2 第2路待混合PCM
     * @return 混合后的PCM，其长度为两路输入中长度较短的哪个
     */
    public static final short[] mix16(short[] data1, short[] data2)
    {
        int min = data1.length >= data2.length ? data2.length : data1.length;
        short[] result = new short[min];
        for (int i = 0; i < result.length; i++)
        {
            int a = data1[i];
            int b = data2[i];
            int total = a + b;

            // The sum is saturated rather than wrapped, e.g. 30000 + 10000 = 40000 becomes 32767.
            if (total > Short.MAX_VALUE) total = Short.MAX_VALUE;
            if (total < Short.MIN_VALUE) total = Short.MIN_VALUE;

            result[i] = (short) total;
        }
        return result;
    }

    /**
     * @param data1 音频1
     * @param eng1 音频1平均能量
     * @param data2 音频2
     * @param eng2 音频2平均能量
     * @param percent1 音频1调节百分比，该参数将乘以eng1
     * @param len 数据长度，单位为short个数
     * @return mix后的音频
     */
    public static short[] mix16Block(short[] data1, float eng1, short[] data2, float eng2,  float percent1, int len)
    {
        short[] result = new short[len];
        int i;
        int total;
        
        // The quieter stream is the one scaled. Here data2 is multiplied by eng1 * percent1 /
        // eng2, e.g. eng1 = 1000, eng2 = 500 and percent1 = 0.5 give coff 1.0.
        if (eng1 > eng2)
        {
            float coff = eng1 * percent1 / eng2;
            for (i = 0; i < len; i++)
	        {
	            int a = data1[i];
	            int b = data2[i];
	            total = a + (int)(b * coff);
	
	            if (total > Short.MAX_VALUE)
	                total = Short.MAX_VALUE;
	
	            if (total < Short.MIN_VALUE)
	                total = Short.MIN_VALUE;
	
	            result[i] = (short) total;
	        }
        }
        else
        {
            // Here data1 is multiplied by eng2 / (eng1 * percent1). Both arrays must hold at least
            // len samples.
            float coff = eng2 / (eng1 * percent1);
            for (i = 0; i < len; i++)
            {
                int a = data1[i];
                int b = data2[i];
                total = (int)( a * coff) + b;

                if (total > Short.MAX_VALUE)
                    total = Short.MAX_VALUE;

                if (total < Short.MIN_VALUE)
                    total = Short.MIN_VALUE;

                result[i] = (short) total;
            }
        }

        return result;
    }
    
    /**
     * 将short[]型PCM转化为byte[]
     * <p/>
     * 这里用高位在前的编码方式
     * 
     * @param s 待转换数据
     * @return 转换结果
     */
    public static final byte[] ShortsToBytes(short[] s)
    {
        int length = s.length;
        byte[] buffer = new byte[length * 2];
        for (int i = 0; i < length; i++)
        {
            // 0x1234 becomes 0x12, 0x34, the same layout as PCMFadeInFadeOut.ShortsToBytes.
            int bVal = s[i];
            buffer[i * 2 + 1] = (byte) bVal;

            bVal >>= 8;
            buffer[i * 2] = (byte) bVal;
        }
        return buffer;
    }

    /**
     * 将short[]型PCM转化为byte[]
     * <p/>
     * 这里用低位在前的编码方式
     * 
     * @param s 待转换数据
     * @return 转换结果
     */
    public static final byte[] ShortsToBytes_WithoutConvert(short[] s)
    {
        final int length = s.length;
        byte[] buffer = new byte[length * 2];

        int bVal_left;
        int bVal_right;

        for (int i = 0; i < length; i++)
        {
            // The low byte comes first, so 0x1234 becomes 0x34, 0x12.
            bVal_right = s[i];
            buffer[i * 2] = (byte) bVal_right;

            bVal_left = bVal_right >> 8;
            buffer[i * 2 + 1] = (byte) bVal_left;
        }

        return buffer;
    }
}
