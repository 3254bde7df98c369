/*
 * Serializable holder of a PCM format: sample rate, channel count and bits per sample. The
 * 16000/1/16 field defaults are always overwritten by the only constructor.
 */
package com.iflytek.ui.create;

import java.io.Serializable;

public class FreeSendPcmParam  implements Serializable {

    private static final long serialVersionUID = 5990285724347656590L;
    public int mSampleRate = 16000;
    public int mChannelCount = 1;
    public int mBitPerSample = 16;

    public FreeSendPcmParam(int freeSendPcmSampleRate, int freeSendPcmChannelCount, int freeSendPcmSampleBits) {
        mSampleRate = freeSendPcmSampleRate;
        mChannelCount = freeSendPcmChannelCount;
        mBitPerSample = freeSendPcmSampleBits;
    }
}
