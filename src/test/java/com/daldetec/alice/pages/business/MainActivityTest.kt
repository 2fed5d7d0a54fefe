/*
 * Checks MainActivity's GPU probe. On a first launch the content view holds exactly one
 * AliceInitView. Once its renderer's surface-created callback runs with a faked GL10, AliceInit
 * reports initialized, the renderer name is stored in "alice_renderer" preferences and a line is
 * written to files under "logan". After freshAliceInit, a second launch adds no probe and
 * AliceInit still reports initialized. freshAliceInit also runs before and after each test.
 */
package com.daldetec.alice.pages.business

import android.opengl.GLSurfaceView
import android.view.ViewGroup
import com.daldetec.librenderer.AliceInit
import com.daldetec.librenderer.AliceInitView
import com.daldetec.librenderer.freshAliceInit
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.Proxy
import javax.microedition.khronos.opengles.GL10

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before @After
    fun fresh() {
        freshAliceInit()
    }

    /**
     * Launches the activity and keeps only the direct children of android.R.id.content that are
     * AliceInitView.
     */
    private fun startProbes(): List<AliceInitView> {
        val content = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            .findViewById<ViewGroup>(android.R.id.content)
        return (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<AliceInitView>()
    }

    @Test
    fun probesGpuOnceThenUsesCachedInfo() {
        val probes = startProbes()
        assertEquals(1, probes.size)
        assertFalse(AliceInit.getInstance().isInitialized)
        val strings = mapOf(GL10.GL_RENDERER to "Adreno (TM) 640", GL10.GL_VENDOR to "Qualcomm",
            GL10.GL_VERSION to "OpenGL ES 3.2", GL10.GL_EXTENSIONS to "GL_OES_EGL_image")
        // A dynamic proxy for GL10 that answers each call by looking up its first argument in
        // strings, so glGetString returns the four values above.
        val gl = Proxy.newProxyInstance(GL10::class.java.classLoader, arrayOf(GL10::class.java)) { _, _, args -> strings[args[0]] } as GL10
        // aliceRenderer is private, so reflection opens it, and onSurfaceCreated is called
        // directly with the proxy and a null config.
        val renderer = AliceInitView::class.java.getDeclaredField("aliceRenderer").apply { isAccessible = true }
        (renderer.get(probes[0]) as GLSurfaceView.Renderer).onSurfaceCreated(gl, null)

        assertTrue(AliceInit.getInstance().isInitialized)
        assertEquals("Adreno (TM) 640", app.getSharedPreferences("alice_renderer", 0).getString("sys_gl_renderer", null))
        // Joins the text of every file in files/logan. The !! throws if the directory doesn't
        // exist.
        val logan = File(app.filesDir, "logan").listFiles()!!.joinToString { it.readText() }
        assertTrue(logan.contains("renderer >> Adreno (TM) 640 , vendor >> Qualcomm , glESVersion>> OpenGL ES 3.2"))

        // Resets again before the second launch. That launch must add no probe, and AliceInit must
        // still be initialized afterwards.
        freshAliceInit()
        assertEquals(listOf<AliceInitView>(), startProbes())
        assertTrue(AliceInit.getInstance().isInitialized)
    }
}
