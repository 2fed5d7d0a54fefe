/*
 * Plays short video clips from raw resources inside an ExoPlayer-backed player view, picking each
 * clip from the model's serial and suit and the requested action. setModelInfo, replaceModel,
 * changeAction and state restore all lead into realSetModelInfo, which picks the clip, sets the
 * repeat mode and prepares the player. A "like" clip plays once with repeat off; the STATE_ENDED
 * listener then clears isChangeAction and goes back to the looping idle clip of the same model. An
 * attached Lifecycle pauses playback on ON_PAUSE, plays on ON_RESUME and releases the player on
 * ON_DESTROY, after which the disposed flag makes realSetModelInfo return at once.
 */
package com.daldetec.librenderer

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

import com.daldetec.alice.R

import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.RawResourceDataSource

/**
 * The controller is switched off in init, so the view shows only video; the color, hair, suit and
 * reset calls of IAliceMetaView do nothing here.
 */
class AliceLowerMetaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : StyledPlayerView(context, attrs), StyledPlayerView.ControllerVisibilityListener, IAliceMetaView {
    private var aliceLifecycle: Lifecycle? = null
    private var hasAttachedToWindow = false
    private var isFilePrepared = false
    private var disposed = false
    /**
     * True only while a one-shot "like" clip is playing; changeAction sets it and the STATE_ENDED
     * branch clears it.
     */
    private var isChangeAction = false
    /**
     * Built on first access, which happens in init; decoder fallback lets ExoPlayer try another
     * decoder when the preferred one fails to initialize.
     */
    private val simpleExoPlayer: ExoPlayer by lazy {
        ExoPlayer.Builder(context, DefaultRenderersFactory(context).apply {
            setEnableDecoderFallback(true)
        }).build()
    }

    /**
     * Until setModelInfo or a restore replaces it, a changeAction call picks from the serial 1,
     * suit 0 clips.
     */
    private var modelData: AliceModelBean =
        AliceModelBean(serial = 1, suit = 0)

    init {
        setControllerVisibilityListener(this)
        setShutterBackgroundColor(android.graphics.Color.TRANSPARENT)
        controllerAutoShow = false
        useController = false
        // The video fills the view's height and its width follows the clip's aspect ratio.
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT

        simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL)
        simpleExoPlayer.addListener(object : Player.Listener {
            override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
                super.onMediaMetadataChanged(mediaMetadata)
                log("onMediaMetadataChanged")
            }

            override fun onPlaybackStateChanged(playbackState: Int) {
                super.onPlaybackStateChanged(playbackState)
                when (playbackState) {
                    Player.STATE_IDLE -> {
                        log("onPlaybackStateChanged >> Player.STATE_IDLE")
                    }
                    Player.STATE_BUFFERING -> {
                        log("onPlaybackStateChanged >> Player.STATE_BUFFERING")
                    }
                    Player.STATE_READY -> {
                        isFilePrepared = true
                        log("onPlaybackStateChanged >> Player.STATE_READY " + System.currentTimeMillis(), false)
                    }
                    // With REPEAT_MODE_ALL a single clip loops and never ends, so this branch runs
                    // only after a clip played with repeat off, that is a "like".
                    Player.STATE_ENDED -> {
                        log("onPlaybackStateChanged >> Player.STATE_ENDED  " + System.currentTimeMillis(), false)
                        // 结束后，重置绑定动作为 idle
                        if (isChangeAction) {
                            isChangeAction = false
                            simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL)
                            realSetModelInfo(modelData, "idle")
                        }
                    }
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                log("onPlayerError")
            }

            override fun onRenderedFirstFrame() {
                super.onRenderedFirstFrame()
                log("onRenderedFirstFrame " + System.currentTimeMillis() + " " + width + " " + height, false)
            }

            override fun onRepeatModeChanged(repeatMode: Int) {
                super.onRepeatModeChanged(repeatMode)
                log("onRepeatModeChanged >> $repeatMode")
            }
        })
        // Binding the player hands it this view's video surface.
        player = simpleExoPlayer
    }

    /**
     * Declared after init, but it is only used from attach, which runs after construction, so it
     * is already set by then.
     */
    private val aliceLifecycleObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_PAUSE) {
            log("Lifecycle.Event.ON_PAUSE hasAttachedToWindow >> $hasAttachedToWindow", true)
            // The disposed check keeps these calls away from a released player.
            if (simpleExoPlayer.isPlaying && !disposed) {
                simpleExoPlayer.pause()
            }
        }

        if (event == Lifecycle.Event.ON_RESUME) {
            log("Lifecycle.Event.ON_RESUME hasAttachedToWindow >> $hasAttachedToWindow", true)
            if (!simpleExoPlayer.isPlaying && !disposed) {
                simpleExoPlayer.play()
            }
        }

        if (event == Lifecycle.Event.ON_DESTROY) {
            log("Lifecycle.Event.ON_DESTROY", true)
            dispose()
        }
    }

    // 日志打印
    private fun log(any: Any?, isTrace: Boolean = false) {
        // Always writes to logcat; with isTrace the same text also goes to the AliceInit status
        // listener, and that step is skipped when no listener is set.
        Log.i("AliceLowerMetaView", any.toString())
        if (isTrace) {
            val statusListener = AliceInit.getInstance().aliceStatusListener ?: return
            statusListener.onSimpleTraceLog(any.toString())
        }
    }

    private fun realSetModelInfo(modelInfo: AliceModelBean, action: String?) {
        if (disposed) return
        // Stops the current clip while the new source is being prepared.
        if (simpleExoPlayer.isPlaying) {
            simpleExoPlayer.pause()
        }

        modelData = modelInfo
        // A suit outside 0..2 falls back to 0; for example suit 5 uses the suit0 clip.
        val suit = if (modelData.suit in 0..2) modelData.suit else 0
        // Any action other than "like", including null, picks the idle clip.
        val isIdleAction = action != "like"

        // Serial 2 uses the serial2 set and every other serial uses serial1; for example serial 2,
        // suit 1, "like" gives R.raw.serial2_like_suit1, and serial 3, suit 2, "idle" gives
        // R.raw.serial1_idle_suit2.
        val clipId = if (modelData.serial == 2) {
            when (suit) {
                1 -> {
                    if (isIdleAction) {
                        R.raw.serial2_idle_suit1
                    } else {
                        R.raw.serial2_like_suit1
                    }
                }
                2 -> {
                    if (isIdleAction) {
                        R.raw.serial2_idle_suit2
                    } else {
                        R.raw.serial2_like_suit2
                    }
                }
                else -> {
                    if (isIdleAction) {
                        R.raw.serial2_idle_suit0
                    } else {
                        R.raw.serial2_like_suit0
                    }
                }
            }
        } else {
            when (suit) {
                1 -> {
                    if (isIdleAction) {
                        R.raw.serial1_idle_suit1
                    } else {
                        R.raw.serial1_like_suit1
                    }
                }
                2 -> {
                    if (isIdleAction) {
                        R.raw.serial1_idle_suit2
                    } else {
                        R.raw.serial1_like_suit2
                    }
                }
                else -> {
                    if (isIdleAction) {
                        R.raw.serial1_idle_suit0
                    } else {
                        R.raw.serial1_like_suit0
                    }
                }
            }
        }
        // The raw resource URI is read through DefaultDataSource, which handles raw resource URIs.
        val sourceUri = RawResourceDataSource.buildRawResourceUri(clipId)
        val mediaSource = ProgressiveMediaSource.Factory(DefaultDataSource.Factory(context))
            .createMediaSource(MediaItem.fromUri(sourceUri))
        // Only "idle" loops. Any other action plays once, so STATE_ENDED fires and the listener
        // returns to idle.
        if (action == "idle") {
            simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_ALL)
        } else {
            simpleExoPlayer.setRepeatMode(Player.REPEAT_MODE_OFF)
        }
        // Replaces the current item. Because playWhenReady is true, the clip starts as soon as
        // prepare reaches the ready state.
        simpleExoPlayer.setMediaSource(mediaSource)
        simpleExoPlayer.setPlayWhenReady(true)
        simpleExoPlayer.prepare()
    }

    /**
     * Removing before adding keeps one registration when the same lifecycle is attached again.
     * addObserver brings the observer up to the lifecycle's current state, so attaching to a
     * resumed lifecycle sends ON_RESUME and starts playback.
     */
    override fun attach(lifecycle: Lifecycle?) {
        aliceLifecycle = lifecycle
        aliceLifecycle?.removeObserver(aliceLifecycleObserver)
        aliceLifecycle?.addObserver(aliceLifecycleObserver)
    }

    override fun changeAction(action: String) {
        if (action == "idle" || action == "like") {
            log("changeAction >> $action , $isChangeAction", true)
            // While a "like" is still running, further "idle" or "like" requests are dropped rather
            // than queued. The looping idle never ends, so it does not count as running.
            if (!isChangeAction) {
                // Only "like" sets the flag, so an "idle" request while idle reloads the idle clip
                // from the start. Trace: like sets the flag and plays once, a later idle is
                // dropped, and on end the flag clears and idle loops.
                isChangeAction = action == "like"
                realSetModelInfo(modelData, action)
            }
        }
    }

    override fun dispose() {
        // Releases the player at most once; later calls return here.
        if (disposed) return
        simpleExoPlayer.release()
        disposed = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        log("onAttachedToWindow >> ", true)
        hasAttachedToWindow = true
    }

    override fun onDetachedFromWindow() {
        hasAttachedToWindow = false
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Replaces the size from super: getDefaultSize(0, spec) gives the spec size for EXACTLY or
        // AT_MOST and 0 for UNSPECIFIED, so the view takes the space offered whatever the clip's
        // shape.
        setMeasuredDimension(
            getDefaultSize(0, widthMeasureSpec),
            getDefaultSize(0, heightMeasureSpec)
        )
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // Expects the SavedState built in onSaveInstanceState. When no model was saved it uses
        // AliceModelBean() defaults, then reloads that model's idle clip.
        val savedState = state as SavedState
        super.onRestoreInstanceState(savedState.superState)
        modelData = savedState.model ?: AliceModelBean()
        log("onRestoreInstanceState $modelData")
        realSetModelInfo(modelData, "idle")
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superStateParcelable = super.onSaveInstanceState()
        val parcelable = SavedState(superStateParcelable)
        // Only the model is kept; the current action and playback position are not saved.
        parcelable.model = modelData
        log("onSaveInstanceState $modelData")
        return parcelable
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)
        log("${AliceLowerMetaView::class.java.simpleName} onSizeChanged $oldW $w $oldH $h")
    }

    override fun onVisibilityChanged(visibility: Int) {

    }

    override fun pause() {
        // Only toggles playWhenReady, so the loaded clip and its position stay in place.
        simpleExoPlayer.setPlayWhenReady(false)
    }

    override fun replaceColor(type: String, index: Int, colorCode: String) {
        // ignore
    }

    override fun replaceHair(index: Int, hairColor: String) {
        // ignore
    }

    override fun replaceModel(modelBean: AliceModelBean, id: Long) {
        // The id is not used; the new model goes straight to its idle clip.
        realSetModelInfo(modelBean, "idle")
    }

    override fun replaceSuit(index: Int, suitColor: String) {
        // ignore
    }

    override fun resetView() {
        // ignore
    }

    override fun resume() {
        simpleExoPlayer.setPlayWhenReady(true)
    }

    override fun setModelInfo(modelBean: AliceModelBean) {
        // Stored at once so a state save before the posted block runs already holds the new model.
        // The block reads modelData when it runs, so two quick calls both load the later model.
        modelData = modelBean
        post {
            realSetModelInfo(modelData, "idle")
        }
    }

    /**
     * Writes the parent state first and then the model, and the Parcel constructor reads them in
     * the same order.
     */
    class SavedState : BaseSavedState {
        var model: AliceModelBean? = null

        constructor(parcel: Parcel) : super(parcel) {
            model = parcel.readParcelable(AliceModelBean::class.java.classLoader)
        }

        constructor(parcelable: Parcelable?) : super(parcelable)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeParcelable(model, flags)
        }

        /**
         * The companion's name CREATOR becomes the static field that Parcelable unpacking looks
         * up.
         */
        companion object CREATOR : Parcelable.Creator<SavedState> {
            override fun createFromParcel(parcel: Parcel): SavedState {
                return SavedState(parcel)
            }

            override fun newArray(size: Int): Array<SavedState?> {
                return arrayOfNulls(size)
            }
        }
    }
}
