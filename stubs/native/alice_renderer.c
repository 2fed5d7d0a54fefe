/*
 * Stand-in for the native alice_renderer library behind com.daldetec.librenderer.Alice.
 * Plain: create hands out a handle and destroy frees it; every other call is taken and nothing
 * is drawn. A call that hands over glTF bytes with a ModelLoadCallback asks the callback once
 * for each "uri" the bytes name (data: URIs excepted), as a glTF loader fetches its files.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define ALICE(type, name) JNIEXPORT type JNICALL Java_com_daldetec_librenderer_Alice_##name

static void fetch_uris(JNIEnv *env, jbyteArray gltf, jint size, jobject callback)
{
    jint len = gltf == NULL ? 0 : (*env)->GetArrayLength(env, gltf);
    jclass cls;
    jmethodID load;
    char *text, *p, *end;

    if (size < len) {
        len = size;
    }
    if (len <= 0 || callback == NULL) {
        return;
    }
    cls = (*env)->GetObjectClass(env, callback);
    load = (*env)->GetMethodID(env, cls, "onModelLoaded", "(Ljava/lang/String;)[B");
    (*env)->DeleteLocalRef(env, cls);
    text = calloc((size_t) len + 1, 1);
    if (load == NULL || text == NULL) {
        free(text);
        return;
    }
    (*env)->GetByteArrayRegion(env, gltf, 0, len, (jbyte *) text);
    for (p = text; !(*env)->ExceptionCheck(env) && (p = strstr(p, "\"uri\"")) != NULL; ) {
        jstring uri;
        jobject data;

        p += 5 + strspn(p + 5, " \t\r\n");
        if (*p != ':') {
            continue;
        }
        p += 1 + strspn(p + 1, " \t\r\n");
        if (*p != '"') {
            continue;
        }
        if ((end = strchr(p + 1, '"')) == NULL) {
            break;
        }
        *end = '\0';
        uri = strncmp(p + 1, "data:", 5) == 0 ? NULL : (*env)->NewStringUTF(env, p + 1);
        p = end + 1;
        if (uri == NULL) {
            continue;
        }
        data = (*env)->CallObjectMethod(env, callback, load, uri);
        (*env)->DeleteLocalRef(env, uri);
        (*env)->DeleteLocalRef(env, data);
    }
    free(text);
}

ALICE(jlong, create)(JNIEnv *env, jobject self, jboolean loadResource)
{
    return (jlong) (intptr_t) calloc(1, 1);
}

ALICE(void, destroy)(JNIEnv *env, jobject self, jboolean destroyResource, jlong ptr)
{
    free((void *) (intptr_t) ptr);
}

ALICE(void, loadModelFromGLTF)(JNIEnv *env, jobject self, jbyteArray data, jint size,
                               jobject callback, jboolean defaultLight, jlong ptr)
{
    fetch_uris(env, data, size, callback);
}

ALICE(void, changeNode)(JNIEnv *env, jobject self, jstring node, jbyteArray values, jint size,
                        jobject callback, jlong ptr)
{
    fetch_uris(env, values, size, callback);
}

ALICE(void, changeNodes)(JNIEnv *env, jobject self, jstring name, jobjectArray subNodes,
                         jbyteArray values, jint size, jobject callback, jlong ptr)
{
    fetch_uris(env, values, size, callback);
}

/* The calls that only take their arguments. */
ALICE(void, createWindow)(JNIEnv *env, jobject self, jobject surface, jboolean recreate, jlong ptr) {}
ALICE(void, destroyWindow)(JNIEnv *env, jobject self, jlong ptr) {}
ALICE(void, resizeWindow)(JNIEnv *env, jobject self, jint width, jint height, jlong ptr) {}
ALICE(void, loadLight)(JNIEnv *env, jobject self, jbyteArray vertex, jint vertexSize,
                       jbyteArray fragment, jint fragmentSize, jlong ptr) {}
ALICE(void, changeMaterial)(JNIEnv *env, jobject self, jstring node, jbyteArray values,
                            jint size, jint offset, jbyte option, jlong ptr) {}
ALICE(void, changeAction)(JNIEnv *env, jobject self, jstring action, jlong ptr) {}
ALICE(void, destroyModel)(JNIEnv *env, jobject self, jlong ptr) {}
ALICE(void, drawFrame)(JNIEnv *env, jobject self, jlong ptr) {}
ALICE(void, manipulatorGrabBegin)(JNIEnv *env, jobject self, jint x, jint y, jboolean pan, jlong ptr) {}
ALICE(void, manipulatorGrabUpdate)(JNIEnv *env, jobject self, jint x, jint y, jlong ptr) {}
ALICE(void, manipulatorGrabEnd)(JNIEnv *env, jobject self, jlong ptr) {}
ALICE(void, manipulatorScroll)(JNIEnv *env, jobject self, jint x, jint y, jfloat delta, jlong ptr) {}
ALICE(void, manipulatorViewHome)(JNIEnv *env, jobject self, jlong ptr) {}
ALICE(void, manipulatorViewAll)(JNIEnv *env, jobject self, jlong ptr) {}
ALICE(void, setAnimCompletionCallback)(JNIEnv *env, jobject self, jobject callback, jlong ptr) {}
