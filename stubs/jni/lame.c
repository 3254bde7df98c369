/*
 * Stands in for the maker's native "lame" library behind com.iflytek.codec.Mp3Encoder:
 * a JNI shim that hands the work on to Debian's libmp3lame.
 */
#include <jni.h>
#include <stdlib.h>
#include <lame/lame.h>

static lame_global_flags *gf = NULL;
static int pcm_size = 0;

JNIEXPORT void JNICALL Java_com_iflytek_codec_Mp3Encoder_testLameInC(JNIEnv *env, jclass c) {
}

JNIEXPORT jint JNICALL Java_com_iflytek_codec_Mp3Encoder_init(JNIEnv *env, jclass c,
        jint channel, jint sampleRate, jint bitrate, jint pcmBufferSize, jint quality) {
    if (gf != NULL) {
        lame_close(gf);
        gf = NULL;
    }
    if (channel < 1 || channel > 2 || sampleRate <= 0 || pcmBufferSize <= 0)
        return -1;
    gf = lame_init();
    if (gf == NULL)
        return -1;
    lame_set_num_channels(gf, channel);
    lame_set_in_samplerate(gf, sampleRate);
    lame_set_out_samplerate(gf, sampleRate);
    lame_set_brate(gf, bitrate);
    lame_set_quality(gf, quality);
    lame_set_mode(gf, channel == 1 ? MONO : JOINT_STEREO);
    lame_set_write_id3tag_automatic(gf, 0);
    if (lame_init_params(gf) < 0) {
        lame_close(gf);
        gf = NULL;
        return -1;
    }
    pcm_size = pcmBufferSize;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_codec_Mp3Encoder_getPCMBufferSize(JNIEnv *env, jclass c) {
    return gf == NULL ? -1 : pcm_size;
}

JNIEXPORT jint JNICALL Java_com_iflytek_codec_Mp3Encoder_getMP3BufferSize(JNIEnv *env, jclass c) {
    /* lame.h: worst case is 1.25 * samples + 7200 bytes */
    return gf == NULL ? -1 : (int) (1.25 * pcm_size) + 7200;
}

JNIEXPORT jint JNICALL Java_com_iflytek_codec_Mp3Encoder_unInit(JNIEnv *env, jclass c) {
    if (gf != NULL) {
        lame_close(gf);
        gf = NULL;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_codec_Mp3Encoder_encodeBuffer(JNIEnv *env, jclass c,
        jshortArray l, jshortArray r, jint samples, jbyteArray mp3) {
    if (gf == NULL || l == NULL || mp3 == NULL)
        return -1;
    jshort *pl = (*env)->GetShortArrayElements(env, l, NULL);
    jshort *pr = r == NULL ? NULL : (*env)->GetShortArrayElements(env, r, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3, NULL);
    int n = lame_encode_buffer(gf, pl, pr == NULL ? pl : pr, samples, (unsigned char *) out,
            (*env)->GetArrayLength(env, mp3));
    (*env)->ReleaseByteArrayElements(env, mp3, out, 0);
    if (pr != NULL)
        (*env)->ReleaseShortArrayElements(env, r, pr, JNI_ABORT);
    (*env)->ReleaseShortArrayElements(env, l, pl, JNI_ABORT);
    return n;
}

JNIEXPORT jint JNICALL Java_com_iflytek_codec_Mp3Encoder_encodeBufferInterleaved(JNIEnv *env, jclass c,
        jshortArray pcm, jint samples, jbyteArray mp3) {
    if (gf == NULL || pcm == NULL || mp3 == NULL)
        return -1;
    jshort *p = (*env)->GetShortArrayElements(env, pcm, NULL);
    jbyte *out = (*env)->GetByteArrayElements(env, mp3, NULL);
    int n;
    if (lame_get_num_channels(gf) == 2)
        n = lame_encode_buffer_interleaved(gf, p, samples, (unsigned char *) out,
                (*env)->GetArrayLength(env, mp3));
    else
        n = lame_encode_buffer(gf, p, p, samples, (unsigned char *) out,
                (*env)->GetArrayLength(env, mp3));
    (*env)->ReleaseByteArrayElements(env, mp3, out, 0);
    (*env)->ReleaseShortArrayElements(env, pcm, p, JNI_ABORT);
    return n;
}

JNIEXPORT jint JNICALL Java_com_iflytek_codec_Mp3Encoder_encodeFlush(JNIEnv *env, jclass c, jbyteArray mp3) {
    if (gf == NULL || mp3 == NULL)
        return -1;
    jbyte *out = (*env)->GetByteArrayElements(env, mp3, NULL);
    int n = lame_encode_flush(gf, (unsigned char *) out, (*env)->GetArrayLength(env, mp3));
    (*env)->ReleaseByteArrayElements(env, mp3, out, 0);
    return n;
}
