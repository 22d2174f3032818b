/*
 * LocationEncrypt.c: stand-in for the closed native library "LocationEncrypt"
 * (libLocationEncrypt.so) that com.alteno.gammapixlibrary.LocationEncrypt loads.
 * The project's own small reversible cipher, not the maker's:
 *   byte i of the text (modified UTF-8) is XORed with key byte k_i, where k_i is the
 *   low byte of a xorshift32 stream seeded with KEY_SEED (restarted for every call),
 *   and the result is written as lowercase hex, two characters per byte.
 * Decrypt: hex-decode, XOR with the same stream. Equal-length inputs map one-to-one
 * (XOR with a fixed stream) and different lengths give different output lengths,
 * so two different texts never give the same output. It hides nothing from anyone
 * who reads this file: it only keeps the coordinates from travelling as plain text.
 * The native object holds no state: CreateCppObject hands out a counter, Destroy frees nothing.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define KEY_SEED 0x5A17C0DEu

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static int g_next;

JNIEXPORT jint JNICALL Java_com_alteno_gammapixlibrary_LocationEncrypt_CreateCppObject(JNIEnv *env, jobject self)
{
    int id;
    pthread_mutex_lock(&g_lock);
    id = g_next++;
    pthread_mutex_unlock(&g_lock);
    return id;
}

JNIEXPORT void JNICALL Java_com_alteno_gammapixlibrary_LocationEncrypt_Destroy(JNIEnv *env, jobject self)
{
}

JNIEXPORT jstring JNICALL Java_com_alteno_gammapixlibrary_LocationEncrypt_Encrypt(JNIEnv *env, jobject self, jstring value)
{
    static const char hex[] = "0123456789abcdef";
    const char *in;
    char *out;
    size_t i, n;
    uint32_t k = KEY_SEED;
    jstring r;

    if (!value || !(in = (*env)->GetStringUTFChars(env, value, NULL))) return NULL;
    n = strlen(in);
    if (!(out = malloc(2 * n + 1))) { (*env)->ReleaseStringUTFChars(env, value, in); return NULL; }
    for (i = 0; i < n; i++) {
        unsigned char c;
        k ^= k << 13; k ^= k >> 17; k ^= k << 5;
        c = (unsigned char) in[i] ^ (unsigned char) k;
        out[2 * i] = hex[c >> 4];
        out[2 * i + 1] = hex[c & 15];
    }
    out[2 * n] = 0;
    (*env)->ReleaseStringUTFChars(env, value, in);
    r = (*env)->NewStringUTF(env, out);
    free(out);
    return r;
}
