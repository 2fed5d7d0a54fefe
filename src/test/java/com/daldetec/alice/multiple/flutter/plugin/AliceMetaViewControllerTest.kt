/*
 * Creates "flutter_filament_plugin.view" platform views through an engine that holds AlicePlugin.
 * It checks how creation params become an AliceModelBean, which view class the GPU name selects,
 * and how calls on the view's own channel reach its renderer. RecordingAlice fakes the GPU and the
 * render surface and records the calls made on it, and idle lets queued work run. The model is
 * read back from the view's saved hierarchy state.
 */
package com.daldetec.alice.multiple.flutter.plugin

import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import com.daldetec.librenderer.AliceLowerMetaView
import com.daldetec.librenderer.AliceMetaView
import com.daldetec.librenderer.AliceModelBean
import com.daldetec.librenderer.RecordingAlice
import com.daldetec.librenderer.RecordingAlice.Companion.idle
import host.DartResult
import io.flutter.embedding.engine.FlutterEngine
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication

@RunWith(RobolectricTestRunner::class)
class AliceMetaViewControllerTest {
    @get:Rule val dir = TemporaryFolder()
    /**
     * Built once per test instance with the plugin added, so its platform views controller can
     * create these views.
     */
    private val engine = FlutterEngine(getApplication()).apply { plugins.add(AlicePlugin()) }

    /**
     * Sets a GPU name before each test; the low-performance test replaces it.
     */
    @Before fun setUp() = RecordingAlice.initGpu("Adreno (TM) 640")

    /**
     * View id 7 is what puts the _7 suffix on CHANNEL.
     */
    private fun create(vararg params: Pair<String, Any>): View = engine.platformViewsController
        .createPlatformView(getApplication(), "flutter_filament_plugin.view", 7, hashMapOf(*params)).view

    /**
     * The id must be set before saveHierarchyState, which files the state under id 1. The state is
     * tried as AliceMetaView.SavedState and otherwise cast to AliceLowerMetaView.SavedState.
     */
    private fun bean(view: View): AliceModelBean? {
        view.id = 1
        val state = SparseArray<Parcelable>().also(view::saveHierarchyState)[1]
        return (state as? AliceMetaView.SavedState)?.model ?: (state as AliceLowerMetaView.SavedState).model
    }

    private fun call(method: String, args: Any? = null) =
        DartResult().also { engine.dartExecutor.invokePlatformMethod(CHANNEL, method, args, it) }

    @Test fun fillsTheModelFromTheCreationParams() {
        // "x" is not a model key and is dropped, since the bean is compared without it.
        val view = create("serial" to 2, "hair" to 3, "suitColor" to "AABBCC", "fileBasePath" to "/m", "x" to 1)
        assertTrue(view is AliceMetaView)
        assertEquals(AliceModelBean(serial = 2, hair = 3, suitColor = "AABBCC", fileBasePath = "/m"), bean(view))
        // When loadDefaultModel is true, only skin is kept, as the string "5". serial, suit, hair
        // and eye stay at the bean's defaults.
        val default = create("serial" to 2, "suit" to 3, "hair" to 4, "eye" to 2, "skin" to 5,
            "loadDefaultModel" to true)
        assertEquals(AliceModelBean(skin = "5", loadDefaultModel = true), bean(default))
        // serial must be an Int; a String throws ClassCastException during creation.
        assertThrows(ClassCastException::class.java) { create("serial" to "2") }
    }

    @Test fun lowPerformanceShowsTheVideoAndReportsFinished() {
        // With this GPU name the lower-performance view is built, and it sends "finished" to Dart
        // once.
        RecordingAlice.initGpu("PowerVR Rogue GE8320")
        val dart = mutableListOf<String>()
        engine.dartExecutor.setDartMethodCallHandler(CHANNEL) { call, _ -> dart += call.method }
        val view = create("serial" to 2)
        assertTrue(view is AliceLowerMetaView)
        assertEquals(listOf("finished"), dart)
    }

    @Test fun theChannelReachesTheView() {
        // Model and texture files for changeModel to find under the temp folder; the names carry
        // part, index and colour code.
        File(dir.root, "Alice_1.gltf").writeText("{}")
        RecordingAlice.png(File(dir.root, "Body_1_ECD0C8_BaseColor.png"))
        RecordingAlice.png(File(dir.root, "Hair_2_c1_BaseColor.png"))
        val view = create() as AliceMetaView
        val alice = RecordingAlice.surface(view)
        // changeModel answers true and replaces the model with hair 4 and the new base path.
        assertEquals(true, call("changeModel", """{"hair":4,"fileBasePath":"${dir.root.path}"}""").value)
        idle()
        assertEquals(AliceModelBean(hair = 4, fileBasePath = dir.root.path), bean(view))
        // Cleared so that only the calls made below are compared.
        alice.calls.clear()
        val calls = listOf("changeColor" to """{"type":"hairColor","index":2,"colorCode":"c1"}""",
            "changeHair" to """{"hair":3}""", "changeSuit" to """{"suit":2}""", "playAction" to "{}",
            "playAction" to """{"action":"like"}""", "resetView" to null, "pause" to null, "resume" to null,
            "getMessageFromFlutterView" to null, "destroy" to null)
        // idle after each call lets its renderer work run before the next one, which keeps the
        // recorded order.
        val answers = calls.map { (method, args) -> call(method, args).value.also { idle() } }
        assertEquals(calls.map { true }, answers)
        // Ten channel calls leave nine recorded renderer calls, and the list must match exactly,
        // in order.
        assertEquals(listOf("material hair", "node hair", "nodes SUIT", "material body", "action idle",
            "action like", "resize", "animCallback", "destroyWindow"), alice.calls)
        // A method the view doesn't handle answers not implemented.
        assertTrue(call("rotate").notImplemented)
    }

    @Test fun disposeLeavesTheChannel() {
        // Disposing the view removes its channel handler, so a later call finds no handler.
        engine.platformViewsController.createPlatformView(getApplication(), "flutter_filament_plugin.view", 7, hashMapOf<String, Any>()).dispose()
        assertTrue(call("pause").notImplemented)
    }

    private companion object { const val CHANNEL = "flutter_filament_plugin.view_7" }
}
