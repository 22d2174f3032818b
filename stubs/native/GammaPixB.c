/*
 * GammaPixB.c: stand-in for the closed native engine "GammaPixB" that
 * com.alteno.gammapix.GammaPixLiteLibraryInterface loads (libGammaPixB.so).
 * The project's own small engine, written from the Java callers: it counts bright pixels ("hits") on dark NV21
 * frames and compares the hit rate with a stored dark-frame background.
 * It holds no licence key and no calibration.
 *
 * Frames: only the luminance plane (first width*height bytes) is read. A frame
 * must be exactly width*height*3/2 bytes for the configured size, and the width
 * argument must equal the configured width, else it is not counted (12).
 *   dark frame   : mean luminance < DARK_MEAN_MAX
 *   hit          : a pixel with luminance > HIT_LEVEL on a dark frame
 *   not dark     : not counted, answers 9; UNCOVERED_RUN such frames in a row
 *                  abort with 324 (TOO_MANY_BAD_FRAMES, failureMode "uncovered")
 *                  and every later frame answers 324 until clearStatus().
 *   hot pixel    : hit in >= HOT_MIN_FRAMES frames and in >= HOT_FRACTION of
 *                  the counted frames of the measurement (reported as hotCount;
 *                  a background with a hot pixel is "usable" 454, not "ready" 453)
 * Stages and frames per stage:
 *   MeasureBackground  : 1 stage of BG_FRAMES_PER_MULT * lengthMultiplier frames
 *   StandardThreeStage : 3 stages of STAGE_FRAMES, the third one
 *                        STAGE_FRAMES + THIRD_FRAMES_PER_STEP * thirdSensitivity
 *   SinglePhase        : 1 stage of max(1, requestedTime / SECS_PER_FRAME)
 * Rates are hits per pixel-frame. The background rate B is the stored rate,
 * but at least 0.5 hit over the stored background exposure (so a background
 * with no hit still has a rate); without a stored background B = DEFAULT_BG_RATE.
 * Verdict over all frames counted so far (H hits over E pixel-frames):
 *   mu = B * E, z = (H - mu) / sqrt(max(mu, 1))
 *   Alarm   (451): z > ALARM_SIGMA and H >= ALARM_MIN_RATIO * mu and H >= ALARM_MIN_HITS
 *                  (checked after every stage, so it can end a measurement early)
 *   Unclear (455): last stage, not Alarm, z > UNCLEAR_SIGMA
 *   Clear   (452): last stage, otherwise
 * Results: hit band H -/+ BAND_SIGMA*sqrt(H) (+1 on the upper side, floor 0);
 *   radiation (mSv/h) = MSVH_PER_HIT_PER_MPXF * excess hits per 10^6 pixel-frames,
 *   a fixed uncalibrated factor (1 excess hit per 10^6 pixel-frames = 0.1 uSv/h);
 *   timesBackground = band rate / B; isLimit when radiationMin is 0;
 *   annualMin/Max (unit "years") = years of natural background dose
 *   (NATURAL_MSV_PER_YEAR) received by one year at the excess rate.
 * Background file: "<dir>background_<camera 1285>.txt", one line
 *   "rate hits good seen area time span meanHits sdHits".
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define VERSION "GammaPixB stand-in 1.0 (project's own dark-frame hit counter, uncalibrated)"
#define DARK_MEAN_MAX 40.0
#define HIT_LEVEL 100
#define UNCOVERED_RUN 3
#define HOT_MIN_FRAMES 3
#define HOT_FRACTION 0.5
#define STAGE_FRAMES 10
#define THIRD_FRAMES_PER_STEP 2
#define BG_FRAMES_PER_MULT 20
#define SECS_PER_FRAME 2
#define ALARM_SIGMA 3.0
#define UNCLEAR_SIGMA 1.0
#define ALARM_MIN_RATIO 2.0
#define ALARM_MIN_HITS 3
#define BAND_SIGMA 2.0
#define DEFAULT_BG_RATE 1.0e-6
#define MSVH_PER_HIT_PER_MPXF 1.0e-4
#define NATURAL_MSV_PER_YEAR 2.4
#define HOURS_PER_YEAR 8766.0

/* ResultCode / LicenseStatus values used */
enum { OK = 0, UNSUPPORTED_OPTION = 2, INVALID_VALUE = 3, FILE_NOT_FOUND = 6, ACTION_FAILED = 8,
       FRAME_NOT_DARK = 9, EMPTY_FRAME = 12, NULL_ARGUMENT = 15, UPDATE_NOT_NEEDED = 16,
       NOT_INITIALIZED = 66, FATAL = 320, TOO_MANY_BAD_FRAMES = 324, INSUFFICIENT_DATA = 325,
       CONTINUE = 450, RADIATION_DETECTED = 451, NO_RADIATION = 452, BACKGROUND_READY = 453,
       BACKGROUND_USABLE = 454, MARGINAL = 455, LIC_SELF_VALIDATE_FAILED = 11, LIC_NO_FILE = 12 };
enum { M_NONE, M_BACKGROUND, M_THREE, M_SINGLE };

typedef struct { double rate, mean, sd; long hits, area, time; int good, seen, span; } Stats;

typedef struct {
    char dir[1024], camera[32], failure[160];
    int mode, length_mult, requested_time, third_sens, width, height, ready;
    double pixel_ratio;
    int stages, started, stage_needed, stage_counted, dark_run, abort_code, verdict;
    long hits; int good, seen; double sum_h, sum_h2; time_t t_init, t_first, t_last;
    unsigned short *pix; unsigned char *luma;
    int have_bg; Stats bg;
    double r_mode, r_min, r_max, tb_min, tb_max, an_min, an_max; int is_limit, hot, running;
} Eng;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static Eng **g_tab;
static int g_count, g_cap;

static Eng *get(JNIEnv *env, jobject self)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "cppObject", "I");
    int i = f ? (*env)->GetIntField(env, self, f) : -1;
    return (i >= 0 && i < g_count) ? g_tab[i] : NULL;
}
#define ENTER Eng *e; pthread_mutex_lock(&g_lock); e = get(env, self)
#define LEAVE pthread_mutex_unlock(&g_lock)
#define FN(ret, name) JNIEXPORT ret JNICALL Java_com_alteno_gammapix_GammaPixLiteLibraryInterface_##name

static void cstr(JNIEnv *env, jstring s, char *out, size_t n)
{
    const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    snprintf(out, n, "%s", c ? c : "");
    if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}
static void add(char *b, size_t n, const char *fmt, ...)
{
    size_t l = strlen(b);
    va_list ap;
    va_start(ap, fmt);
    if (l < n) vsnprintf(b + l, n - l, fmt, ap);
    va_end(ap);
}
static double fin(double v) { return isfinite(v) ? v : 0.0; }
/* own max and square root, so the library needs no -lm */
static double fmx(double a, double b) { return a > b ? a : b; }
static double root(double x)
{
    double r = x > 1.0 ? x : 1.0;
    int i;
    if (!(x > 0.0)) return 0.0;
    for (i = 0; i < 80; i++) r = 0.5 * (r + x / r);
    return r;
}

static int stages_for(int mode) { return mode == M_THREE ? 3 : mode == M_NONE ? 0 : 1; }
static int frames_for(Eng *e, int k)
{
    if (e->mode == M_BACKGROUND) return BG_FRAMES_PER_MULT * (e->length_mult > 0 ? e->length_mult : 1);
    if (e->mode == M_THREE) return k == 3 ? STAGE_FRAMES + THIRD_FRAMES_PER_STEP * e->third_sens : STAGE_FRAMES;
    if (e->mode == M_SINGLE) return e->requested_time / SECS_PER_FRAME > 1 ? e->requested_time / SECS_PER_FRAME : 1;
    return 0;
}
static int json_int(const char *s, const char *key, int *out)
{
    char k[64];
    snprintf(k, sizeof k, "\"%s\"", key);
    const char *p = strstr(s, k);
    if (!p || !(p = strchr(p + strlen(k), ':'))) return 0;
    *out = (int) strtod(p + 1, NULL);
    return 1;
}
static void bg_path(Eng *e, char *out, size_t n)
{
    char cam[32];
    size_t i;
    for (i = 0; e->camera[i] && i < sizeof cam - 1; i++)
        cam[i] = ((e->camera[i] >= '0' && e->camera[i] <= '9') || (e->camera[i] >= 'a' && e->camera[i] <= 'z')) ? e->camera[i] : '_';
    cam[i] = 0;
    snprintf(out, n, "%sbackground_%s.txt", e->dir, cam);
}
/* Statistics of the frames counted since initialize() */
static Stats cur_stats(Eng *e)
{
    Stats s;
    memset(&s, 0, sizeof s);
    s.hits = e->hits; s.good = e->good; s.seen = e->seen;
    s.area = (long) e->width * e->height;
    s.time = (long) (e->good ? e->t_first : e->t_init);
    s.span = e->good ? (int) (e->t_last - e->t_first) : 0;
    if (e->good) {
        s.mean = e->sum_h / e->good;
        s.sd = e->good > 1 ? root(fmx(0.0, (e->sum_h2 - e->good * s.mean * s.mean) / (e->good - 1))) : 0.0;
        s.rate = (double) e->hits / ((double) e->good * s.area);
    }
    return s;
}
static void stats_json(char *b, size_t n, const char *key, const Stats *s)
{
    add(b, n, "\"%s\":{\"time\":\"%ld\",\"area\":%ld,\"number\":%ld,\"seen\":%d,\"good\":%d,\"span\":%d,"
        "\"meanR\":{\"mean\":%.6g,\"stdDev\":%.6g}},", key, s->time, s->area, s->hits, s->seen, s->good,
        s->span, fin(s->mean), fin(s->sd));
}
static int hot_count(Eng *e)
{
    int n = 0;
    long i, px = (long) e->width * e->height;
    for (i = 0; e->pix && i < px; i++)
        if (e->pix[i] >= HOT_MIN_FRAMES && e->pix[i] >= HOT_FRACTION * e->good) n++;
    return n;
}
/* Radiation verdict over all counted frames; fills the result fields. */
static int evaluate(Eng *e, int last)
{
    double E = (double) e->good * e->width * e->height, H = (double) e->hits, B = DEFAULT_BG_RATE;
    if (e->have_bg && e->bg.good > 0 && e->bg.area > 0)
        B = fmx(e->bg.rate, 0.5 / ((double) e->bg.good * e->bg.area));
    double mu = B * E, z = (H - mu) / root(fmx(mu, 1.0));
    double lo = fmx(0.0, H - BAND_SIGMA * root(H)), hi = H + BAND_SIGMA * root(H) + 1.0;
    double k = MSVH_PER_HIT_PER_MPXF * 1.0e6;
    e->r_mode = k * fmx(0.0, H / E - B);
    e->r_min = k * fmx(0.0, lo / E - B);
    e->r_max = k * fmx(0.0, hi / E - B);
    e->tb_min = lo / E / B; e->tb_max = hi / E / B;
    e->an_min = e->r_min * HOURS_PER_YEAR / NATURAL_MSV_PER_YEAR;
    e->an_max = e->r_max * HOURS_PER_YEAR / NATURAL_MSV_PER_YEAR;
    e->is_limit = e->r_min <= 0.0;
    e->hot = hot_count(e);
    e->running = (int) (time(NULL) - e->t_init);
    if (z > ALARM_SIGMA && H >= ALARM_MIN_RATIO * mu && H >= ALARM_MIN_HITS) return e->verdict = RADIATION_DETECTED;
    if (!last) return CONTINUE;
    return e->verdict = z > UNCLEAR_SIGMA ? MARGINAL : NO_RADIATION;
}

FN(jint, CreateCppObject)(JNIEnv *env, jobject self, jstring dir)
{
    Eng *e = calloc(1, sizeof(Eng));
    int i = -1;
    if (!e) return -1;
    cstr(env, dir, e->dir, sizeof e->dir);
    strcpy(e->camera, "0");
    e->length_mult = 1; e->requested_time = 20; e->pixel_ratio = 1.0;
    pthread_mutex_lock(&g_lock);
    if (g_count == g_cap) {
        int cap = g_cap ? g_cap * 2 : 16;
        Eng **t = realloc(g_tab, cap * sizeof(Eng *));
        if (t) { g_tab = t; g_cap = cap; }
    }
    if (g_count < g_cap) { i = g_count++; g_tab[i] = e; } else free(e);
    pthread_mutex_unlock(&g_lock);
    return i;
}
FN(void, Destroy)(JNIEnv *env, jobject self)
{
    jfieldID f = (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "cppObject", "I");
    int i = f ? (*env)->GetIntField(env, self, f) : -1;
    pthread_mutex_lock(&g_lock);
    if (i >= 0 && i < g_count && g_tab[i]) {
        free(g_tab[i]->pix); free(g_tab[i]->luma); free(g_tab[i]);
        g_tab[i] = NULL;
    }
    LEAVE;
}

/* Licence side: no key exists for this stand-in, so it always refuses. */
FN(jlong, getLicenseExpiry)(JNIEnv *env, jobject self) { return 0; }
FN(jint, getStatus)(JNIEnv *env, jobject self) { return OK; }
FN(jstring, getLicenseUrl)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, ""); }
FN(jint, getLicenseError)(JNIEnv *env, jobject self)
{
    char p[1100];
    ENTER;
    snprintf(p, sizeof p, "%sgammapix.license", e ? e->dir : "");
    LEAVE;
    return access(p, F_OK) == 0 ? LIC_SELF_VALIDATE_FAILED : LIC_NO_FILE;
}
FN(jstring, getVersion)(JNIEnv *env, jobject self) { return (*env)->NewStringUTF(env, VERSION); }
FN(jboolean, isAvailable)(JNIEnv *env, jobject self, jint id) { return JNI_FALSE; }
FN(jint, getActionRequests)(JNIEnv *env, jobject self) { return 0; }

FN(jint, setOption__II)(JNIEnv *env, jobject self, jint id, jint v)
{
    int r = OK;
    ENTER;
    if (!e) r = NOT_INITIALIZED;
    else if (id == 1089 || id == 1090) {
        if (v <= 0) r = INVALID_VALUE;
        else if (id == 1089) e->width = v; else e->height = v;
    }
    else if (id != 1091) r = UNSUPPORTED_OPTION;
    LEAVE;
    return r;
}
FN(jint, setOption__IF)(JNIEnv *env, jobject self, jint id, jfloat v)
{
    int r = OK;
    ENTER;
    if (!e) r = NOT_INITIALIZED;
    else if (id == 1096) e->pixel_ratio = v;
    else r = UNSUPPORTED_OPTION;
    LEAVE;
    return r;
}
FN(jint, setOption__ILjava_lang_String_2)(JNIEnv *env, jobject self, jint id, jstring s)
{
    char v[512];
    int r = OK;
    cstr(env, s, v, sizeof v);
    ENTER;
    if (!e) r = NOT_INITIALIZED;
    else if (id == 1283 || id == 1284) ;
    else if (id == 1285) snprintf(e->camera, sizeof e->camera, "%.31s", v);
    else if (id == 2560) {
        if (!strcmp(v, "MeasureBackground")) e->mode = M_BACKGROUND;
        else if (!strcmp(v, "StandardThreeStage")) e->mode = M_THREE;
        else if (!strcmp(v, "SinglePhase")) e->mode = M_SINGLE;
        else r = INVALID_VALUE;
    }
    else if (id == 2561) {
        json_int(v, "lengthMultiplier", &e->length_mult);
        json_int(v, "requestedTime", &e->requested_time);
        json_int(v, "thirdSensitivity", &e->third_sens);
        if (e->third_sens < 0) e->third_sens = 0;
    }
    else r = UNSUPPORTED_OPTION;
    LEAVE;
    return r;
}

FN(jint, initialize)(JNIEnv *env, jobject self, jstring lic)
{
    int r = FATAL;
    ENTER;
    if (e && e->mode != M_NONE && e->width > 0 && e->height > 0) {
        size_t px = (size_t) e->width * e->height;
        free(e->pix); free(e->luma);
        e->pix = calloc(px, sizeof(unsigned short));
        e->luma = malloc(px);
        if (e->pix && e->luma) {
            e->stages = stages_for(e->mode);
            e->started = e->stage_needed = e->stage_counted = e->dark_run = e->abort_code = e->verdict = 0;
            e->hits = 0; e->good = e->seen = 0; e->sum_h = e->sum_h2 = 0;
            e->t_init = e->t_first = e->t_last = time(NULL);
            e->ready = 1;
            r = OK;
        }
    }
    LEAVE;
    return r;
}
FN(jint, getWidth)(JNIEnv *env, jobject self) { ENTER; int v = e ? e->width : 0; LEAVE; return v; }
FN(jint, getHeight)(JNIEnv *env, jobject self) { ENTER; int v = e ? e->height : 0; LEAVE; return v; }

FN(jint, remainingNumberOfStages)(JNIEnv *env, jobject self)
{
    ENTER;
    int n = e ? stages_for(e->mode) : 0;
    if (e && e->ready && e->started > 0) n = e->stages - e->started + 1;
    LEAVE;
    return n;
}
FN(jint, initializeStage)(JNIEnv *env, jobject self)
{
    int r = OK;
    ENTER;
    if (!e || !e->ready) r = NOT_INITIALIZED;
    else if (e->started >= e->stages) r = ACTION_FAILED;
    else { e->started++; e->stage_counted = 0; e->stage_needed = frames_for(e, e->started); }
    LEAVE;
    return r;
}
FN(jint, numberOfFrames)(JNIEnv *env, jobject self)
{
    ENTER;
    int n = e ? frames_for(e, e->started ? e->started : 1) : 0;
    LEAVE;
    return n;
}

FN(jint, process___3BI)(JNIEnv *env, jobject self, jbyteArray src, jint width)
{
    int r = OK;
    ENTER;
    if (!e || !e->ready || !e->started) r = NOT_INITIALIZED;
    else if (e->abort_code) r = e->abort_code;
    else if (!src) r = NULL_ARGUMENT;
    else if (width != e->width || (*env)->GetArrayLength(env, src) != e->width * e->height * 3 / 2) r = EMPTY_FRAME;
    else {
        long i, px = (long) e->width * e->height, sum = 0, h = 0;
        (*env)->GetByteArrayRegion(env, src, 0, (jsize) px, (jbyte *) e->luma);
        for (i = 0; i < px; i++) sum += e->luma[i];
        e->seen++;
        if ((double) sum / px >= DARK_MEAN_MAX) {
            r = FRAME_NOT_DARK;
            if (++e->dark_run >= UNCOVERED_RUN) {
                r = e->abort_code = TOO_MANY_BAD_FRAMES;
                snprintf(e->failure, sizeof e->failure, "%d frames in a row with mean luminance %.1f >= %.0f: camera uncovered",
                         e->dark_run, (double) sum / px, DARK_MEAN_MAX);
            }
        } else {
            e->dark_run = 0;
            for (i = 0; i < px; i++)
                if (e->luma[i] > HIT_LEVEL) { h++; if (e->pix[i] < 65535) e->pix[i]++; }
            if (!e->good) e->t_first = time(NULL);
            e->t_last = time(NULL);
            e->good++; e->stage_counted++; e->hits += h;
            e->sum_h += h; e->sum_h2 += (double) h * h;
        }
    }
    LEAVE;
    return r;
}
FN(jint, clearStatus)(JNIEnv *env, jobject self)
{
    ENTER;
    if (e) { e->abort_code = 0; e->dark_run = 0; }
    LEAVE;
    return OK;
}

FN(jint, completeAnalysis)(JNIEnv *env, jobject self)
{
    int r;
    ENTER;
    if (!e || !e->ready || !e->started) r = NOT_INITIALIZED;
    else if (e->abort_code) r = e->abort_code;
    else if (e->stage_counted < e->stage_needed || e->good == 0) r = INSUFFICIENT_DATA;
    else if (e->mode == M_BACKGROUND)
        r = e->started < e->stages ? CONTINUE : (e->hot = hot_count(e)) > 0 ? BACKGROUND_USABLE : BACKGROUND_READY;
    else r = evaluate(e, e->started >= e->stages);
    LEAVE;
    return r;
}

FN(jint, storeBackground)(JNIEnv *env, jobject self)
{
    char p[1100];
    int r = ACTION_FAILED;
    ENTER;
    if (e && e->ready && e->mode == M_BACKGROUND && e->good > 0) {
        Stats s = cur_stats(e);
        FILE *f;
        bg_path(e, p, sizeof p);
        if ((f = fopen(p, "w"))) {
            fprintf(f, "%.10g %ld %d %d %ld %ld %d %.10g %.10g\n", s.rate, s.hits, s.good, s.seen, s.area,
                    s.time, s.span, s.mean, s.sd);
            if (fclose(f) == 0) r = OK;
        }
    }
    LEAVE;
    return r;
}
FN(jint, readBackground)(JNIEnv *env, jobject self)
{
    char p[1100];
    int r = FILE_NOT_FOUND;
    ENTER;
    if (e) {
        FILE *f;
        Stats s;
        bg_path(e, p, sizeof p);
        e->have_bg = 0;
        if ((f = fopen(p, "r"))) {
            if (fscanf(f, "%lf %ld %d %d %ld %ld %d %lf %lf", &s.rate, &s.hits, &s.good, &s.seen, &s.area,
                       &s.time, &s.span, &s.mean, &s.sd) == 9) { e->bg = s; e->have_bg = 1; r = OK; }
            fclose(f);
        }
    }
    LEAVE;
    return r;
}

FN(jstring, getResults)(JNIEnv *env, jobject self)
{
    char b[4096] = "{";
    static const char *mode_names[] = { "", "MeasureBackground", "StandardThreeStage", "SinglePhase" };
    ENTER;
    add(b, sizeof b, "\"libVersion\":\"%s\",", VERSION);
    if (e) {
        Stats s = cur_stats(e);
        add(b, sizeof b, "\"width\":%d,\"height\":%d,", e->width, e->height);
        if (e->mode == M_BACKGROUND && e->good > 0) stats_json(b, sizeof b, "background", &s);
        else if (e->have_bg) stats_json(b, sizeof b, "background", &e->bg);
        if (e->abort_code)
            add(b, sizeof b, "\"failureMode\":\"uncovered\",\"failureMessage\":\"%s\",", e->failure);
        else if (e->verdict) {
            stats_json(b, sizeof b, "reading", &s);
            add(b, sizeof b, "\"resultPresented\":\"%s\",\"isZeroStart\":false,\"isLimit\":%s,"
                "\"radiationUnit\":\"mSv/h\",\"radiationMode\":%.6g,\"radiationMin\":%.6g,\"radiationMax\":%.6g,"
                "\"timesBackgroundMin\":%.6g,\"timesBackgroundMax\":%.6g,\"annualUnit\":\"years\","
                "\"annualMin\":%.6g,\"annualMax\":%.6g,\"threshold\":%d,\"accumulate\":%d,\"pxSizeRatio\":%.6g,"
                "\"detectMode\":\"%s\",\"simulated\":false,\"runningTime\":%d,",
                e->verdict == RADIATION_DETECTED ? "Alarm" : e->verdict == MARGINAL ? "Unclear" : "Clear",
                e->is_limit ? "true" : "false", fin(e->r_mode), fin(e->r_min), fin(e->r_max), fin(e->tb_min),
                fin(e->tb_max), fin(e->an_min), fin(e->an_max), HIT_LEVEL, e->good, fin(e->pixel_ratio),
                mode_names[e->mode], e->running);
        }
        add(b, sizeof b, "\"hotCount\":%d,", hot_count(e));
    }
    b[strlen(b) - 1] = '}';
    LEAVE;
    return (*env)->NewStringUTF(env, b);
}

FN(jstring, updateRegistration)(JNIEnv *env, jobject self, jstring path, jstring manufacturer, jstring model,
                                jintArray ids)
{
    jsize i, n = ids ? (*env)->GetArrayLength(env, ids) : 0;
    jint *v = n ? (*env)->GetIntArrayElements(env, ids, NULL) : NULL;
    char *b = malloc(48 * (size_t) n + 3);
    jstring out;
    if (!b) { if (v) (*env)->ReleaseIntArrayElements(env, ids, v, JNI_ABORT); return (*env)->NewStringUTF(env, "[]"); }
    strcpy(b, "[");
    for (i = 0; v && i < n; i++)
        sprintf(b + strlen(b), "%s{\"id\":\"%d\",\"status\":%d}", i ? "," : "", (int) v[i], UPDATE_NOT_NEEDED);
    strcat(b, "]");
    if (v) (*env)->ReleaseIntArrayElements(env, ids, v, JNI_ABORT);
    out = (*env)->NewStringUTF(env, b);
    free(b);
    return out;
}
