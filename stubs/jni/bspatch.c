/*
 * Stands in for the native "bspatch" library of com.iflytek.smartupdate.SmartUpdateLib:
 * applies a BSDIFF40 patch (bzip2-compressed control, diff and extra blocks, via Debian's libbz2)
 * to the old file and writes the new file. Returns 0 on success, -1 on any error.
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static long long offtin(const unsigned char *buf)
{
	long long y = buf[7] & 0x7F;
	for (int i = 6; i >= 0; i--) {
		y = y * 256 + buf[i];
	}
	if (buf[7] & 0x80) {
		y = -y;
	}
	return y;
}

static unsigned char *read_file(const char *path, long long *len)
{
	FILE *f = fopen(path, "rb");
	if (f == NULL) {
		return NULL;
	}
	fseek(f, 0, SEEK_END);
	long size = ftell(f);
	fseek(f, 0, SEEK_SET);
	unsigned char *buf = malloc(size + 1);
	if (buf != NULL && fread(buf, 1, size, f) != (size_t) size) {
		free(buf);
		buf = NULL;
	}
	fclose(f);
	*len = size;
	return buf;
}

/* Decompresses a bzip2 block whose decompressed size is not known in advance. */
static unsigned char *bunzip_any(const unsigned char *src, long long srclen, long long *outlen)
{
	long long cap = srclen * 8 + 1024;
	for (;;) {
		unsigned char *out = malloc(cap);
		unsigned int destlen = (unsigned int) cap;
		if (out == NULL) {
			return NULL;
		}
		int r = BZ2_bzBuffToBuffDecompress((char *) out, &destlen, (char *) src, (unsigned int) srclen, 0, 0);
		if (r == BZ_OK) {
			*outlen = destlen;
			return out;
		}
		free(out);
		if (r != BZ_OUTBUFF_FULL) {
			return NULL;
		}
		cap *= 2;
	}
}

static int apply(const char *oldfn, const char *patchfn, const char *newfn)
{
	long long oldsize, patchsize, ctrllen, difflen, extralen, newsize;
	unsigned char *old = NULL, *patch = NULL, *ctrl = NULL, *diff = NULL, *extra = NULL, *out = NULL;
	int ret = -1;

	old = read_file(oldfn, &oldsize);
	patch = read_file(patchfn, &patchsize);
	if (old == NULL || patch == NULL || patchsize < 32 || memcmp(patch, "BSDIFF40", 8) != 0) {
		goto done;
	}
	long long bzctrllen = offtin(patch + 8);
	long long bzdifflen = offtin(patch + 16);
	newsize = offtin(patch + 24);
	if (bzctrllen < 0 || bzdifflen < 0 || newsize < 0 || 32 + bzctrllen + bzdifflen > patchsize) {
		goto done;
	}
	ctrl = bunzip_any(patch + 32, bzctrllen, &ctrllen);
	diff = bunzip_any(patch + 32 + bzctrllen, bzdifflen, &difflen);
	extra = bunzip_any(patch + 32 + bzctrllen + bzdifflen, patchsize - 32 - bzctrllen - bzdifflen, &extralen);
	out = malloc(newsize + 1);
	if (ctrl == NULL || diff == NULL || extra == NULL || out == NULL) {
		goto done;
	}

	long long oldpos = 0, newpos = 0, cpos = 0, dpos = 0, epos = 0;
	while (newpos < newsize) {
		if (cpos + 24 > ctrllen) {
			goto done;
		}
		long long add = offtin(ctrl + cpos);
		long long copy = offtin(ctrl + cpos + 8);
		long long seek = offtin(ctrl + cpos + 16);
		cpos += 24;
		if (add < 0 || copy < 0 || newpos + add > newsize || dpos + add > difflen) {
			goto done;
		}
		for (long long i = 0; i < add; i++) {
			unsigned char b = diff[dpos + i];
			if (oldpos + i >= 0 && oldpos + i < oldsize) {
				b += old[oldpos + i];
			}
			out[newpos + i] = b;
		}
		dpos += add;
		newpos += add;
		oldpos += add;
		if (newpos + copy > newsize || epos + copy > extralen) {
			goto done;
		}
		memcpy(out + newpos, extra + epos, copy);
		epos += copy;
		newpos += copy;
		oldpos += seek;
	}

	FILE *f = fopen(newfn, "wb");
	if (f != NULL) {
		if (fwrite(out, 1, newsize, f) == (size_t) newsize) {
			ret = 0;
		}
		fclose(f);
	}

done:
	free(old);
	free(patch);
	free(ctrl);
	free(diff);
	free(extra);
	free(out);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_iflytek_smartupdate_SmartUpdateLib_applypatch(JNIEnv *env, jclass cls,
		jstring originalfn, jstring patchfn, jstring resultfn)
{
	if (originalfn == NULL || patchfn == NULL || resultfn == NULL) {
		return -1;
	}
	const char *o = (*env)->GetStringUTFChars(env, originalfn, NULL);
	const char *p = (*env)->GetStringUTFChars(env, patchfn, NULL);
	const char *r = (*env)->GetStringUTFChars(env, resultfn, NULL);
	int ret = apply(o, p, r);
	(*env)->ReleaseStringUTFChars(env, originalfn, o);
	(*env)->ReleaseStringUTFChars(env, patchfn, p);
	(*env)->ReleaseStringUTFChars(env, resultfn, r);
	return ret;
}
