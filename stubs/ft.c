/*
 * Stand-in for the native game engine and renderer (library "ft"), which is not rebuilt here.
 * Each native of com.privador.lib.MunchyRenderer prints one line with its arguments to
 * standard error (Java's System.err, so the lines keep their order with Java's) and does
 * nothing else.
 */
#include <jni.h>
#include <stdio.h>

static void say (JNIEnv *env, const char *line)
{
	jclass sys = (*env)->FindClass (env, "java/lang/System");
	jobject err = (*env)->GetStaticObjectField (env, sys,
		(*env)->GetStaticFieldID (env, sys, "err", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID (env, (*env)->GetObjectClass (env, err),
		"println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod (env, err, println, (*env)->NewStringUTF (env, line));
}

// prints a null string as such
static const char *chars (JNIEnv *env, jstring s)
{
	return s ? (*env)->GetStringUTFChars (env, s, NULL) : NULL;
}

JNIEXPORT void JNICALL Java_com_privador_lib_MunchyRenderer_nativeSetPaths (JNIEnv *env,
	jclass cls, jstring apkPath, jstring savePath)
{
	const char *apk = chars (env, apkPath);
	const char *save = chars (env, savePath);
	char line[4096];
	snprintf (line, sizeof line, "ft: nativeSetPaths %s %s", apk ? apk : "(null)",
		save ? save : "(null)");
	say (env, line);
	if (apk) (*env)->ReleaseStringUTFChars (env, apkPath, apk);
	if (save) (*env)->ReleaseStringUTFChars (env, savePath, save);
}

JNIEXPORT void JNICALL Java_com_privador_lib_MunchyRenderer_nativeInit (JNIEnv *env, jclass cls)
{
	say (env, "ft: nativeInit");
}

JNIEXPORT void JNICALL Java_com_privador_lib_MunchyRenderer_nativeResize (JNIEnv *env,
	jclass cls, jint width, jint height)
{
	char line[64];
	snprintf (line, sizeof line, "ft: nativeResize %d %d", (int) width, (int) height);
	say (env, line);
}

JNIEXPORT void JNICALL Java_com_privador_lib_MunchyRenderer_nativeRender (JNIEnv *env, jclass cls)
{
	say (env, "ft: nativeRender");
}

JNIEXPORT void JNICALL Java_com_privador_lib_MunchyRenderer_nativeKeyPress (JNIEnv *env,
	jclass cls, jint key)
{
	char line[64];
	snprintf (line, sizeof line, "ft: nativeKeyPress %d", (int) key);
	say (env, line);
}
