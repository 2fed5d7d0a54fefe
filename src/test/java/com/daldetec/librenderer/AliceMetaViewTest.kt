/*
 * Checks the GL-backed AliceMetaView against a RecordingAlice installed as its renderer. The
 * recorder logs each call and the text the view supplies for each file the renderer asks for.
 * setUp first makes the GPU an Adreno 640, then builds the view. surface() creates the surface and
 * installs the recorder, and idle() drains the shared "meta_render" worker looper, so tests call
 * it before reading the logs. The cases cover model and file loading, early actions, surface
 * teardown, the frame-rate poll, per-view threads, state restore and drags.
 */
package com.daldetec.librenderer

import android.os.Handler
import android.os.Parcelable
import android.util.SparseArray
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import com.daldetec.librenderer.RecordingAlice.Companion.field
import com.daldetec.librenderer.RecordingAlice.Companion.idle
import com.daldetec.librenderer.RecordingAlice.Companion.surface
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AliceMetaViewTest {
    @get:Rule val dir = TemporaryFolder()
    private lateinit var view: AliceMetaView

    @Before fun setUp() {
        RecordingAlice.initGpu("Adreno (TM) 640")
        view = AliceMetaView(getApplication(), null) {}
    }

    private fun file(name: String, text: String) = File(dir.root, name).writeText(text)

    @Test fun loadsTheModelAndItsFilesByName() {
        // The glTF uses generic file names, and the view answers each from the variant on disk.
        // Body_Normal.png comes from Body_2_Normal.png (serial 2), and Suit_BaseColor.png comes
        // from Suit_3_C7A583_BaseColor.png (suit 3).
        file("Alice_2.gltf", """{"buffers":[{"uri":"a.bin"}],"images":[{"uri": "Body_Normal.png"},
            {"uri":"Suit_BaseColor.png"},{"uri":"Eye_Metallic.png"},{"uri":"data:image/png;base64,AA"}]}""")
        file("Alice_2.bin", "model")
        file("Body_2_Normal.png", "body")
        file("Suit_3_C7A583_BaseColor.png", "suit")
        file("Hair_4.gltf", """{"buffers":[{"uri":"h.bin"}]}""")
        file("Hair_4.bin", "hair")
        // A decodable 2×2 PNG, unlike the text files, since it backs the "material body" call.
        RecordingAlice.png(File(dir.root, "Body_2_ECD0C8_BaseColor.png"))
        val bean = AliceModelBean(serial = 2, suit = 3, hair = 4, eye = 5, fileBasePath = dir.root.path)
        view.setModelInfo(bean)
        val alice = surface(view)
        view.prepareResource(bean)
        idle()
        val files = mapOf("a.bin" to "model", "Body_Normal.png" to "body", "Suit_BaseColor.png" to "suit",
            "Eye_Metallic.png" to "", "h.bin" to "hair")
        assertEquals(files, alice.files)
        // The order is part of the check: model, hair node, suit nodes, body material, idle
        // action, then resize.
        assertEquals(listOf("model", "node hair", "nodes SUIT", "material body", "action idle", "resize"), alice.calls)
    }

    @Test fun anActionBeforeTheModelIsReadyIsNotPlayed() {
        val bean = AliceModelBean(loadDefaultModel = true)
        view.setModelInfo(bean)
        val alice = surface(view)
        view.changeAction("like")
        idle()
        // Before prepareResource nothing reaches the renderer. The early like is dropped rather
        // than queued, since only one like follows the idle below.
        assertEquals(listOf<String>(), alice.calls)
        view.prepareResource(bean)
        view.changeAction("like")
        idle()
        assertEquals(listOf("model", "action idle", "resize", "action like"), alice.calls)
        // With the default model, Alice_1.bin is the only file asked for, answered with four NUL
        // characters.
        assertEquals(mapOf("Alice_1.bin" to "\u0000\u0000\u0000\u0000"), alice.files)
    }

    @Test fun disposeDestroysTheWindowOnce() {
        view.setModelInfo(AliceModelBean())
        val alice = surface(view)
        view.dispose()
        // The second dispose and the later surfaceDestroyed add nothing, so destroyWindow is
        // logged once.
        view.dispose()
        idle()
        view.surfaceDestroyed(view.holder)
        idle()
        assertEquals(listOf("destroyWindow"), alice.calls)
    }

    @Test fun aNewSurfaceIsDestroyedToo() {
        view.setModelInfo(AliceModelBean())
        val first = surface(view)
        view.surfaceDestroyed(view.holder)
        idle()
        // A surface created after the first is destroyed gets its own recorder, which must also
        // see destroyWindow.
        val second = surface(view)
        view.surfaceDestroyed(view.holder)
        idle()
        assertEquals(listOf("destroyWindow"), first.calls)
        assertEquals(listOf("destroyWindow"), second.calls)
    }

    @Test fun keepsPollingTheFrameRateAndStopsCountingFramesOnPause() {
        view.setModelInfo(AliceModelBean(loadDefaultModel = true))
        surface(view)
        val worker = shadowOf(AliceMetaView.getWorkerThread().looper)
        // Two seconds of worker time let the frame-rate poll run and schedule itself again.
        worker.idleFor(Duration.ofSeconds(2))
        assertTrue((field("workHandler").get(view) as Handler).hasMessages(99)) // the next FPS poll
        view.pause()
        val frames = field("mFpsCount").getInt(view)
        worker.idleFor(Duration.ofSeconds(1))
        // After pause the frame counter keeps its value through another second.
        assertEquals(frames, field("mFpsCount").getInt(view))
    }

    @Test fun aViewWithItsOwnThreadQuitsItWhenReplacedOrDisposed() {
        val own = AliceModelBean(singleModelInstance = false)
        // With singleModelInstance false, each setModelInfo gives the view its own looper thread,
        // read through workHandler.
        fun thread() = (field("workHandler").get(view) as Handler).looper.thread
        view.setModelInfo(own)
        val first = thread()
        view.setModelInfo(own)
        val second = thread()
        view.dispose()
        first.join(5000)
        second.join(5000)
        // Both the replaced thread and the current one must have ended, each within 5 s.
        assertFalse(first.isAlive || second.isAlive)
    }

    @Test fun restoreLoadsTheSavedModel() {
        view.id = 3
        view.setModelInfo(AliceModelBean(loadDefaultModel = true))
        val state = SparseArray<Parcelable>().also(view::saveHierarchyState)
        // The restored view first gets a plain bean. restoreHierarchyState, matched by id 3, then
        // loads the saved default model.
        val restored = AliceMetaView(getApplication(), null) {}.apply { id = 3; setModelInfo(AliceModelBean()) }
        val alice = surface(restored)
        restored.restoreHierarchyState(state)
        idle()
        assertEquals(listOf("model", "action idle", "resize"), alice.calls)
        assertEquals(mapOf("Alice_1.bin" to "\u0000\u0000\u0000\u0000"), alice.files)
    }

    @Test fun aDragGrabsAlongItsMainAxis() {
        view.setModelInfo(AliceModelBean())
        val alice = surface(view)
        // A 100 × 200 view sets the height the recorded y values are measured against.
        view.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(200, EXACTLY))
        fun touch(action: Int, x: Float, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        touch(ACTION_DOWN, 10f, 10f)
        touch(ACTION_MOVE, 12f, 60f)
        touch(ACTION_MOVE, 14f, 80f)
        touch(ACTION_UP, 14f, 80f)
        touch(ACTION_DOWN, 10f, 10f)
        touch(ACTION_MOVE, 60f, 20f)
        // The first drag is mainly vertical (Δ2, Δ50). It pans, with y flipped against height 200:
        // 60 → 140, then 80 → 120. The second drag is mainly horizontal (Δ50, Δ10). It grabs with
        // pan off and y held at 0. end calls come before each grab and after the release.
        val calls = listOf("end", "end", "grab 12,140 pan=true", "update 14,120", "end", "end", "end", "grab 60,0 pan=false")
        assertEquals(calls, alice.calls)
    }
}
