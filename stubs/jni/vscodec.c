/*
 * Stands in for the maker's native codec libraries behind com.iflytek.codec (AACEncoder,
 * AACDecoder, aac.FAADM4ADecoder, FAADAdtsDecoder, SpeexEncoder, SpeexDecoder, SpeexDenoise):
 * a JNI shim over Debian's vo-aacenc (AAC encoding), faad2 (AAC decoding), speex and speexdsp.
 * Its Java side is com.iflytek.codec.CodecNative.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <vo-aacenc/voAAC.h>
#include <vo-aacenc/cmnMemory.h>
#include <neaacdec.h>
#include <speex/speex.h>
#include <speex/speex_preprocess.h>

#define J(name) Java_com_iflytek_codec_CodecNative_##name

/* ---------------- AAC encoder (ADTS output) ---------------- */
typedef struct {
    VO_AUDIO_CODECAPI api;
    VO_MEM_OPERATOR mem;
    VO_HANDLE handle;
    int frameBytes;
    unsigned char *pending;
    int pendingLen;
} AacEnc;

JNIEXPORT jlong JNICALL J(aacEncOpen)(JNIEnv *env, jclass c, jint bitrate, jint channels, jint rate) {
    if (channels < 1 || channels > 2 || rate <= 0)
        return 0;
    AacEnc *e = calloc(1, sizeof(AacEnc));
    VO_CODEC_INIT_USERDATA ud;
    AACENC_PARAM p;
    voGetAACEncAPI(&e->api);
    e->mem.Alloc = cmnMemAlloc; e->mem.Copy = cmnMemCopy; e->mem.Free = cmnMemFree;
    e->mem.Set = cmnMemSet; e->mem.Check = cmnMemCheck;
    memset(&ud, 0, sizeof(ud));
    ud.memflag = VO_IMF_USERMEMOPERATOR;
    ud.memData = &e->mem;
    if (e->api.Init(&e->handle, VO_AUDIO_CodingAAC, &ud) != VO_ERR_NONE) {
        free(e);
        return 0;
    }
    memset(&p, 0, sizeof(p));
    p.sampleRate = rate;
    p.bitRate = bitrate;
    p.nChannels = channels;
    p.adtsUsed = 1;
    if (e->api.SetParam(e->handle, VO_PID_AAC_ENCPARAM, &p) != VO_ERR_NONE) {
        e->api.Uninit(e->handle);
        free(e);
        return 0;
    }
    e->frameBytes = 1024 * 2 * channels;
    e->pending = malloc(e->frameBytes);
    return (jlong) (intptr_t) e;
}

static int aac_enc_frame(AacEnc *e, unsigned char *out, int outCap) {
    VO_CODECBUFFER in, o;
    VO_AUDIO_OUTPUTINFO info;
    in.Buffer = e->pending;
    in.Length = e->frameBytes;
    e->api.SetInputData(e->handle, &in);
    o.Buffer = out;
    o.Length = outCap;
    if (e->api.GetOutputData(e->handle, &o, &info) != VO_ERR_NONE)
        return 0;
    return o.Length;
}

JNIEXPORT jbyteArray JNICALL J(aacEncode)(JNIEnv *env, jclass c, jlong h, jbyteArray data) {
    AacEnc *e = (AacEnc *) (intptr_t) h;
    if (e == NULL || data == NULL)
        return NULL;
    int len = (*env)->GetArrayLength(env, data);
    jbyte *in = (*env)->GetByteArrayElements(env, data, NULL);
    int frames = (e->pendingLen + len) / e->frameBytes + 1;
    int cap = frames * (6144 / 8 * 2 + 16), outLen = 0, pos = 0;
    unsigned char *out = malloc(cap);
    while (pos < len) {
        int n = e->frameBytes - e->pendingLen;
        if (n > len - pos)
            n = len - pos;
        memcpy(e->pending + e->pendingLen, in + pos, n);
        e->pendingLen += n;
        pos += n;
        if (e->pendingLen == e->frameBytes) {
            outLen += aac_enc_frame(e, out + outLen, cap - outLen);
            e->pendingLen = 0;
        }
    }
    (*env)->ReleaseByteArrayElements(env, data, in, JNI_ABORT);
    jbyteArray res = (*env)->NewByteArray(env, outLen);
    (*env)->SetByteArrayRegion(env, res, 0, outLen, (jbyte *) out);
    free(out);
    return res;
}

JNIEXPORT void JNICALL J(aacEncClose)(JNIEnv *env, jclass c, jlong h) {
    AacEnc *e = (AacEnc *) (intptr_t) h;
    if (e == NULL)
        return;
    e->api.Uninit(e->handle);
    free(e->pending);
    free(e);
}

/* ---------------- AAC decoder ----------------
 * info: [0] sample rate, [1] channels, [2] bits per sample, [3] bitrate, [4] consumed bytes,
 *       [5] decoded samples per channel */
typedef struct {
    NeAACDecHandle dec;
    int ready;
    int srcChannels; /* channel configuration of the stream (faad reports mono as 2 channels) */
    long rate, channels, frames, consumed, samples;
} AacDec;

JNIEXPORT jlong JNICALL J(aacDecOpen)(JNIEnv *env, jclass c, jbyteArray asc) {
    AacDec *d = calloc(1, sizeof(AacDec));
    NeAACDecConfigurationPtr cfg;
    d->dec = NeAACDecOpen();
    cfg = NeAACDecGetCurrentConfiguration(d->dec);
    cfg->outputFormat = FAAD_FMT_16BIT;
    cfg->downMatrix = 0;
    cfg->dontUpSampleImplicitSBR = 1;
    NeAACDecSetConfiguration(d->dec, cfg);
    if (asc != NULL) {
        unsigned long rate;
        unsigned char ch;
        int len = (*env)->GetArrayLength(env, asc);
        jbyte *b = (*env)->GetByteArrayElements(env, asc, NULL);
        /* AudioSpecificConfig: 5 bits object type, 4 bits rate index, 4 bits channels */
        int srcChannels = len >= 2 ? ((b[1] & 0xff) >> 3) & 0xf : 0;
        int r = NeAACDecInit2(d->dec, (unsigned char *) b, len, &rate, &ch);
        (*env)->ReleaseByteArrayElements(env, asc, b, JNI_ABORT);
        if (r < 0) {
            NeAACDecClose(d->dec);
            free(d);
            return 0;
        }
        d->rate = rate;
        d->channels = ch;
        d->srcChannels = srcChannels;
        d->ready = 1;
    }
    return (jlong) (intptr_t) d;
}

/* Decodes one whole frame (an ADTS frame, or a raw access unit when opened with a config). */
JNIEXPORT jint JNICALL J(aacDecFrame)(JNIEnv *env, jclass c, jlong h, jbyteArray in, jint off, jint len,
        jbyteArray out, jint outOff) {
    AacDec *d = (AacDec *) (intptr_t) h;
    NeAACDecFrameInfo fi;
    if (d == NULL)
        return -1;
    jbyte *b = (*env)->GetByteArrayElements(env, in, NULL);
    if (!d->ready) {
        unsigned long rate;
        unsigned char ch;
        long r = NeAACDecInit(d->dec, (unsigned char *) b + off, len, &rate, &ch);
        if (r < 0) {
            (*env)->ReleaseByteArrayElements(env, in, b, JNI_ABORT);
            return -1;
        }
        d->srcChannels = len >= 4 ? (((b[off + 2] & 1) << 2) | ((b[off + 3] >> 6) & 3)) : 0;
        d->ready = 1;
    }
    void *pcm = NeAACDecDecode(d->dec, &fi, (unsigned char *) b + off, len);
    (*env)->ReleaseByteArrayElements(env, in, b, JNI_ABORT);
    d->consumed += fi.bytesconsumed;
    if (fi.error != 0 || pcm == NULL)
        return fi.error != 0 ? -1 : 0;
    d->rate = fi.samplerate;
    if (d->srcChannels == 1 && fi.channels == 2 && !fi.ps) {
        /* a mono stream that faad put out as two equal channels: keep one */
        short *s = (short *) pcm;
        unsigned long i;
        for (i = 0; i < fi.samples / 2; i++)
            s[i] = s[2 * i];
        fi.samples /= 2;
        fi.channels = 1;
    }
    d->channels = fi.channels;
    d->frames++;
    int bytes = fi.samples * 2;
    int cap = (*env)->GetArrayLength(env, out) - outOff;
    if (bytes > cap)
        bytes = cap;
    if (fi.channels > 0)
        d->samples += fi.samples / fi.channels;
    (*env)->SetByteArrayRegion(env, out, outOff, bytes, (jbyte *) pcm);
    return bytes;
}

JNIEXPORT void JNICALL J(aacDecInfo)(JNIEnv *env, jclass c, jlong h, jlongArray info) {
    AacDec *d = (AacDec *) (intptr_t) h;
    if (d == NULL)
        return;
    jlong v[6];
    v[0] = d->rate;
    v[1] = d->channels;
    v[2] = 16;
    v[3] = (d->samples > 0 && d->rate > 0) ? d->consumed * 8 * d->rate / d->samples : 0;
    v[4] = d->consumed;
    v[5] = d->samples;
    (*env)->SetLongArrayRegion(env, info, 0, 6, v);
}

JNIEXPORT void JNICALL J(aacDecClose)(JNIEnv *env, jclass c, jlong h) {
    AacDec *d = (AacDec *) (intptr_t) h;
    if (d == NULL)
        return;
    NeAACDecClose(d->dec);
    free(d);
}

/* ---------------- Speex ----------------
 * The encoded stream is a sequence of frames, each led by one byte giving its length. */
typedef struct {
    void *state;
    SpeexBits bits;
    int frameSize;
} Spx;

static const SpeexMode *spx_mode(int rate) {
    if (rate >= 32000)
        return speex_lib_get_mode(SPEEX_MODEID_UWB);
    if (rate >= 16000)
        return speex_lib_get_mode(SPEEX_MODEID_WB);
    return speex_lib_get_mode(SPEEX_MODEID_NB);
}

JNIEXPORT jlong JNICALL J(spxEncOpen)(JNIEnv *env, jclass c, jint quality, jint rate) {
    Spx *s = calloc(1, sizeof(Spx));
    s->state = speex_encoder_init(spx_mode(rate));
    speex_encoder_ctl(s->state, SPEEX_SET_QUALITY, &quality);
    speex_encoder_ctl(s->state, SPEEX_GET_FRAME_SIZE, &s->frameSize);
    speex_bits_init(&s->bits);
    return (jlong) (intptr_t) s;
}

JNIEXPORT jint JNICALL J(spxFrameSize)(JNIEnv *env, jclass c, jlong h) {
    return ((Spx *) (intptr_t) h)->frameSize;
}

/* Encodes one frame of frameSize samples; writes the length byte and the frame into out. */
JNIEXPORT jint JNICALL J(spxEncFrame)(JNIEnv *env, jclass c, jlong h, jshortArray pcm, jbyteArray out, jint outOff) {
    Spx *s = (Spx *) (intptr_t) h;
    char buf[256];
    jshort *p = (*env)->GetShortArrayElements(env, pcm, NULL);
    speex_bits_reset(&s->bits);
    speex_encode_int(s->state, p, &s->bits);
    (*env)->ReleaseShortArrayElements(env, pcm, p, JNI_ABORT);
    int n = speex_bits_write(&s->bits, buf + 1, sizeof(buf) - 1);
    buf[0] = (char) n;
    if (outOff + n + 1 > (*env)->GetArrayLength(env, out))
        return -1;
    (*env)->SetByteArrayRegion(env, out, outOff, n + 1, (jbyte *) buf);
    return n + 1;
}

JNIEXPORT void JNICALL J(spxEncClose)(JNIEnv *env, jclass c, jlong h) {
    Spx *s = (Spx *) (intptr_t) h;
    speex_encoder_destroy(s->state);
    speex_bits_destroy(&s->bits);
    free(s);
}

JNIEXPORT jlong JNICALL J(spxDecOpen)(JNIEnv *env, jclass c, jint rate) {
    Spx *s = calloc(1, sizeof(Spx));
    int enh = 1;
    s->state = speex_decoder_init(spx_mode(rate));
    speex_decoder_ctl(s->state, SPEEX_SET_ENH, &enh);
    speex_decoder_ctl(s->state, SPEEX_GET_FRAME_SIZE, &s->frameSize);
    speex_bits_init(&s->bits);
    return (jlong) (intptr_t) s;
}

/* Decodes one frame (without its length byte) into frameSize samples. */
JNIEXPORT jint JNICALL J(spxDecFrame)(JNIEnv *env, jclass c, jlong h, jbyteArray in, jint off, jint len, jshortArray pcm) {
    Spx *s = (Spx *) (intptr_t) h;
    jbyte *b = (*env)->GetByteArrayElements(env, in, NULL);
    speex_bits_read_from(&s->bits, (char *) b + off, len);
    (*env)->ReleaseByteArrayElements(env, in, b, JNI_ABORT);
    jshort *p = (*env)->GetShortArrayElements(env, pcm, NULL);
    int r = speex_decode_int(s->state, &s->bits, p);
    (*env)->ReleaseShortArrayElements(env, pcm, p, 0);
    return r == 0 ? s->frameSize : -1;
}

JNIEXPORT void JNICALL J(spxDecClose)(JNIEnv *env, jclass c, jlong h) {
    Spx *s = (Spx *) (intptr_t) h;
    speex_decoder_destroy(s->state);
    speex_bits_destroy(&s->bits);
    free(s);
}

/* ---------------- Speex denoise (speexdsp preprocessor) ---------------- */
JNIEXPORT jlong JNICALL J(denoiseOpen)(JNIEnv *env, jclass c, jint rate, jint frameSize) {
    SpeexPreprocessState *st = speex_preprocess_state_init(frameSize, rate);
    int on = 1;
    if (st == NULL)
        return 0;
    speex_preprocess_ctl(st, SPEEX_PREPROCESS_SET_DENOISE, &on);
    return (jlong) (intptr_t) st;
}

JNIEXPORT void JNICALL J(denoiseFrame)(JNIEnv *env, jclass c, jlong h, jshortArray frame) {
    jshort *p = (*env)->GetShortArrayElements(env, frame, NULL);
    speex_preprocess_run((SpeexPreprocessState *) (intptr_t) h, p);
    (*env)->ReleaseShortArrayElements(env, frame, p, 0);
}

JNIEXPORT void JNICALL J(denoiseClose)(JNIEnv *env, jclass c, jlong h) {
    speex_preprocess_state_destroy((SpeexPreprocessState *) (intptr_t) h);
}
