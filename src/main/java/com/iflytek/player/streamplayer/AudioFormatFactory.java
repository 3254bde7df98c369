/*
 * Maps format names and numeric ids to table entries, each bundling a decoder generator and a
 * parser for that format. Callers get the shared instance and look up an entry by name or by id.
 * They then call generate for a new decoder and getParser for the entry's parser. Only entries
 * flagged as supported can be found by either lookup, so in the table below only MP3 is reachable.
 */
package com.iflytek.player.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

/**
 * 音频格式工厂
 */
public class AudioFormatFactory {
    private static AudioFormatFactory mInstance = null;

    /**
     * Parsers and generators here are single instances shared by every caller of the same entry;
     * the AAC and M4A rows are flagged unsupported.
     */
    private AudioFormatItem[] mItems = {
            new AudioFormatItem(SPAudioFormat.FORMAT_MP3, true, new String[]{ "mp3", "audio/mpeg", "audio/mp3" }, new MP3DecoderGenerator(), new MP3FileParser()),
            new AudioFormatItem(SPAudioFormat.FORMAT_AAC_FAAD, false, new String[]{ "aac", "audio/aac" }, new FaadAdtsDecoderGenerator(), new ADTSFileParser()),
            new AudioFormatItem(SPAudioFormat.FORMAT_M4A, false, new String[]{ "m4a", "audio/m4a", "audio/mp4a" }, new M4ADecoderGenerator(), new M4AFileParser()),
    };

    /**
     * Creates the one instance on the first call and returns that same instance afterwards.
     */
    public final static AudioFormatFactory getInstance() {
        if (mInstance == null) {
            mInstance = new AudioFormatFactory();
        }
        return mInstance;
    }

    private AudioFormatFactory() {
    }

    /**
     * Returns the first supported entry whose name list matches case-insensitively; for example
     * "AUDIO/MPEG" gives the MP3 entry, while "aac" gives null because that row is unsupported,
     * and a null name also gives null.
     */
    public final AudioFormatItem getFormatInfo(String formatName) {
        for (int i = 0; i < this.mItems.length; i++) {
            AudioFormatItem item = this.mItems[i];
            if (item.isCompatible(formatName)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Same lookup by numeric format id, again skipping unsupported entries; returns null when
     * nothing matches.
     */
    public final AudioFormatItem findFormatInfo(int id) {
        for (AudioFormatItem i : this.mItems) {
            if (i.isSupport() && (i.getFormat() == id)) {
                return i;
            }
        }
        return null;
    }

    public static final class AudioFormatItem {
        private final int mFormat;
        private final boolean mIsSupport;
        private final String[] mName;
        private final BaseDecoderGenerator mGenerator;
        private final BaseAudioParser mParser;

        public AudioFormatItem(int fmt, boolean isSup, String[] names, BaseDecoderGenerator gen, BaseAudioParser parser) {
            this.mFormat = fmt;
            this.mIsSupport = isSup;
            this.mName = names;
            this.mGenerator = gen;
            this.mParser = parser;
        }

        /**
         * 当前格式是否被支持
         *
         * @return 支持返回true，否则false
         */
        public boolean isSupport() {
            return this.mIsSupport;
        }

        /**
         * 检测是否同名格式<br>
         * 同名格式如{ "mp3", "audio/mpeg", "audio/mp3" }
         * 
         * @param name
         *            输入名称
         * @return true表示是同名格式，否则false
         */
        public final boolean isCompatible(String name) {
            // Unsupported entries match no name, which is how they are hidden from getFormatInfo.
            if (this.isSupport() && name != null && this.mName != null) {
                for (int i = 0; i < this.mName.length; i++) {
                    if (this.mName[i].equalsIgnoreCase(name)) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * 返回媒体数据格式ID
         * 
         * @return 媒体数据格式ID
         */
        public int getFormat() {
            return this.mFormat;
        }

        /**
         * 利用当前的生成器创建对应的解码器
         * 
         * @return 解码器实例
         */
        public BaseAudioDecoder generate() {
            return this.mGenerator.newDecoder();
        }

        /**
         * 返回该格式的解析器
         * 
         * @return 返回解析器
         */
        public BaseAudioParser getParser() {
            return this.mParser;
        }
    }
}
