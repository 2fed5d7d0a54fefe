/*
 * Stand-in for the native alice_renderer library behind com.daldetec.librenderer.Alice.
 * It keeps a small renderer state per handle (window, size, action, frame count, callbacks)
 * and, for model loads, walks the glTF JSON and asks the ModelLoadCallback for every external
 * "uri" the way a glTF loader fetches buffers and images. Nothing is drawn.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    jboolean load_resource;
    jboolean has_window;
    jint width;
    jint height;
    jboolean model_loaded;
    jboolean default_light;
    jboolean light_loaded;
    jint light_bytes;
    char *action;
    jobject anim_callback;
    jlong frame_count;
    jint node_changes;
    jint material_changes;
    jint resources_requested;
    jlong resource_bytes;
    jboolean grabbing;
    jboolean pan;
    jint grab_x;
    jint grab_y;
    jfloat zoom;
} AliceState;

static AliceState *state_of(jlong ptr)
{
    return (AliceState *) (intptr_t) ptr;
}

/* Number of usable bytes: size clamped to [0, array length]; 0 for a null array. */
static jint usable_size(JNIEnv *env, jbyteArray array, jint size)
{
    jint length;

    if (array == NULL || size <= 0) {
        return 0;
    }
    length = (*env)->GetArrayLength(env, array);
    return size < length ? size : length;
}

/* Decodes one UTF-8 sequence at text[*pos] (invalid bytes give U+FFFD) and advances *pos. */
static uint32_t next_code_point(const unsigned char *text, jint len, jint *pos)
{
    unsigned char c = text[*pos];
    int extra;
    uint32_t cp;
    int i;

    if (c < 0x80) {
        (*pos)++;
        return c;
    }
    if ((c & 0xE0) == 0xC0) {
        extra = 1;
        cp = c & 0x1F;
    } else if ((c & 0xF0) == 0xE0) {
        extra = 2;
        cp = c & 0x0F;
    } else if ((c & 0xF8) == 0xF0) {
        extra = 3;
        cp = c & 0x07;
    } else {
        (*pos)++;
        return 0xFFFD;
    }
    if (*pos + extra >= len) {
        (*pos)++;
        return 0xFFFD;
    }
    for (i = 1; i <= extra; i++) {
        if ((text[*pos + i] & 0xC0) != 0x80) {
            (*pos)++;
            return 0xFFFD;
        }
        cp = (cp << 6) | (text[*pos + i] & 0x3F);
    }
    *pos += extra + 1;
    return cp > 0x10FFFF ? 0xFFFD : cp;
}

static int hex_value(unsigned char c)
{
    if (c >= '0' && c <= '9') {
        return c - '0';
    }
    if (c >= 'a' && c <= 'f') {
        return c - 'a' + 10;
    }
    if (c >= 'A' && c <= 'F') {
        return c - 'A' + 10;
    }
    return -1;
}

/*
 * Reads the JSON string whose opening quote is at text[*pos]. When out is not NULL the decoded
 * UTF-16 units are written there (out must hold len units) and their count is stored in *out_len.
 * Leaves *pos after the closing quote. Returns 0 if the string is not terminated.
 */
static int read_json_string(const unsigned char *text, jint len, jint *pos,
                            jchar *out, jint *out_len)
{
    jint p = *pos + 1;
    jint n = 0;

    while (p < len) {
        unsigned char c = text[p];

        if (c == '"') {
            *pos = p + 1;
            if (out_len != NULL) {
                *out_len = n;
            }
            return 1;
        }
        if (c == '\\') {
            jchar unit;

            if (p + 1 >= len) {
                break;
            }
            c = text[p + 1];
            p += 2;
            switch (c) {
            case 'b': unit = '\b'; break;
            case 'f': unit = '\f'; break;
            case 'n': unit = '\n'; break;
            case 'r': unit = '\r'; break;
            case 't': unit = '\t'; break;
            case 'u': {
                int i;
                unit = 0;
                for (i = 0; i < 4 && p < len && hex_value(text[p]) >= 0; i++, p++) {
                    unit = (jchar) ((unit << 4) | hex_value(text[p]));
                }
                break;
            }
            default: unit = c; break;
            }
            if (out != NULL) {
                out[n] = unit;
            }
            n++;
        } else {
            uint32_t cp = next_code_point(text, len, &p);

            if (cp >= 0x10000) {
                cp -= 0x10000;
                if (out != NULL) {
                    out[n] = (jchar) (0xD800 + (cp >> 10));
                    out[n + 1] = (jchar) (0xDC00 + (cp & 0x3FF));
                }
                n += 2;
            } else {
                if (out != NULL) {
                    out[n] = (jchar) cp;
                }
                n++;
            }
        }
    }
    *pos = len;
    return 0;
}

static jint skip_space(const unsigned char *text, jint len, jint pos)
{
    while (pos < len && (text[pos] == ' ' || text[pos] == '\t' ||
                         text[pos] == '\n' || text[pos] == '\r')) {
        pos++;
    }
    return pos;
}

static int is_key_uri(const jchar *s, jint n)
{
    return n == 3 && s[0] == 'u' && s[1] == 'r' && s[2] == 'i';
}

static int is_data_uri(const jchar *s, jint n)
{
    static const char prefix[] = "data:";
    jint i;

    if (n < 5) {
        return 0;
    }
    for (i = 0; i < 5; i++) {
        jchar c = s[i];
        if (c >= 'A' && c <= 'Z') {
            c = (jchar) (c - 'A' + 'a');
        }
        if (c != (jchar) prefix[i]) {
            return 0;
        }
    }
    return 1;
}

/*
 * Scans the first size bytes of gltf for "uri": "<value>" pairs and hands each non-data uri to
 * callback.onModelLoaded(String) in order. Returns after a Java exception, leaving it pending.
 */
static void fetch_resources(JNIEnv *env, AliceState *state, jbyteArray gltf, jint size,
                            jobject callback)
{
    jint len = usable_size(env, gltf, size);
    unsigned char *text;
    jchar *buf;
    jmethodID on_loaded = NULL;
    jint pos = 0;

    if (len == 0) {
        return;
    }
    text = malloc((size_t) len);
    buf = malloc((size_t) len * sizeof(jchar));
    if (text == NULL || buf == NULL) {
        free(text);
        free(buf);
        return;
    }
    (*env)->GetByteArrayRegion(env, gltf, 0, len, (jbyte *) text);

    if (callback != NULL) {
        jclass cls = (*env)->GetObjectClass(env, callback);
        on_loaded = (*env)->GetMethodID(env, cls, "onModelLoaded", "(Ljava/lang/String;)[B");
        (*env)->DeleteLocalRef(env, cls);
        if (on_loaded == NULL) {
            goto done;
        }
    }

    while (pos < len) {
        jint n;

        if (text[pos] != '"') {
            pos++;
            continue;
        }
        if (!read_json_string(text, len, &pos, buf, &n)) {
            break;
        }
        if (!is_key_uri(buf, n)) {
            continue;
        }
        pos = skip_space(text, len, pos);
        if (pos >= len || text[pos] != ':') {
            continue;
        }
        pos = skip_space(text, len, pos + 1);
        if (pos >= len || text[pos] != '"') {
            continue;
        }
        if (!read_json_string(text, len, &pos, buf, &n)) {
            break;
        }
        if (is_data_uri(buf, n)) {
            continue;
        }
        state->resources_requested++;
        if (on_loaded != NULL) {
            jstring uri = (*env)->NewString(env, buf, n);
            jbyteArray data;

            if (uri == NULL) {
                break;
            }
            data = (jbyteArray) (*env)->CallObjectMethod(env, callback, on_loaded, uri);
            (*env)->DeleteLocalRef(env, uri);
            if ((*env)->ExceptionCheck(env)) {
                break;
            }
            if (data != NULL) {
                state->resource_bytes += (*env)->GetArrayLength(env, data);
                (*env)->DeleteLocalRef(env, data);
            }
        }
    }

done:
    free(text);
    free(buf);
}

JNIEXPORT jlong JNICALL
Java_com_daldetec_librenderer_Alice_create(JNIEnv *env, jobject thiz, jboolean bLoadResource)
{
    AliceState *state = calloc(1, sizeof(AliceState));

    (void) env;
    (void) thiz;
    if (state == NULL) {
        return 0;
    }
    state->load_resource = bLoadResource;
    return (jlong) (intptr_t) state;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_destroy(JNIEnv *env, jobject thiz, jboolean bDestroyResource,
                                            jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) thiz;
    (void) bDestroyResource;
    if (state == NULL) {
        return;
    }
    if (state->anim_callback != NULL) {
        (*env)->DeleteGlobalRef(env, state->anim_callback);
    }
    free(state->action);
    free(state);
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_createWindow(JNIEnv *env, jobject thiz, jobject surface,
                                                 jboolean recreate, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) env;
    (void) thiz;
    (void) recreate;
    if (state == NULL) {
        return;
    }
    state->has_window = surface != NULL ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_destroyWindow(JNIEnv *env, jobject thiz, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) env;
    (void) thiz;
    if (state == NULL) {
        return;
    }
    state->has_window = JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_resizeWindow(JNIEnv *env, jobject thiz, jint width,
                                                 jint height, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) env;
    (void) thiz;
    if (state == NULL) {
        return;
    }
    state->width = width;
    state->height = height;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_loadModelFromGLTF(JNIEnv *env, jobject thiz, jbyteArray data,
                                                      jint size, jobject callback,
                                                      jboolean enableDefaultLight, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) thiz;
    if (state == NULL) {
        return;
    }
    state->default_light = enableDefaultLight;
    fetch_resources(env, state, data, size, callback);
    state->model_loaded = usable_size(env, data, size) > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_loadLight(JNIEnv *env, jobject thiz, jbyteArray vertexData,
                                              jint vertexSize, jbyteArray fragmentData,
                                              jint fragSize, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) thiz;
    if (state == NULL) {
        return;
    }
    state->light_bytes = usable_size(env, vertexData, vertexSize)
                         + usable_size(env, fragmentData, fragSize);
    state->light_loaded = state->light_bytes > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_changeNode(JNIEnv *env, jobject thiz, jstring nodeName,
                                               jbyteArray values, jint sizeInFloat,
                                               jobject callback, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) thiz;
    if (state == NULL || nodeName == NULL) {
        return;
    }
    fetch_resources(env, state, values, sizeInFloat, callback);
    state->node_changes++;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_changeNodes(JNIEnv *env, jobject thiz, jstring name,
                                                jobjectArray subNodeNames, jbyteArray values,
                                                jint sizeInFloat, jobject callback,
                                                jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) thiz;
    if (state == NULL || name == NULL) {
        return;
    }
    fetch_resources(env, state, values, sizeInFloat, callback);
    if (subNodeNames != NULL) {
        state->node_changes += (*env)->GetArrayLength(env, subNodeNames);
    }
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_changeMaterial(JNIEnv *env, jobject thiz, jstring nodeName,
                                                   jbyteArray values, jint sizeInFloat,
                                                   jint offset, jbyte option, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) env;
    (void) thiz;
    (void) sizeInFloat;
    (void) offset;
    (void) option;
    if (state == NULL || nodeName == NULL || values == NULL) {
        return;
    }
    state->material_changes++;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_changeAction(JNIEnv *env, jobject thiz, jstring actionName,
                                                 jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);
    const char *chars;
    char *copy;

    (void) thiz;
    if (state == NULL || actionName == NULL) {
        return;
    }
    chars = (*env)->GetStringUTFChars(env, actionName, NULL);
    if (chars == NULL) {
        return;
    }
    copy = malloc(strlen(chars) + 1);
    if (copy != NULL) {
        strcpy(copy, chars);
        free(state->action);
        state->action = copy;
    }
    (*env)->ReleaseStringUTFChars(env, actionName, chars);
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_destroyModel(JNIEnv *env, jobject thiz, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) env;
    (void) thiz;
    if (state == NULL) {
        return;
    }
    state->model_loaded = JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_drawFrame(JNIEnv *env, jobject thiz, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) env;
    (void) thiz;
    if (state == NULL) {
        return;
    }
    state->frame_count++;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_manipulatorGrabBegin(JNIEnv *env, jobject thiz, jint x,
                                                         jint y, jboolean bPan, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) env;
    (void) thiz;
    if (state == NULL) {
        return;
    }
    state->grabbing = JNI_TRUE;
    state->pan = bPan;
    state->grab_x = x;
    state->grab_y = y;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_manipulatorGrabUpdate(JNIEnv *env, jobject thiz, jint x,
                                                          jint y, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) env;
    (void) thiz;
    if (state == NULL || !state->grabbing) {
        return;
    }
    state->grab_x = x;
    state->grab_y = y;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_manipulatorGrabEnd(JNIEnv *env, jobject thiz, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) env;
    (void) thiz;
    if (state == NULL) {
        return;
    }
    state->grabbing = JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_manipulatorScroll(JNIEnv *env, jobject thiz, jint x, jint y,
                                                      jfloat delta, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) env;
    (void) thiz;
    (void) x;
    (void) y;
    if (state == NULL) {
        return;
    }
    state->zoom += delta;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_manipulatorViewHome(JNIEnv *env, jobject thiz, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) env;
    (void) thiz;
    if (state == NULL) {
        return;
    }
    state->grabbing = JNI_FALSE;
    state->zoom = 0.0f;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_manipulatorViewAll(JNIEnv *env, jobject thiz, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) env;
    (void) thiz;
    if (state == NULL) {
        return;
    }
    state->grabbing = JNI_FALSE;
    state->zoom = 0.0f;
}

JNIEXPORT void JNICALL
Java_com_daldetec_librenderer_Alice_setAnimCompletionCallback(JNIEnv *env, jobject thiz,
                                                              jobject callback, jlong nativePtr)
{
    AliceState *state = state_of(nativePtr);

    (void) thiz;
    if (state == NULL) {
        return;
    }
    if (state->anim_callback != NULL) {
        (*env)->DeleteGlobalRef(env, state->anim_callback);
        state->anim_callback = NULL;
    }
    if (callback != NULL) {
        state->anim_callback = (*env)->NewGlobalRef(env, callback);
    }
}
