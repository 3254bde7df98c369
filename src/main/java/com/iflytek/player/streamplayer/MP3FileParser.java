package com.iflytek.player.streamplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import com.iflytek.filecut.mp3.Frames;

/**
 * MP3解析器：跳过ID3v2标签，找到第一个音频帧并读出采样率、声道、比特率；
 * 有Xing/Info/VBRI头时读出总帧数，用来计算可变码率文件的时长
 */
public class MP3FileParser extends BaseAudioParser {

    /** 从文件解析时，ID3标签之后再读取的字节数 */
    private static final int FILE_PARSE_LENGTH = 16 * 1024;


    @Override
    public AudioParam parseAudioData(byte[] data) {
        if (data == null) {
            return null;
        }
        int start = getID3v2Length(data);
        for (int pos = start; pos + 4 <= data.length; pos++) {
            FrameHeader h = FrameHeader.parse(data, pos);
            if (h == null) {
                continue;
            }
            // 后面紧跟的数据若还在缓冲内，必须也是帧头，避免把数据中的偶然同步字当作帧
            int next = pos + h.frameSize;
            if (next + 4 <= data.length && FrameHeader.parse(data, next) == null) {
                continue;
            }
            AudioParam param = new AudioParam();
            param.setFileHeaderLength(pos);
            param.setBitrate(h.bitrate);
            param.setBitsPerSample(16);
            param.setSampleRate(h.sampleRate);
            param.setChannel(h.channels);
            param.setFrameSize(h.frameSize);
            param.setFrameCount(readVbrFrameCount(data, pos, h));
            return param;
        }
        return null;
    }

    /**
     * 读取文件开头（ID3标签加上其后的一段数据）并解析
     */
    public AudioParam parseAudioData(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            byte[] head = new byte[10];
            int n = readFully(in, head, 0, head.length);
            int tagLen = getID3v2Length(head);
            long total = Math.min(file.length(), (long) tagLen + FILE_PARSE_LENGTH);
            byte[] data = new byte[(int) Math.max(total, n)];
            System.arraycopy(head, 0, data, 0, n);
            n += readFully(in, data, n, data.length - n);
            if (n < data.length) {
                byte[] tmp = new byte[n];
                System.arraycopy(data, 0, tmp, 0, n);
                data = tmp;
            }
            return parseAudioData(data);
        } finally {
            in.close();
        }
    }

    /**
     * 有总帧数时按帧数计算（每帧1152或576个采样），否则按比特率和音频数据长度计算
     */
    @Override
    public int parsePlayDuration(AudioParam audioParam, long audioLength) {
        if (audioParam == null) {
            return 0;
        }
        int sampleRate = audioParam.getSampleRate();
        if (audioParam.getFrameCount() > 0 && sampleRate > 0) {
            int samplesPerFrame = sampleRate >= 32000 ? 1152 : 576;
            return (int) ((long) audioParam.getFrameCount() * samplesPerFrame * 1000 / sampleRate);
        }
        long bitrate = audioParam.getBitRate();
        long len = audioLength - audioParam.getFileHeaderLength();
        if (bitrate <= 0 || len <= 0) {
            return 0;
        }
        return (int) (len * 8000 / bitrate);
    }

    /**
     * ID3v2标签总长度（含10字节头和可选的10字节尾），没有标签返回0
     */
    private static int getID3v2Length(byte[] data) {
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            int size = ((data[6] & 0x7f) << 21) | ((data[7] & 0x7f) << 14) | ((data[8] & 0x7f) << 7)
                    | (data[9] & 0x7f);
            int footer = (data[5] & 0x10) != 0 ? 10 : 0;
            return 10 + size + footer;
        }
        return 0;
    }

    /**
     * 第一帧中的Xing/Info或VBRI头给出的总帧数，没有则为0
     */
    private static int readVbrFrameCount(byte[] data, int pos, FrameHeader h) {
        int sideInfo;
        if (h.mpeg1) {
            sideInfo = h.channels == 1 ? 17 : 32;
        } else {
            sideInfo = h.channels == 1 ? 9 : 17;
        }
        int xing = pos + 4 + sideInfo;
        if (xing + 12 <= data.length && (match(data, xing, "Xing") || match(data, xing, "Info"))) {
            int flags = readInt(data, xing + 4);
            if ((flags & 0x1) != 0) {
                return readInt(data, xing + 8);
            }
            return 0;
        }
        int vbri = pos + 4 + 32;
        if (vbri + 18 <= data.length && match(data, vbri, "VBRI")) {
            return readInt(data, vbri + 14);
        }
        return 0;
    }

    private static boolean match(byte[] data, int pos, String tag) {
        for (int i = 0; i < tag.length(); i++) {
            if (data[pos + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static int readInt(byte[] data, int pos) {
        return ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8)
                | (data[pos + 3] & 0xff);
    }

    private static int readFully(FileInputStream in, byte[] buf, int off, int len) throws IOException {
        int total = 0;
        while (total < len) {
            int n = in.read(buf, off + total, len - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static final class FrameHeader {
        boolean mpeg1;
        int bitrate;
        int sampleRate;
        int channels;
        int frameSize;

        static FrameHeader parse(byte[] d, int pos) {
            byte[] hd = Arrays.copyOfRange(d, pos, pos + 4);
            int size = Frames.frameLength(hd);
            if (size == 0) {
                return null;
            }
            FrameHeader h = new FrameHeader();
            h.mpeg1 = ((hd[1] >> 3) & 0x3) == 3;
            h.bitrate = Frames.bitrateKbps(hd) * 1000;
            h.sampleRate = Frames.sampleRate(hd);
            h.channels = ((hd[3] >> 6) & 0x3) == 3 ? 1 : 2;
            h.frameSize = size;
            return h;
        }
    }
}
