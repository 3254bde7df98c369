package com.iflytek.pcm;

import com.iflytek.utility.DataConvert;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * PCM工具类
 * 
 */
public class PCMUtil
{

    /**
     * 最大8位短整数
     */
    public static final int MAX_BYTE_VALUE = 127;

    /**
     * 最小8位短整数
     */
    public static final int MIN_BYTE_VALUE = -128;

    /**
     * 最大16位短整数
     */
    public static final int MAX_SHORT_VALUE = 32767;

    /**
     * 最小16位短整数
     */
    public static final int MIN_SHORT_VALUE = -32768;

    /**
     * 读取缓冲区大小
     */
    public static final int READSIZE = 4096;

    /**
     * 能量累计块
     */
    public static final class EnergyBlock
    {
        /**
         * Sum of absolute sample values that passed the threshold in calcPCMEnergy16, and how many
         * samples that was.
         */
        public long mBaseEnergy = 0;
        public int mSampleCount = 0;

        public float mean()
        {
            // This is long division, so the fraction is lost before the result becomes a float.
            // The caller must ensure mSampleCount is nonzero.
            return mBaseEnergy / mSampleCount;
        }
    }

    /**
     * 去除16位PCM的直流分量
     * 
     * @param data pcm数据
     * @return 去除直流分量后的数据
     */
    public static final short[] removeDC16(short[] data)
    {
        if (data == null) return null;

        long base = 0;
        int len = data.length;

        /* 阶段1 */
        for (int i = 0; i < len; i++)
        {
            base += data[i];
        }

        /* 阶段2 */
        short baseEnergy = (short) (base / len);

        for (int i = 0; i < len; i++)
        {
            int tmp = data[i];
            tmp -= baseEnergy;
            // The result is clamped so that subtracting the mean cannot wrap a sample past the
            // 16-bit limits.
            data[i] = (short) (tmp > MAX_SHORT_VALUE ? MAX_SHORT_VALUE : (tmp < MIN_SHORT_VALUE ? MIN_SHORT_VALUE : tmp));
        }

        return data;
    }

    /**
     * Step1 : 去除16位PCM的直流分量：累计
     * 
     * @param data pcm数据
     * @param len 数据长度
     * @param base 累计值
     * @return 累计结果
     */
    public static final long removeDC16Step1(short[] data, int len, long base)
    {
        for (int i = 0; i < len; i++)
        {
            base += data[i];
        }
        return base;
    }

    /**
     * Step2 : 去除16位PCM的直流分量：求平均能量
     * 
     * @param base 累计值
     * @param len 数据长度
     * @return 平均能量
     */
    public static final long removeDC16Step2(long base, int len)
    {
        // len must be nonzero.
        return base / len;
    }

    /**
     * 去除8位PCM的直流分量
     * 
     * @param data pcm数据
     * @return 去除直流分量后的数据
     */
    public static final byte[] removeDC8(byte[] data)
    {
        if (data == null) return null;

        long base = 0;
        int len = data.length;

        /* 阶段1 */
        for (int i = 0; i < len; i++)
        {
            base += data[i];
        }

        /* 阶段2 */
        short baseEnergy = (short) (base / len);

        for (int i = 0; i < len; i++)
        {
            int tmp = data[i];
            tmp -= baseEnergy;
            data[i] = (byte) (tmp > MAX_BYTE_VALUE ? MAX_BYTE_VALUE : (tmp < MIN_BYTE_VALUE ? MIN_BYTE_VALUE : tmp));
        }

        return data;
    }

    /**
     * 能量归一化16位PCM
     * 
     * @param data1 第1段音频，例如合成pcm
     * @param data2 第2段音频，例如录制pcm
     * @return 被调整至与data1近似音量的第2段音频
     */
    public static final short[] energyRegular16(short[] data1, short[] data2)
    {
        if (data1 == null || data2 == null) return null;
        float avg_energy1;

        long base1 = 0; // data1累加能量
        long base2 = 0; // data2累加能量
        int len1 = data1.length;
        int len2 = data2.length;

        // 累计data1能量
        for (int i = 0; i < len1; i++)
        {
            base1 += Math.abs(data1[i]);
        }

        // 累计data2能量
        for (int i = 0; i < len2; i++)
        {
            base2 += Math.abs(data2[i]);
        }

        // This is the ratio of data1's mean to data2's mean, computed from sums of magnitudes.
        // base2 being zero makes it infinite or NaN.
        avg_energy1 = (float) base1 * len2 / base2 / len1;

        // 归一化data2
        for (int i = 0; i < len2; i++)
        {
            // Every sample of data2 is scaled in place and clamped, and the same array is
            // returned.
            int tmp = (int) (data2[i] * avg_energy1);
            data2[i] = (short) (tmp > MAX_SHORT_VALUE ? MAX_SHORT_VALUE : (tmp < MIN_SHORT_VALUE ? MIN_SHORT_VALUE : tmp));
        }

        return data2;
    }

    /**
     * 能量归一化16位PCM
     * 
     * @param data1 第1段音频，例如合成pcm
     * @param data2 第2段音频，例如录制pcm
     * @param percent 被调整音频的参考百分比
     * @return 被调整至与data1近似音量的第2段音频
     */
    public static final short[] energyRegular16(short[] data1, short[] data2, float percent)
    {
        if (data1 == null || data2 == null) return null;
        float avg_energy1;

        long base1 = 0; // data1累加能量
        long base2 = 0; // data2累加能量
        int len1 = data1.length;
        int len2 = data2.length;

        // 累计data1能量
        for (int i = 0; i < len1; i++)
        {
            base1 += Math.abs(data1[i]);
        }

        // 累计data2能量
        for (int i = 0; i < len2; i++)
        {
            base2 += Math.abs(data2[i]);
        }

        // Same ratio as the two-argument version, further multiplied by percent.
        avg_energy1 = (float) base1 * len2 * percent / base2 / len1;

        // 归一化data2
        for (int i = 0; i < len2; i++)
        {
            int tmp = (int) (data2[i] * avg_energy1);
            data2[i] = (short) (tmp > MAX_SHORT_VALUE ? MAX_SHORT_VALUE : (tmp < MIN_SHORT_VALUE ? MIN_SHORT_VALUE : tmp));
        }

        return data2;
    }

    /**
     * 能量归一8位PCM
     * 
     * @param data1 第1段音频，例如合成pcm
     * @param data2 第2段音频，例如录制pcm
     * @return 被调整至与data1近似音量的第2段音频
     */
    public static final byte[] energyRegular8(byte[] data1, byte[] data2)
    {
        if (data1 == null || data2 == null) return null;
        float avg_energy1;

        long base1 = 0; // data1累加能量
        long base2 = 0; // data2累加能量
        int len1 = data1.length;
        int len2 = data2.length;

        // 累计data1能量
        for (int i = 0; i < len1; i++)
        {
            base1 += Math.abs(data1[i]);
        }

        // 累计data2能量
        for (int i = 0; i < len2; i++)
        {
            base2 += Math.abs(data2[i]);
        }

        avg_energy1 = (float) base1 * len2 / base2 / len1;

        // 归一化data2
        for (int i = 0; i < len2; i++)
        {
            int tmp = (int) (data2[i] * avg_energy1);
            data2[i] = (byte) (tmp > MAX_BYTE_VALUE ? MAX_BYTE_VALUE : (tmp < MIN_BYTE_VALUE ? MIN_BYTE_VALUE : tmp));
        }

        return data2;
    }

    /**
     * 能量归一8位PCM
     * 
     * @param data1 第1段音频，例如合成pcm
     * @param data2 第2段音频，例如录制pcm
     * @param percent 被调整音频的参考百分比
     * @return 被调整至与data1近似音量的第2段音频
     */
    public static final byte[] energyRegular8(byte[] data1, byte[] data2, float percent)
    {
        if (data1 == null || data2 == null) return null;
        float avg_energy1;

        long base1 = 0; // data1累加能量
        long base2 = 0; // data2累加能量
        int len1 = data1.length;
        int len2 = data2.length;

        // 累计data1能量
        for (int i = 0; i < len1; i++)
        {
            base1 += Math.abs(data1[i]);
        }

        // 累计data2能量
        for (int i = 0; i < len2; i++)
        {
            base2 += Math.abs(data2[i]);
        }

        avg_energy1 = (float) base1 * len2 * percent / base2 / len1;

        // 归一化data2
        for (int i = 0; i < len2; i++)
        {
            int tmp = (int) (data2[i] * avg_energy1);
            data2[i] = (byte) (tmp > MAX_BYTE_VALUE ? MAX_BYTE_VALUE : (tmp < MIN_BYTE_VALUE ? MIN_BYTE_VALUE : tmp));
        }

        return data2;
    }

    /**
     * 计算PCM的能量
     * 
     * @param data 16位pcm数据
     * @param base 存储能量的block
     * @return 更新能量后的block
     */
    public static EnergyBlock calcPCMEnergy16(short[] data, EnergyBlock base)
    {
        // Samples with magnitude 200 or less are ignored, so quiet passages do not drag the mean
        // down.
        for (int i = 0; i < data.length; i++)
        {
            long c = Math.abs(data[i]);
            if (c > 200)
            {
                base.mBaseEnergy += c;
                base.mSampleCount++;
            }
        }

        return base;
    }

    /**
     * 计算PCM的能量
     * 
     * @param data 8位pcm数据
     * @param base 存储能量的base
     * @return 更新能量后的base
     */
    public static long calcPCMEnergy8(byte[] data, long base)
    {
        // Sums magnitudes, as energyRegular8 does, over the whole buffer, so callers pass only
        // the bytes read.
        for (int i = 0; i < data.length; i++)
        {
            base += Math.abs(data[i]);
        }

        return base;
    }

    /**
     * 计算平均能量
     * 
     * @param base 存储能量的base
     * @param len 样本点数
     * @return 平均能量
     */
    public static float calcMeanEnergy(long base, long len)
    {
        float ret = (float) (double) base / len;

        return ret;
    }

    /**
     * 计算平均能量
     * 
     * @param path 16位pcm数据所在的路径
     * @return 平均能量
     */
    public static float calcMeanEnergy16(String path) throws IOException
    {
        // A null path yields 0 rather than an exception.
        if (path == null) return 0;

        FileInputStream din = new FileInputStream(path);

        float ret = calcMeanEnergy16(din);
        din.close();
        return ret;
    }

    /**
     * 计算平均能量
     * 
     * @param din 16位pcm数据输入流
     * @return 平均能量
     */
    public static float calcMeanEnergy16(InputStream din) throws IOException
    {
        byte[] data = new byte[READSIZE];
        short[] shortData = new short[data.length / 2];
        int read = din.read(data);
        EnergyBlock energy = new EnergyBlock();

        while (read > 0)
        {
            // Only `read` bytes are converted and summed. An odd final byte count is handled by
            // DataConvert.
            shortData = DataConvert.byte2short(data, read);
            energy = calcPCMEnergy16(shortData, energy);
            read = din.read(data);
        }

        // Guards mean() against dividing by zero when every sample is at or below the threshold.
        if (energy.mSampleCount == 0) return 0;

        return energy.mean();
    }

    /**
     * 计算平均能量
     * 
     * @param path 8位pcm数据所在的路径
     * @return 平均能量
     */
    public static float calcMeanEnergy8(String path) throws IOException
    {
        if (path == null) return 0;

        FileInputStream din = new FileInputStream(path);

        // available() serves as the length, in bytes, of the whole file.
        float ret = calcMeanEnergy8(din, din.available());

        din.close();
        return ret;
    }

    /**
     * 计算平均能量
     * 
     * @param din 8位pcm数据输入流
     * @return 平均能量
     */
    public static float calcMeanEnergy8(InputStream din, long len) throws IOException
    {
        byte[] data = new byte[READSIZE];
        int read = din.read(data);
        long energy = 0;

        while (read > 0)
        {
            energy = calcPCMEnergy8(Arrays.copyOf(data, read), energy);
            read = din.read(data);
        }

        return calcMeanEnergy(energy, len);
    }

    /**
     * 简单方法计算音量
     * 
     * @param pcmbuf 输入pcm音频数据
     * @param len 计算多少pcm数据音量
     * @return volume 音量值
     */
    public static double calcVolumeSimple(byte[] pcmbuf, int len)
    {
        double volume = 0;

        if (pcmbuf == null || len == 0) return volume;

        // A length that is negative or past the end falls back to the whole buffer.
        if (len < 0 || len > pcmbuf.length) len = pcmbuf.length;

        for (int i = 0; i < len; i++)
            volume += Math.pow(pcmbuf[i], 2);

        // The mean of the squared byte values, with no log scaling.
        volume = volume / len;

        return volume;
    }

    /**
     * 计算音量
     * 
     * @param pcmbuf 输入pcm音频数据
     * @param len 计算多少pcm数据音量
     * @return volume 音量值
     */
    public static double calcVolume(byte[] pcmbuf, int len)
    {
        double volume = 0;

        if (pcmbuf == null || len == 0) return volume;

        // 如果传入len不合法，则用整个buf的数据
        if (len < 0 || len > pcmbuf.length) len = pcmbuf.length;

        // 采样
        int samplecount = 128; // 采样长度
        if (samplecount > len) samplecount = len;
        // The 128-byte window is centered in the buffer. For example, with len=1024 the offset is
        // 448.
        int shiftCount = (len - samplecount) / 2;

        volume = calcRMS(pcmbuf, shiftCount, samplecount);
        // An RMS of 1 or less becomes 0 so that log10 never goes negative.
        if (volume <= 1) return 0;

        // 以对数作为计算音量的单位
        volume = Math.log10(volume);

        // 对最大值32768求一次对数
        double max90 = Math.log10(32768);

        // max90对应volume为100，然后以此为基准换算最终音量
        volume = volume * 100 / max90;
        if (volume > 100) volume = 100;

        return volume;
    }

    /**
     * 计算音量
     * 
     * @param data 输入pcm数据流
     * @return volume 音量值
     */
    public static double calcVolume(FileInputStream data)
    {
        double volume = 0;

        if (data == null) return volume;

        volume = calcRMS(data);
        if (volume <= 1) return 0;

        // 以对数作为计算音量的单位
        volume = Math.log10(volume);
        double max90 = Math.log10(32768);
        volume = volume * 100 / max90;
        if (volume > 100) volume = 100;

        return volume;
    }

    /**
     * 计算音量
     * 
     * @param pcmbuf 输入pcm数据流
     * @param len 计算多少pcm数据音量
     * @param isSimple 调用简单运算方法还是复杂运算方法
     * @return volume 音量值
     */
    public static double calcVolume(byte[] pcmbuf, int len, boolean isSimple)
    {
        double volume = 0;

        if (isSimple)
            volume = calcVolumeSimple(pcmbuf, len);
        else
            volume = calcVolume(pcmbuf, len);

        return volume;
    }

    /**
     * @param pcmbuf pcm原始数据
     * @param offset 偏移量
     * @param len 计算长度
     * @return 均方根值
     */
    private static double calcRMS(byte[] pcmbuf, int offset, int len)
    {
        double rms = 0;
        double tol = 0;
        int count = 0;

        // Reads byte pairs, so an odd len would read one byte past the window.
        for (int i = offset; i < offset + len; i += 2)
        {
            int byte0 = (int) pcmbuf[i];
            int byte1 = (int) pcmbuf[i + 1];

            // Little-endian. The low byte is masked and the high byte keeps its sign.
            long s16 = ((long) byte1 << 8) | (byte0 & 0xff);

            tol += Math.pow(s16, 2);

            count++;
        }

        if (count == 0 || tol <= 1) return 0;

        // Root Mean Square
        rms = Math.sqrt(tol / count);

        return rms;
    }

    /**
     * @param data pcm原始数据流
     * @return 均方根值
     */
    private static double calcRMS(FileInputStream data)
    {
        double rms = 0;
        double tol = 0;
        int count = 0;
        byte[] mb = new byte[READSIZE];

        try
        {
            int read = data.read(mb);

            while (read > 0)
            {
                // An odd read count makes mb[i+1] go out of bounds. The exception is swallowed and
                // rms stays 0.
                for (int i = 0; i < read; i += 2)
                {
                    int byte0 = (int) mb[i];
                    int byte1 = (int) mb[i + 1];

                    long s16 = ((long) byte1 << 8) | (byte0 & 0xff);
                    tol += Math.pow(s16, 2);
                    count++;
                }

                read = data.read(mb);
            }

            if (count == 0 || tol <= 1) return 0;

            rms = Math.sqrt(tol / count);
        }
        catch (Exception e)
        {}

        return rms;
    }

    /**
     * 混音并写出混音后文件 此方法会阻断线程
     * 
     * @param recordFilePath 需要混入录音的文件
     * @param bgmFilePath 需要混入bgm的文件
     * @param outputPath 混音后要生成的文件
     * @param percent bgm音量调节比例
     */
    public static void mixAndWrite(String recordFilePath, String bgmFilePath, String outputPath, float percent) throws IOException
    {
        final File outfile = new File(outputPath);
        if (outfile.exists())
        {
            // The output is removed first. The stream opened below with append=false truncates it
            // anyway.
            outfile.delete();
        }
        final File recordFile = new File(recordFilePath);
        long recordFileLen = recordFile.length();
        FileInputStream recordfin = new FileInputStream(recordFile);
        FileInputStream bgfin;
        final File bgmusicFile = new File(bgmFilePath);
        long bgMusicFileLen = bgmusicFile.length();
        FileInputStream bgmusicfin = new FileInputStream(bgmusicFile);        
        FileOutputStream workpcmFos = new FileOutputStream(outputPath, false);

        int bytesRead;

        /* 取两个文件的平均能量 */
        float base1 = calcMeanEnergy16(recordfin);
        float base2 = calcMeanEnergy16(bgmusicfin);

        bgmusicfin.close();
        bgmusicfin = new FileInputStream(bgmFilePath);
        recordfin.close();
        recordfin = new FileInputStream(recordFilePath);
        byte[] data1 = new byte[READSIZE];
        byte[] data2 = new byte[READSIZE];
        short[] tmpdata1 = new short[READSIZE / 2];
        short[] tmpdata2 = new short[READSIZE / 2];
        bgfin = bgmusicfin;
        
        bytesRead = bgfin.read(data1);
        
        long curRecordValSize = 0;
        long readedRecordDataSize = 0;
        // If the first buffer read takes in all of the background music, no mixing happens and the
        // output stays empty.
        if (bgMusicFileLen > bytesRead)
        {
        	if (bytesRead > data2.length)
        		bytesRead = data2.length;
        	
	        curRecordValSize = recordfin.read(data2, 0, bytesRead);
	        readedRecordDataSize += curRecordValSize;
        }
        while (curRecordValSize > 0 && readedRecordDataSize <= recordFileLen )
        {
            tmpdata1 = DataConvert.byte2short(data1, bytesRead, tmpdata1);
            tmpdata2 = DataConvert.byte2short(data2, (int) curRecordValSize, tmpdata2);
            // base2 (background) goes in as eng1 and base1 (recording) as eng2, so percent scales
            // the background. The block length is always tmpdata2.length, which is 2048.
            byte[] data = PCMMixer.ShortsToBytes_WithoutConvert(PCMMixer.mix16Block(tmpdata1, base2, tmpdata2, base1, percent, tmpdata2.length));
            workpcmFos.write(data);
            bytesRead = bgfin.read(data1);

            // Background music loops: at EOF it is reopened so mixing continues until the
            // recording runs out.
            if (bytesRead <= 0)
            {
                bgfin.close();
                bgfin = new FileInputStream(bgmFilePath);
                bytesRead = bgfin.read(data1);
            }
            // The recording read is capped at the background byte count so that both blocks line
            // up.
            curRecordValSize = recordfin.read(data2, 0, bytesRead);
            readedRecordDataSize += curRecordValSize;
        }
        bgfin.close();
        recordfin.close();
        workpcmFos.close();
    }

    /**
     * PCM增益函数
     * 
     * @param InBuf 输入原始数据
     * @param SampleNum 数据长度
     * @param InputGain 增益
     * @return void
     */
    public static void PCM_Gain(float[] InBuf, int SampleNum, float InputGain)
    {
        float tmp;
        float maxFore = 0;
        float fScale;
        int i;

        for (i = 0; i < SampleNum; i++)
        {
            tmp = Math.abs(InBuf[i]);
            tmp = Math.abs(tmp);

            if (tmp > maxFore) maxFore = tmp;
        }

        // This only scales down. If the peak is already within InputGain the buffer is left
        // untouched.
        if (maxFore <= InputGain) return;

        // Scales so that the new peak equals InputGain.
        fScale = InputGain / maxFore;

        // 反向调整
        for (i = 0; i < SampleNum; i++)
        {
            InBuf[i] = InBuf[i] * fScale;
        }
    }
    
    /**
     * PCM增益函数
     * 
     * @param InBuf 输入原始数据
     * @param SampleNum 数据长度
     * @param scale 增益
     * @return void
     */
    public static void PCMGain(float[] InBuf, int SampleNum, float scale)
    {
        int i;
        float tmp;

        // 反向调整
        for (i = 0; i < SampleNum; i++)
        {
            tmp = InBuf[i] * scale;
            InBuf[i] = tmp;
        }
    }    

    /**
     * 求原始float型波形数据中的最大值
     * 
     * @param InBuf 输入声音数据
     * @param SampleNum 声音数据长度
     * @return maxFore 最大值
     */
    public static float PCM_FindMax(float[] InBuf, int SampleNum)
    {
        float tmp;
        float maxFore = 0;

        int i;
        for (i = 0; i < SampleNum; i++)
        {
            tmp = Math.abs(InBuf[i]);
            tmp = Math.abs(tmp);
            
            if (tmp > maxFore)
                maxFore = tmp;
        }

        return maxFore;
    }

    /**
     * 求原始short型波形数据中的最大值
     * 
     * @param in 输入声音数据
     * @param SampleNum 声音数据长度
     * @return maxFore 最大值
     */
    public static short PCM_FindMax(byte[] in, int SampleNum)
    {
        // 原始波形数据分16位和8位两种量化表示
        short dataw;
        int maxFore;

        int retLen = SampleNum / 2;
        maxFore = 0;
        for (int i = 0; i < retLen; i++)
        {
            // 16位量化，小头在前
            byte byte0 = in[i * 2];
            byte byte1 = in[i * 2 + 1];
            // Masking both bytes makes this an exact little-endian 16-bit sample. The clamps below
            // can never trigger for a short.
            dataw = (short) (((byte1 << 8) & 0xFF00) + (byte0 & 0x00FF));

            if (dataw > MAX_SHORT_VALUE) dataw = MAX_SHORT_VALUE;
            if (dataw < MIN_SHORT_VALUE) dataw = MIN_SHORT_VALUE;
            
            // abs(-32768) does not fit in a short and stays -32768, so that sample never raises
            // maxFore.
            dataw = (short) Math.abs(dataw);

            if (maxFore < dataw) maxFore = dataw;
        }

        return (short) maxFore;
    }
}
