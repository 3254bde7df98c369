/*
 * Stands in for the maker's native "eq" library behind com.iflytek.eq.Equalizer: a plain
 * ten-band graphic equalizer (peaking biquads at 31 Hz .. 16 kHz) over 16-bit little-endian
 * interleaved PCM. EqCreateInst takes the sample rate and channel count the callers pass;
 * band gains are in dB. The preamp value of EqSetCustomParam is not applied as a gain (the
 * callers pass the preset number there).
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>

#define BANDS 10
#define MAXCH 2

static const double FREQ[BANDS] = {31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000};

/* EqOrigin(1), EqRock(2), EqPop(3), EqHithop(4), EqBase(5), EqMetal(6), EqElectronic(7),
 * EqHigh(8), EqFolk(9), EqClassic(10), EqVoice(11) */
static const int PRESET[12][BANDS] = {
    {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
    {0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
    {5, 4, 3, -1, -2, -1, 2, 4, 5, 5},
    {-1, 1, 3, 4, 3, 0, -1, -1, 1, 2},
    {5, 4, 2, 0, -1, 1, 0, 1, 3, 3},
    {7, 6, 5, 3, 1, 0, 0, 0, 0, 0},
    {4, 3, 1, 0, -1, 0, 2, 4, 5, 4},
    {4, 3, 0, -2, -1, 1, 3, 4, 4, 5},
    {0, 0, 0, 0, 0, 1, 3, 5, 6, 6},
    {2, 2, 1, 0, 0, 1, 2, 2, 1, 1},
    {4, 3, 2, 1, 0, 0, 1, 2, 3, 4},
    {-3, -2, 0, 2, 4, 4, 3, 1, 0, -2},
};

typedef struct {
    double b0, b1, b2, a1, a2;
} Coef;

typedef struct {
    int rate;
    int channels;
    int gains[BANDS];
    Coef coef[BANDS];
    double z[MAXCH][BANDS][2];
} Eq;

static void eq_design(Eq *eq, const int *gains) {
    int i;
    for (i = 0; i < BANDS; i++) {
        Coef *c = &eq->coef[i];
        eq->gains[i] = gains[i];
        if (gains[i] == 0 || FREQ[i] >= eq->rate * 0.45) {
            c->b0 = 1; c->b1 = 0; c->b2 = 0; c->a1 = 0; c->a2 = 0;
            continue;
        }
        /* RBJ peaking filter, Q = 1.41 (one octave) */
        double A = pow(10.0, gains[i] / 40.0);
        double w0 = 2 * M_PI * FREQ[i] / eq->rate;
        double alpha = sin(w0) / (2 * 1.41);
        double a0 = 1 + alpha / A;
        c->b0 = (1 + alpha * A) / a0;
        c->b1 = -2 * cos(w0) / a0;
        c->b2 = (1 - alpha * A) / a0;
        c->a1 = -2 * cos(w0) / a0;
        c->a2 = (1 - alpha / A) / a0;
    }
}

JNIEXPORT void JNICALL Java_com_iflytek_eq_Equalizer_init(JNIEnv *env, jclass c) {
}

JNIEXPORT jlong JNICALL Java_com_iflytek_eq_Equalizer_EqCreateInst(JNIEnv *env, jclass c, jint rate, jint channel) {
    if (rate <= 0 || channel < 1 || channel > MAXCH)
        return 0;
    Eq *eq = calloc(1, sizeof(Eq));
    if (eq == NULL)
        return 0;
    eq->rate = rate;
    eq->channels = channel;
    eq_design(eq, PRESET[1]);
    return (jlong) (intptr_t) eq;
}

JNIEXPORT jint JNICALL Java_com_iflytek_eq_Equalizer_EqDestInst(JNIEnv *env, jclass c, jlong h) {
    if (h == 0)
        return -1;
    free((Eq *) (intptr_t) h);
    return 0;
}

static int set_gains(Eq *eq, const int *gains) {
    if (memcmp(eq->gains, gains, sizeof(eq->gains)) != 0)
        eq_design(eq, gains);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_iflytek_eq_Equalizer_EqSetParam(JNIEnv *env, jclass c, jlong h, jint param) {
    if (h == 0 || param < 0 || param > 11)
        return -1;
    return set_gains((Eq *) (intptr_t) h, PRESET[param]);
}

JNIEXPORT jint JNICALL Java_com_iflytek_eq_Equalizer_EqSetCustomParam(JNIEnv *env, jclass c, jlong h, jint preamp,
        jint b0, jint b1, jint b2, jint b3, jint b4, jint b5, jint b6, jint b7, jint b8, jint b9) {
    if (h == 0)
        return -1;
    int g[BANDS] = {b0, b1, b2, b3, b4, b5, b6, b7, b8, b9};
    return set_gains((Eq *) (intptr_t) h, g);
}

JNIEXPORT jint JNICALL Java_com_iflytek_eq_Equalizer_EqProcess(JNIEnv *env, jclass c, jlong h, jbyteArray pcm, jint len) {
    if (h == 0 || pcm == NULL)
        return -1;
    Eq *eq = (Eq *) (intptr_t) h;
    jsize alen = (*env)->GetArrayLength(env, pcm);
    if (len > alen)
        len = alen;
    jbyte *buf = (*env)->GetByteArrayElements(env, pcm, NULL);
    unsigned char *p = (unsigned char *) buf;
    int n = len / 2, i, b;
    for (i = 0; i < n; i++) {
        int ch = i % eq->channels;
        double x = (short) (p[2 * i] | (p[2 * i + 1] << 8));
        for (b = 0; b < BANDS; b++) {
            Coef *k = &eq->coef[b];
            if (k->b1 == 0 && k->a1 == 0)
                continue;
            double *z = eq->z[ch][b];
            double y = k->b0 * x + z[0];
            z[0] = k->b1 * x - k->a1 * y + z[1];
            z[1] = k->b2 * x - k->a2 * y;
            x = y;
        }
        if (x > 32767) x = 32767;
        if (x < -32768) x = -32768;
        short s = (short) lrint(x);
        p[2 * i] = s & 0xff;
        p[2 * i + 1] = (s >> 8) & 0xff;
    }
    (*env)->ReleaseByteArrayElements(env, pcm, buf, 0);
    return 0;
}
