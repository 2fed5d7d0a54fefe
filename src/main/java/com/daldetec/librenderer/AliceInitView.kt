/*
 * Provides a GLSurfaceView that asks for an OpenGL ES 3 context and draws only on demand. Its
 * renderer logs draw and resize callbacks. When the surface is created, it reads the GL renderer,
 * vendor, version and extension strings and hands them to the AliceInit singleton through
 * syncGLInfo. Any exception during this is logged and passed to the singleton's status listener,
 * if one is set.
 */
package com.daldetec.librenderer

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.util.Log

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class AliceInitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GLSurfaceView(context, attrs) {
    private val aliceRenderer: AliceRenderer

    init {
        // This call must come before setRenderer, because GLSurfaceView fixes the context version
        // once its render thread starts.
        setEGLContextClientVersion(3)
        aliceRenderer = AliceRenderer()
        setRenderer(aliceRenderer)
        // This call must come after setRenderer. In this mode, a frame is drawn only on
        // requestRender or on surface creation or resize.
        setRenderMode(RENDERMODE_WHEN_DIRTY)
    }


    inner class AliceRenderer : Renderer {
        override fun onDrawFrame(gl: GL10?) {
            Log.i("AliceInitView", "onDrawFrame")
        }

        override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
            Log.i("AliceInitView", "onSurfaceChanged")
        }

        override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
            // This runs on the render thread. If gl is null, nothing is queried or reported.
            gl?.run {
                try {
                    val renderer = glGetString(GL10.GL_RENDERER)
                    val vendor = glGetString(GL10.GL_VENDOR)
                    val version = glGetString(GL10.GL_VERSION)
                    val extensions = glGetString(GL10.GL_EXTENSIONS)
                    Log.i(
                        "AliceInitView",
                        "surfaceCreated >> $renderer , $vendor, $version, $extensions"
                    )
                    AliceInit.getInstance()
                        .syncGLInfo(renderer, vendor, version, extensions)
                } catch (e: Exception) {
                    Log.e("AliceInitView", "init renderer", e)
                    AliceInit.getInstance().aliceStatusListener?.onError(
                        "AliceInitView#onSurfaceCreated#Error",
                        e
                    )
                }
            }
        }

    }
}
