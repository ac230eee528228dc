/*
 * Stand-in for the native game engine (libkungfurabbit). It renders nothing and keeps no game: each
 * native method that the Java side calls writes its name and arguments on one line, to the file that
 * the environment variable KUNGFURABBIT_LOG names when it is set and not empty, else to standard output.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

#define ACTIVITY(name) JNICALL Java_com_prinenor_LittleAmazon_KungFuRabbitActivity_##name
#define ADS(name) JNICALL Java_com_prinenor_LittleAmazon_KungFuRabbitAds_##name
#define BOOL(b) ((b) ? "true" : "false")

static void report(const char *format, ...)
{
	const char *path = getenv("KUNGFURABBIT_LOG");
	FILE *out = (path != NULL && *path != '\0') ? fopen(path, "a") : stdout;
	va_list args;

	if (out == NULL)
		out = stdout;
	va_start(args, format);
	vfprintf(out, format, args);
	va_end(args);
	fputc('\n', out);
	fflush(out);
	if (out != stdout)
		fclose(out);
}

/* Reports a call whose one argument is a Java string. */
static void reportString(JNIEnv *env, const char *name, jstring text)
{
	const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;

	report("%s(%s)", name, chars ? chars : "null");
	if (chars)
		(*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void ACTIVITY(nativeOnCreate)(JNIEnv *env, jclass c, jstring filesDir, jint sdk, jstring cpu, jstring device, jstring product)
{
	const char *texts[4];
	jstring strings[4] = { filesDir, cpu, device, product };
	int i;

	for (i = 0; i < 4; i++)
		texts[i] = strings[i] ? (*env)->GetStringUTFChars(env, strings[i], NULL) : "null";
	report("nativeOnCreate(%s, %d, %s, %s, %s)", texts[0], sdk, texts[1], texts[2], texts[3]);
	for (i = 0; i < 4; i++)
		if (strings[i])
			(*env)->ReleaseStringUTFChars(env, strings[i], texts[i]);
}

JNIEXPORT void ACTIVITY(nativeOnPause)(JNIEnv *env, jclass c) { report("nativeOnPause()"); }
JNIEXPORT void ACTIVITY(nativeOnRestart)(JNIEnv *env, jclass c) { report("nativeOnRestart()"); }
JNIEXPORT void ACTIVITY(nativeOnStop)(JNIEnv *env, jclass c) { report("nativeOnStop()"); }
JNIEXPORT void ACTIVITY(nativeOnDestroy)(JNIEnv *env, jclass c) { report("nativeOnDestroy()"); }
JNIEXPORT void ACTIVITY(nativeViewRenderFrame)(JNIEnv *env, jclass c) { report("nativeViewRenderFrame()"); }
JNIEXPORT void ACTIVITY(nativeReloadTexture)(JNIEnv *env, jclass c) { report("nativeReloadTexture()"); }

JNIEXPORT void ACTIVITY(nativeSetWindowSize)(JNIEnv *env, jclass c, jint w, jint h)
{
	report("nativeSetWindowSize(%d, %d)", w, h);
}

JNIEXPORT void ACTIVITY(nativeAddFinger)(JNIEnv *env, jclass c, jint index, jfloat ax, jfloat ay, jfloat bx, jfloat by)
{
	report("nativeAddFinger(%d, %g, %g, %g, %g)", index, ax, ay, bx, by);
}

JNIEXPORT void ACTIVITY(nativeMoveFinger)(JNIEnv *env, jclass c, jint index, jfloat ax, jfloat ay, jfloat bx, jfloat by)
{
	report("nativeMoveFinger(%d, %g, %g, %g, %g)", index, ax, ay, bx, by);
}

JNIEXPORT void ACTIVITY(nativeDeleteFinger)(JNIEnv *env, jclass c, jint index, jboolean dropped, jfloat ax, jfloat ay, jfloat bx, jfloat by)
{
	report("nativeDeleteFinger(%d, %s, %g, %g, %g, %g)", index, BOOL(dropped), ax, ay, bx, by);
}

JNIEXPORT void ACTIVITY(nativeViewInit)(JNIEnv *env, jclass c, jint w, jint h, jboolean pvr, jboolean dxt, jboolean atitc)
{
	report("nativeViewInit(%d, %d, %s, %s, %s)", w, h, BOOL(pvr), BOOL(dxt), BOOL(atitc));
}

JNIEXPORT void ACTIVITY(nativeAddItem)(JNIEnv *env, jclass c, jint item)
{
	report("nativeAddItem(%d)", item);
}

JNIEXPORT void ACTIVITY(nativeSetAPKXRootPath)(JNIEnv *env, jclass c, jstring path)
{
	reportString(env, "nativeSetAPKXRootPath", path);
}

JNIEXPORT void ACTIVITY(nativeSetSpecialZoomFactor)(JNIEnv *env, jclass c, jfloat f, jfloat e)
{
	report("nativeSetSpecialZoomFactor(%g, %g)", f, e);
}

/* The game accepts every carrot count. */
JNIEXPORT jboolean ADS(nativeAddCarrot)(JNIEnv *env, jclass c, jint count)
{
	report("nativeAddCarrot(%d)", count);
	return JNI_TRUE;
}

JNIEXPORT void ADS(nativeIntersticialClosed)(JNIEnv *env, jclass c) { report("nativeIntersticialClosed()"); }
