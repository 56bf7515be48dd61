/* Stand-in for the game's native engine (libgame.so): each JNI function that the Java layer calls
 * prints its name and arguments to the process's standard output (System.out), and does nothing else. */
#include <jni.h>
#include <stdio.h>

static void print(JNIEnv *env, const char *line)
{
	jclass system = (*env)->FindClass(env, "java/lang/System");
	jobject out = (*env)->GetStaticObjectField(env, system,
		(*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;"));
	jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
	(*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

#define CALL(name) JNIEXPORT void JNICALL Java_com_lannotro_fts15_JNI_##name

CALL(step)(JNIEnv *env, jclass c) { print(env, "step()"); }
CALL(areConnectedToFacebook)(JNIEnv *env, jclass c) { print(env, "areConnectedToFacebook()"); }
CALL(areConnectedToGoogle)(JNIEnv *env, jclass c) { print(env, "areConnectedToGoogle()"); }
CALL(SafeModeResetCustomData)(JNIEnv *env, jclass c) { print(env, "SafeModeResetCustomData()"); }
CALL(SafeModeResetCurrentSeason)(JNIEnv *env, jclass c) { print(env, "SafeModeResetCurrentSeason()"); }

CALL(SetScreen)(JNIEnv *env, jclass c, jint width, jint height)
{
	char line[64];
	snprintf(line, sizeof line, "SetScreen(%d, %d)", width, height);
	print(env, line);
}

CALL(rewardUser)(JNIEnv *env, jclass c, jint amount)
{
	char line[64];
	snprintf(line, sizeof line, "rewardUser(%d)", amount);
	print(env, line);
}

CALL(SafeModeSupportRestore)(JNIEnv *env, jclass c, jstring deviceId)
{
	char line[256];
	const char *id = deviceId ? (*env)->GetStringUTFChars(env, deviceId, NULL) : NULL;
	snprintf(line, sizeof line, "SafeModeSupportRestore(%s)", id ? id : "null");
	if (id)
		(*env)->ReleaseStringUTFChars(env, deviceId, id);
	print(env, line);
}
