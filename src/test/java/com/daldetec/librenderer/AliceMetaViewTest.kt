package com.daldetec.librenderer

import android.os.Parcelable
import android.util.SparseArray
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.MotionEvent.ACTION_MOVE
import android.view.MotionEvent.ACTION_UP
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import com.daldetec.librenderer.RecordingAlice.Companion.idle
import com.daldetec.librenderer.RecordingAlice.Companion.surface
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication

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
        file("Alice_2.gltf", """{"buffers":[{"uri":"a.bin"}],"images":[{"uri": "Body_Normal.png"},
            {"uri":"Suit_BaseColor.png"},{"uri":"Eye_Metallic.png"},{"uri":"data:image/png;base64,AA"}]}""")
        file("Alice_2.bin", "model")
        file("Body_2_Normal.png", "body")
        file("Suit_3_C7A583_BaseColor.png", "suit")
        file("Hair_4.gltf", """{"buffers":[{"uri":"h.bin"}]}""")
        file("Hair_4.bin", "hair")
        RecordingAlice.png(File(dir.root, "Body_2_ECD0C8_BaseColor.png"))
        val bean = AliceModelBean(serial = 2, suit = 3, hair = 4, eye = 5, fileBasePath = dir.root.path)
        view.setModelInfo(bean)
        val alice = surface(view)
        view.prepareResource(bean)
        idle()
        val files = mapOf("a.bin" to "model", "Body_Normal.png" to "body", "Suit_BaseColor.png" to "suit",
            "Eye_Metallic.png" to "", "h.bin" to "hair")
        assertEquals(files, alice.files)
        assertEquals(listOf("model", "node hair", "nodes SUIT", "material body", "action idle", "resize"), alice.calls)
    }

    @Test fun anActionBeforeTheModelIsReadyIsNotPlayed() {
        val bean = AliceModelBean(loadDefaultModel = true)
        view.setModelInfo(bean)
        val alice = surface(view)
        view.changeAction("like")
        idle()
        assertEquals(listOf<String>(), alice.calls)
        view.prepareResource(bean)
        view.changeAction("like")
        idle()
        assertEquals(listOf("model", "action idle", "resize", "action like"), alice.calls)
        assertEquals(mapOf("Alice_1.bin" to "\u0000\u0000\u0000\u0000"), alice.files)
    }

    @Test fun disposeDestroysTheWindowOnce() {
        view.setModelInfo(AliceModelBean())
        val alice = surface(view)
        view.dispose()
        view.dispose()
        idle()
        view.surfaceDestroyed(view.holder)
        idle()
        assertEquals(listOf("destroyWindow"), alice.calls)
    }

    @Test fun restoreLoadsTheSavedModel() {
        view.id = 3
        view.setModelInfo(AliceModelBean(loadDefaultModel = true))
        val state = SparseArray<Parcelable>().also(view::saveHierarchyState)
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
        view.measure(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(200, EXACTLY))
        fun touch(action: Int, x: Float, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        touch(ACTION_DOWN, 10f, 10f)
        touch(ACTION_MOVE, 12f, 60f)
        touch(ACTION_MOVE, 14f, 80f)
        touch(ACTION_UP, 14f, 80f)
        touch(ACTION_DOWN, 10f, 10f)
        touch(ACTION_MOVE, 60f, 20f)
        val calls = listOf("end", "end", "grab 12,140 pan=true", "update 14,120", "end", "end", "end", "grab 60,0 pan=false")
        assertEquals(calls, alice.calls)
    }
}
