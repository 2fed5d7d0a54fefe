/*
 * Checks the player-backed lower view: which raw clip it picks for a model and action, how looping
 * and the end of a one-shot clip return it to idle, how it follows an attached lifecycle, and that
 * its model survives saving view state. clip() reads the URI of the player's current media item.
 * ended() fakes the end of playback by sending STATE_ENDED straight through the player's private
 * listener set, so nothing is actually decoded.
 */
package com.daldetec.librenderer

import android.os.Parcelable
import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.daldetec.alice.R
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.upstream.RawResourceDataSource.buildRawResourceUri
import com.google.android.exoplayer2.util.ListenerSet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication

@RunWith(RobolectricTestRunner::class)
class AliceLowerMetaViewTest {
    private val view = AliceLowerMetaView(getApplication())

    private fun clip(v: AliceLowerMetaView = view) = v.player!!.currentMediaItem!!.localConfiguration!!.uri

    /** What the player tells its listeners when a clip has played to its end. */
    private fun ended() {
        val player = view.player!!
        @Suppress("UNCHECKED_CAST")
        val listeners = player.javaClass.getDeclaredField("listeners").apply { isAccessible = true }
            .get(player) as ListenerSet<Player.Listener>
        listeners.sendEvent(Player.EVENT_PLAYBACK_STATE_CHANGED) { it.onPlaybackStateChanged(Player.STATE_ENDED) }
    }

    @Test fun picksTheClipBySerialSuitAndAction() {
        // Suit 5 gets the suit0 clip, while suit 1 below gets its own clip.
        view.replaceModel(AliceModelBean(serial = 1, suit = 5), 0)
        assertEquals(buildRawResourceUri(R.raw.serial1_idle_suit0), clip())
        view.replaceModel(AliceModelBean(serial = 2, suit = 1), 0)
        assertEquals(buildRawResourceUri(R.raw.serial2_idle_suit1), clip())
        // Changing the action keeps serial and suit; only the action part of the clip changes.
        view.changeAction("like")
        assertEquals(buildRawResourceUri(R.raw.serial2_like_suit1), clip())
    }

    @Test fun idleLoopsAndLikePlaysOnceThenIdle() {
        view.replaceModel(AliceModelBean(serial = 1, suit = 2), 0)
        assertEquals(Player.REPEAT_MODE_ALL, view.player!!.repeatMode)
        view.changeAction("idle")
        view.changeAction("like")
        // Asking for idle while like is playing does not cut it short: the like clip stays
        // current.
        view.changeAction("idle")
        assertEquals(buildRawResourceUri(R.raw.serial1_like_suit2), clip())
        // The one-shot clip plays once with repeat off. After it ends, the view goes back to the
        // looping idle clip.
        assertEquals(Player.REPEAT_MODE_OFF, view.player!!.repeatMode)
        assertTrue(view.player!!.playWhenReady)
        ended()
        assertEquals(buildRawResourceUri(R.raw.serial1_idle_suit2), clip())
        assertEquals(Player.REPEAT_MODE_ALL, view.player!!.repeatMode)
    }

    @Test fun followsTheLifecycleAndDisposesOnDestroy() {
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry(this) }
        val lifecycle = owner.lifecycle
        view.attach(lifecycle)
        view.replaceModel(AliceModelBean(serial = 1, suit = 1), 0)
        view.pause()
        assertFalse(view.player!!.playWhenReady)
        lifecycle.currentState = Lifecycle.State.RESUMED
        // Reaching RESUMED restarts play even after the explicit pause().
        assertTrue(view.player!!.playWhenReady)
        lifecycle.currentState = Lifecycle.State.DESTROYED
        view.replaceModel(AliceModelBean(serial = 2, suit = 2), 0)
        view.dispose()
        // After DESTROYED, neither the new model nor dispose changes the current clip.
        assertEquals(buildRawResourceUri(R.raw.serial1_idle_suit1), clip())
        // Keeps owner referenced until here, since a LifecycleRegistry holds its owner only
        // weakly.
        assertNotNull(owner)
    }

    @Test fun saveAndRestoreKeepTheModel() {
        val bean = AliceModelBean(serial = 2, suit = 2, hairColor = "112233")
        // Hierarchy state is keyed by view id, so the restored view needs the same id 5.
        view.id = 5
        view.setModelInfo(bean)
        val state = SparseArray<Parcelable>().also(view::saveHierarchyState)
        val restored = AliceLowerMetaView(getApplication()).apply { id = 5; restoreHierarchyState(state) }
        assertEquals(buildRawResourceUri(R.raw.serial2_idle_suit2), clip(restored))
        // Saving the restored view again gives back the same bean under key 5, hair colour
        // included.
        val saved = SparseArray<Parcelable>().also(restored::saveHierarchyState)[5] as AliceLowerMetaView.SavedState
        assertEquals(bean, saved.model)
    }
}
