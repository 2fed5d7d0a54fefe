/*
 * Java side of the native renderer. The constructor creates a native instance and keeps its
 * handle, and every other native method takes that handle back as its last argument. The calls
 * cover the window lifecycle, glTF model and lighting loading, node, material and action changes,
 * frame drawing, camera manipulation and an animation completion callback.
 */
package com.daldetec.librenderer;

import android.view.Surface;

import androidx.annotation.Keep;

public class Alice {

    @Keep
    public interface AnimCompletionCallback {
        void onAnimationCompleted();
    }

    @Keep
    public interface ModelLoadCallback {
        /**
         * Given a resource name during loading, it returns the bytes to use for that name.
         */
        byte[] onModelLoaded(String name);
    }

    /**
     * Holds the handle returned by create. Callers fetch it through getNativePtr and pass it to
     * each native method.
     */
    private long mNativePtr = 0;

    public Alice(boolean bLoadResource) {
        this.mNativePtr = create(bLoadResource);
    }

    public long getNativePtr() {
        return mNativePtr;
    }

    public native long create(boolean bLoadResource);
    public native void destroy(boolean bDestroyResource, long nativePtr);

    public native void createWindow(Surface surface, boolean recreate, long nativePtr);
    public native void destroyWindow(long nativePtr);
    public native void resizeWindow(int width, int height, long nativePtr);

    public native void loadModelFromGLTF(byte[] data, int size, ModelLoadCallback callback, boolean enableDefaultLight, long nativePtr);
    public native void loadLight(byte[] skyboxData, int skyboxSize, byte[] iblData, int iblSize, long nativePtr);

    public native void changeNode(String nodeName, byte[] values, int sizeInFloat, ModelLoadCallback callback, long nativePtr);
    public native void changeNodes(String name, String[] subNodeNames, byte[] values, int sizeInFloat, ModelLoadCallback callback, long nativePtr);
    public native void changeMaterial(String nodeName, byte[] values, int width, int height, byte option, long nativePtr);
    public native void changeAction(String actionName, long nativePtr);
    public native void destroyModel(long nativePtr);

    public native void drawFrame(long nativePtr);

    public native void manipulatorGrabBegin(int x, int y, boolean bPan, long nativePtr);
    public native void manipulatorGrabUpdate(int x, int y, long nativePtr);
    public native void manipulatorGrabEnd(long nativePtr);
    public native void manipulatorScroll(int x, int y, float delta, long nativePtr);
    public native void manipulatorViewHome(long nativePtr);
    public native void manipulatorViewAll(long nativePtr);

    public native void setAnimCompletionCallback(AnimCompletionCallback callback, long nativePtr);
}
