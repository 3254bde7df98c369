package com.iflytek.stat;

/********************************************************
 * 合成变声事件
 ********************************************************/
public class TTSVoiceChangerStat extends BaseStat {
    private static final long serialVersionUID = -6010219416640921823L;

    /**
     * Type code of this event; the class adds no fields to BaseStat.
     */
    @Override
    protected String getType() {
        return "70011";
    }
}
