package com.daldetec.librenderer

import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

/** The renderer as a test sees it: what the view asks of it, handed on to the stand-in. */
class RecordingAlice : Alice(true) {
    val calls = mutableListOf<String>()
    /** Each file the stand-in asked for, with the text the view answered. */
    val files = mutableMapOf<String, String>()

    private fun rec(cb: ModelLoadCallback) = ModelLoadCallback { n -> cb.onModelLoaded(n).also { files[n] = String(it) } }
    override fun loadModelFromGLTF(d: ByteArray, s: Int, cb: ModelLoadCallback, l: Boolean, p: Long) =
        super.loadModelFromGLTF(d, s, rec(cb), l, p).also { calls += "model" }
    override fun changeNode(n: String, v: ByteArray, s: Int, cb: ModelLoadCallback, p: Long) =
        super.changeNode(n, v, s, rec(cb), p).also { calls += "node $n" }
    override fun changeNodes(n: String, sub: Array<String>, v: ByteArray, s: Int, cb: ModelLoadCallback, p: Long) =
        super.changeNodes(n, sub, v, s, rec(cb), p).also { calls += "nodes $n" }
    override fun changeMaterial(n: String, v: ByteArray, w: Int, h: Int, o: Byte, p: Long) { calls += "material $n" }
    override fun changeAction(a: String, p: Long) { calls += "action $a" }
    override fun resizeWindow(w: Int, h: Int, p: Long) { calls += "resize" }
    override fun setAnimCompletionCallback(cb: AnimCompletionCallback, p: Long) { calls += "animCallback" }
    override fun destroyWindow(p: Long) { calls += "destroyWindow" }
    override fun manipulatorGrabBegin(x: Int, y: Int, pan: Boolean, p: Long) { calls += "grab $x,$y pan=$pan" }
    override fun manipulatorGrabUpdate(x: Int, y: Int, p: Long) { calls += "update $x,$y" }
    override fun manipulatorGrabEnd(p: Long) { calls += "end" }

    companion object {
        /** A fresh AliceInit on a device that knew no GL renderer, initialized as the app does once it learns one. */
        fun initGpu(renderer: String) {
            ShadowChoreographer.setPaused(true) // frames only as the clock moves, not in a busy loop
            freshAliceInit()
            getApplication().getSharedPreferences("alice_renderer", 0).edit().clear().commit()
            AliceInit.getInstance().initGpuInfo(getApplication(), null, null)
            AliceInit.getInstance().syncGLInfo(renderer, "vendor", "OpenGL ES 3.2", "")
        }

        fun png(file: File) = ImageIO.write(BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", file)

        /** Runs what the views have posted to the "meta_render" thread. */
        fun idle() = shadowOf(AliceMetaView.getWorkerThread().looper).idle()

        /** Creates the view's surface, then puts a recording renderer in place of the one it made. */
        fun surface(view: AliceMetaView): RecordingAlice {
            view.surfaceCreated(view.holder)
            idle()
            return RecordingAlice().also { field("alice").set(view, it) }
        }

        /** A private field of AliceMetaView, made readable. */
        fun field(name: String) = AliceMetaView::class.java.getDeclaredField(name).apply { isAccessible = true }
    }
}
