/*
 * Replacement for the missing native library lucky_sign behind com.elsazo.sign.MxSign:
 *
 *   String signLucky(String sn, int left, int right)
 *
 * returns the MD5 digest, as 32 lower-case hex digits, of the UTF-8 bytes of the characters of sn
 * from index left (inclusive) to index right (exclusive), both clamped to [0, sn.length()]; when
 * right <= left the digest is that of no bytes. It equals, in Java,
 * md5Hex(sn.substring(left, right).getBytes(UTF_8)) for in-range bounds. A null sn throws
 * NullPointerException. MD5 as in RFC 1321, written here.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    uint32_t state[4];
    uint64_t length;
    unsigned char buffer[64];
} md5_ctx;

static const uint32_t K[64] = {
    0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
    0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
    0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
    0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
    0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
    0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
    0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
    0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391
};

static const int R[64] = {
    7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22, 7, 12, 17, 22,
    5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20, 5, 9, 14, 20,
    4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23, 4, 11, 16, 23,
    6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21, 6, 10, 15, 21
};

static void md5_block(md5_ctx *ctx, const unsigned char *p) {
    uint32_t m[16], a = ctx->state[0], b = ctx->state[1], c = ctx->state[2], d = ctx->state[3];
    for (int i = 0; i < 16; i++) {
        m[i] = (uint32_t) p[i * 4] | (uint32_t) p[i * 4 + 1] << 8 | (uint32_t) p[i * 4 + 2] << 16 | (uint32_t) p[i * 4 + 3] << 24;
    }
    for (int i = 0; i < 64; i++) {
        uint32_t f;
        int g;
        if (i < 16) {
            f = (b & c) | (~b & d);
            g = i;
        } else if (i < 32) {
            f = (d & b) | (~d & c);
            g = (5 * i + 1) % 16;
        } else if (i < 48) {
            f = b ^ c ^ d;
            g = (3 * i + 5) % 16;
        } else {
            f = c ^ (b | ~d);
            g = (7 * i) % 16;
        }
        uint32_t t = d;
        d = c;
        c = b;
        uint32_t x = a + f + K[i] + m[g];
        b = b + (x << R[i] | x >> (32 - R[i]));
        a = t;
    }
    ctx->state[0] += a;
    ctx->state[1] += b;
    ctx->state[2] += c;
    ctx->state[3] += d;
}

static void md5_init(md5_ctx *ctx) {
    ctx->state[0] = 0x67452301;
    ctx->state[1] = 0xefcdab89;
    ctx->state[2] = 0x98badcfe;
    ctx->state[3] = 0x10325476;
    ctx->length = 0;
}

static void md5_update(md5_ctx *ctx, const unsigned char *data, size_t n) {
    size_t used = (size_t) (ctx->length % 64);
    ctx->length += n;
    while (n > 0) {
        size_t take = 64 - used < n ? 64 - used : n;
        memcpy(ctx->buffer + used, data, take);
        used += take;
        data += take;
        n -= take;
        if (used == 64) {
            md5_block(ctx, ctx->buffer);
            used = 0;
        }
    }
}

static void md5_final(md5_ctx *ctx, unsigned char out[16]) {
    uint64_t bits = ctx->length * 8;
    unsigned char pad = 0x80, zero = 0, len[8];
    md5_update(ctx, &pad, 1);
    while (ctx->length % 64 != 56) {
        md5_update(ctx, &zero, 1);
    }
    for (int i = 0; i < 8; i++) {
        len[i] = (unsigned char) (bits >> (8 * i));
    }
    md5_update(ctx, len, 8);
    for (int i = 0; i < 16; i++) {
        out[i] = (unsigned char) (ctx->state[i / 4] >> (8 * (i % 4)));
    }
}

/* UTF-16 to standard UTF-8; a lone surrogate becomes '?', as String.getBytes(UTF_8) does. */
static size_t to_utf8(const jchar *s, jsize n, unsigned char *out) {
    size_t k = 0;
    for (jsize i = 0; i < n; i++) {
        uint32_t c = s[i];
        if (c >= 0xD800 && c <= 0xDBFF && i + 1 < n && s[i + 1] >= 0xDC00 && s[i + 1] <= 0xDFFF) {
            c = 0x10000 + ((c - 0xD800) << 10) + (s[++i] - 0xDC00);
        } else if (c >= 0xD800 && c <= 0xDFFF) {
            c = '?';
        }
        if (c < 0x80) {
            out[k++] = (unsigned char) c;
        } else if (c < 0x800) {
            out[k++] = (unsigned char) (0xC0 | c >> 6);
            out[k++] = (unsigned char) (0x80 | (c & 0x3F));
        } else if (c < 0x10000) {
            out[k++] = (unsigned char) (0xE0 | c >> 12);
            out[k++] = (unsigned char) (0x80 | (c >> 6 & 0x3F));
            out[k++] = (unsigned char) (0x80 | (c & 0x3F));
        } else {
            out[k++] = (unsigned char) (0xF0 | c >> 18);
            out[k++] = (unsigned char) (0x80 | (c >> 12 & 0x3F));
            out[k++] = (unsigned char) (0x80 | (c >> 6 & 0x3F));
            out[k++] = (unsigned char) (0x80 | (c & 0x3F));
        }
    }
    return k;
}

JNIEXPORT jstring JNICALL
Java_com_elsazo_sign_MxSign_signLucky(JNIEnv *env, jobject self, jstring sn, jint left, jint right) {
    (void) self;
    if (sn == NULL) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), "sn");
        return NULL;
    }
    jsize length = (*env)->GetStringLength(env, sn);
    jsize from = left < 0 ? 0 : (left > length ? length : left);
    jsize to = right < from ? from : (right > length ? length : right);
    jsize n = to - from;
    jchar *chars = malloc(sizeof(jchar) * (size_t) (n > 0 ? n : 1));
    unsigned char *bytes = malloc((size_t) (n > 0 ? n : 1) * 3);
    if (chars == NULL || bytes == NULL) {
        free(chars);
        free(bytes);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/OutOfMemoryError"), "signLucky");
        return NULL;
    }
    (*env)->GetStringRegion(env, sn, from, n, chars);
    size_t size = to_utf8(chars, n, bytes);
    md5_ctx ctx;
    unsigned char digest[16];
    char hex[33];
    md5_init(&ctx);
    md5_update(&ctx, bytes, size);
    md5_final(&ctx, digest);
    for (int i = 0; i < 16; i++) {
        hex[i * 2] = "0123456789abcdef"[digest[i] >> 4];
        hex[i * 2 + 1] = "0123456789abcdef"[digest[i] & 0xF];
    }
    hex[32] = '\0';
    free(chars);
    free(bytes);
    return (*env)->NewStringUTF(env, hex);
}
