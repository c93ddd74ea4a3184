/*
 * libdradetor: the response cipher behind framework.utils.CryptUtils.
 * After login the server encrypts each answer with RC4 keyed by the session secret (authValue);
 * nativeDecrypt undoes it. Order ids travel with the same cipher (nativeDecryptOrderId).
 */
#include <jni.h>
#include <stdlib.h>

static void rc4(const unsigned char *key, int keyLen, const unsigned char *in, unsigned char *out, int len) {
    unsigned char s[256];
    int i, j = 0, k;
    for (i = 0; i < 256; i++) s[i] = (unsigned char) i;
    for (i = 0; i < 256; i++) {
        unsigned char t = s[i];
        j = (j + t + key[i % keyLen]) & 0xff;
        s[i] = s[j];
        s[j] = t;
    }
    i = j = 0;
    for (k = 0; k < len; k++) {
        unsigned char t;
        i = (i + 1) & 0xff;
        j = (j + s[i]) & 0xff;
        t = s[i];
        s[i] = s[j];
        s[j] = t;
        out[k] = in[k] ^ s[(s[i] + s[j]) & 0xff];
    }
}

static jbyteArray crypt(JNIEnv *env, jbyteArray buf, jint bufLen, jbyteArray keyBuf, jint keyLen) {
    jbyteArray result;
    jbyte *in, *key;
    unsigned char *out;
    if (buf == NULL || keyBuf == NULL || bufLen <= 0 || keyLen <= 0) return NULL;
    in = (*env)->GetByteArrayElements(env, buf, NULL);
    key = (*env)->GetByteArrayElements(env, keyBuf, NULL);
    out = (unsigned char *) malloc((size_t) bufLen);
    rc4((const unsigned char *) key, keyLen, (const unsigned char *) in, out, bufLen);
    (*env)->ReleaseByteArrayElements(env, buf, in, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, keyBuf, key, JNI_ABORT);
    result = (*env)->NewByteArray(env, bufLen);
    (*env)->SetByteArrayRegion(env, result, 0, bufLen, (const jbyte *) out);
    free(out);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_dradetor_framework_utils_CryptUtils_nativeDecrypt(
        JNIEnv *env, jclass cls, jobject context, jbyteArray buf, jint bufLen, jbyteArray keyBuf, jint keyLen) {
    return crypt(env, buf, bufLen, keyBuf, keyLen);
}

JNIEXPORT jbyteArray JNICALL Java_com_dradetor_framework_utils_CryptUtils_nativeDecryptOrderId(
        JNIEnv *env, jclass cls, jobject context, jbyteArray buf, jint bufLen, jbyteArray keyBuf, jint keyLen) {
    return crypt(env, buf, bufLen, keyBuf, keyLen);
}
