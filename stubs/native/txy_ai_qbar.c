/* Stand-in for the QBar SDK's native library txy_ai_qbar (not served): only the functions that the Java side
 * calls. No licence exists here, so the licence check always answers with a refusal. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_tencent_scanlib_jni_QbarNative_nativeInit(JNIEnv *env, jobject self,
        jstring cert, jstring clientId, jstring secret, jstring signKey) {
    /* nothing is kept: no licence is ever checked against these */
}

JNIEXPORT void JNICALL Java_com_tencent_scanlib_jni_QbarNative_auth(JNIEnv *env, jobject self, jobject context,
        jstring app, jstring sign, jstring licensePath, jobject result) {
    jclass type = (*env)->GetObjectClass(env, result);
    (*env)->SetIntField(env, result, (*env)->GetFieldID(env, type, "errorCode", "I"), 403);
    (*env)->SetObjectField(env, result, (*env)->GetFieldID(env, type, "errorMsg", "Ljava/lang/String;"),
            (*env)->NewStringUTF(env, "licence refused"));
}
