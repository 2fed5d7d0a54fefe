/*
 * Shows a 3D character through a native renderer, the Alice object addressed by its native
 * pointer, on a SurfaceView. Surface callbacks, touch input and the public IAliceMetaView calls
 * run on the UI thread. Most of them only record state and post a message to workHandler, whose
 * looper thread creates the window, loads the model, swaps hair, suit and colours, and runs a
 * self-rescheduling draw loop. Three atomic flags (surface created, files prepared, surface
 * destroyed) are shared between the threads and gate every native edit through modelIsAvailable.
 * setModelInfo must run before the surface callbacks, because every post goes through a nullable
 * handler and is dropped until it exists.
 */
package com.daldetec.librenderer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import android.view.Choreographer
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewConfiguration

import androidx.lifecycle.Lifecycle

import java.io.File
import java.nio.ByteBuffer
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.abs
import kotlin.math.sqrt

/**
 * gltfInitCallback is posted to the UI thread once per view, right after the first model load
 * returns without an exception.
 */
@SuppressLint("ClickableViewAccessibility")
class AliceMetaView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  var gltfInitCallback: () -> Unit
) : SurfaceView(context, attrs), SurfaceHolder.Callback,
  Choreographer.FrameCallback, IAliceMetaView {

  /**
   * Message codes for the worker handler and the process-wide render thread shared by
   * single-instance views.
   */
  companion object {
    const val TAG: String = "AliceMetaView"
    const val DEFAULT_MODEL_ACTION: String = "idle"

    /**
     * Each public call or surface callback maps to one of these codes; initWorkHandler's callback
     * switches on them.
     */
    private const val WHAT_SURFACE_CREATE = 1
    private const val WHAT_SURFACE_RESIZE = 2
    private const val WHAT_SURFACE_DESTROY_WINDOW = 3
    private const val WHAT_ALICE_RESOURCE_PREPARE = 4
    private const val WHAT_ALICE_CHANGE_ACTION = 5
    private const val WHAT_ALICE_DRAW_FRAME = 6
    private const val WHAT_ALICE_CHANGE_HAIR = 9
    private const val WHAT_ALICE_CHANGE_SUIT = 10
    private const val WHAT_ALICE_CHANGE_COLOR = 11
    private const val WHAT_ALICE_RESET_ANIM_CALLBACK = 12
    private const val WHAT_SYS_CALCULATE_FPS = 99

    /**
     * Draw interval in milliseconds, also the floor that drawDelay never goes below.
     */
    private const val DEFAULT_DELAY = 32L

    /**
     * Held in the companion, so every single-instance view in the process draws on this one
     * thread.
     */
    private var workThread: HandlerThread? = null

    /**
     * The call is synchronized on the companion, so two views asking at once get the same thread.
     * The chain parses as workThread ?: (also { ... }.let { workThread!! }): on a miss it starts
     * "meta_render", stores it and returns the stored value.
     */
    @JvmStatic
    @Synchronized
    fun getWorkerThread(): HandlerThread {
      return workThread ?: also {
        val thread = HandlerThread("meta_render")
        thread.start()
        workThread = thread
      }.let { workThread!! }
    }
  }

  /**
   * Null until setModelInfo runs. Every post uses ?. so calls made before then are silently lost.
   */
  private var workHandler: Handler? = null
  /**
   * Written on the UI thread in surfaceCreated/surfaceDestroyed and read on the worker, hence
   * atomic.
   */
  private val isSurfaceCreated = AtomicBoolean(false)
  /**
   * True only after realReplaceModel reaches its load step; prepareResource,
   * onDestroySurfaceWindow and resume clear it. While it is false, checkAliceStatus re-queues a
   * model load on each FPS poll.
   */
  private val isFilePrepared = AtomicBoolean(false)
  /**
   * Keeps gltfInitCallback to a single post per view, whatever number of models is loaded later.
   */
  private var gltfInitHasCallback = false
  /**
   * Set by realDisposeWindow after the native window is freed, and cleared when a new window is
   * created. Both destroy paths return early while it is true, so the native memory is freed once.
   */
  private val mSurfaceHasDestroyed = AtomicBoolean(false)
  /**
   * Set by changeAction and cleared when an animation completes or when an action cannot be
   * played.
   */
  private val isPlayingAction = AtomicBoolean(false)

  /**
   * Created anew in onSurfaceCreated and nulled in realDisposeWindow; every native call is skipped
   * through ?. while it is null.
   */
  private var alice: Alice? = null
  /**
   * Current look of the character. Replace calls edit it, onSaveInstanceState saves it and
   * checkAliceStatus reloads from it.
   */
  private var modelData: AliceModelBean = AliceModelBean()
  /**
   * Copied from the bean in setModelInfo. It picks the shared or a private render thread and is
   * passed to the Alice constructor and destroy; pause, resume and resetView return at once when
   * it is false.
   */
  private var singleModelInstance: Boolean = true

  /**
   * Surface size stored by surfaceChanged on the UI thread and applied later by onSurfaceChanged
   * on the worker; it stays 0 until the first surfaceChanged.
   */
  private var format: Int = 0
  private var width: Int = 0
  private var height: Int = 0

  // need mark for half canvas gesture execute
  private var grabHorizontal: Boolean? = null
  /**
   * True from startGrab to endGrab; while it is true, moves update the grab instead of starting
   * one.
   */
  private var grabHasBegin = false

  /**
   * Position of ACTION_DOWN. It is not moved during a drag, so the slop test always measures from
   * the first touch.
   */
  private var downX = 0F
  private var downY = 0F
  /**
   * Platform touch slop in pixels; shorter moves neither start nor update a grab.
   */
  private var moveShortestDistance = 0
  /**
   * Bytes of each file read, keyed by its resolved file name only, for the life of the view. Only
   * non-empty reads are stored, so a file that was missing is looked up again next time.
   */
  private val modelStreamMap = HashMap<String, ByteArray>()

  // fps
  private var mFrameTimeNanos: Long = 0
  /**
   * Start of the current FPS counting window; 0 means no window is open yet.
   */
  private var mLastFrameTimeNanos: Long = 0
  /**
   * Frames counted by doFrame since the window opened.
   */
  private var mFpsCount = 0
  /**
   * Last measured frames per second; 0 until the first full-second reading.
   */
  private var fpsResult: Long = 0
  // One measured frame (1000 / fpsResult ms, DEFAULT_DELAY until a rate is measured), never below
  // DEFAULT_DELAY, so there are at most about 31 draws per second.
  private val drawDelay: Long
    get() = (if (fpsResult > 0) 1000 / fpsResult else DEFAULT_DELAY).coerceAtLeast(DEFAULT_DELAY)
  // The Choreographer of the thread that started the monitor; stopMonitor removes the callback there.
  private var monitorChoreographer: Choreographer? = null
  /**
   * Last action handed to onChangeAction, recorded whether or not it could be played.
   */
  private var mAction = DEFAULT_MODEL_ACTION

  /**
   * Evaluates to 0 when no Alice exists, and is passed with every native call.
   */
  private val aliceNativePointer: Long
    get() {
      return alice?.getNativePtr() ?: 0L
    }

  /**
   * Created on the first touch. Begin and each scale step set mInScaleProcess, which stops drag
   * grabs until the finger lifts.
   */
  private val mScaleGestureDetector by lazy {
    ScaleGestureDetector(
      context,
      object : ScaleGestureDetector.SimpleOnScaleGestureListener() {

        // The super call returns false, so the detector does not consume the step and scaleFactor
        // stays relative to the start of the pinch; doScaleLogic turns that into a per-event
        // change.
        override fun onScale(detector: ScaleGestureDetector): Boolean {
          mInScaleProcess = true
          doScaleLogic(detector.focusX, detector.focusY, detector.scaleFactor)
          return super.onScale(detector)
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
          mInScaleProcess = true
          return super.onScaleBegin(detector)
        }

        // Resets the baseline so the next pinch starts from 1. mInScaleProcess stays set until
        // ACTION_UP or ACTION_CANCEL.
        override fun onScaleEnd(detector: ScaleGestureDetector) {
          super.onScaleEnd(detector)
          previousScale = 1F
        }
      })
  }
  /**
   * Scale factor seen at the previous onScale, used to get the change between events.
   */
  private var previousScale: Float = 1F

  internal var mInScaleProcess = false

  /**
   * A transparent pixel format lets whatever lies behind the view show where the renderer leaves
   * pixels clear.
   */
  init {
    holder.addCallback(this)
    holder.setFormat(PixelFormat.TRANSPARENT)
    moveShortestDistance =
      ViewConfiguration.get(context).scaledTouchSlop
  }

  /**
   * Runs on the worker every 300 ms and reads the counts that doFrame writes on the monitoring
   * thread. On a zero start it only opens a window and returns without rescheduling, which is how
   * stopMonitor ends the polling.
   */
  private fun calculateFPS() {
    if (mLastFrameTimeNanos == 0L) {
      mLastFrameTimeNanos = mFrameTimeNanos
      return
    }
    // Integer division gives whole seconds, so no reading is taken until at least one full second
    // has passed; the next poll is scheduled either way. Example: 75 frames over 1.4 s gives a
    // span of 1 and a rate of 75.
    val timeSpanSeconds = (mFrameTimeNanos - mLastFrameTimeNanos) / 1000000000
    if ((mFpsCount > 0) && (timeSpanSeconds > 0)) {
      val curFps = mFpsCount / timeSpanSeconds
      if (curFps != fpsResult) {
        log("fps has changed, old fps >> $fpsResult , new fps >> $curFps")
      }
      // After a reading the window restarts at the latest frame time, so each rate covers only new
      // frames.
      fpsResult = curFps
      mLastFrameTimeNanos = mFrameTimeNanos
      mFpsCount = 0
    }
    sendFPSSignal()
  }

  /**
   * Swaps the body and legs nodes of "SUIT" for Suit_<suit>.gltf. The callback turns each name the
   * loader asks for into a file name: for example, a name holding "Normal" and "Body" with serial
   * 3 becomes Body_3_Normal.png. It then resets the skin texture from the stored model data,
   * without refocusing.
   */
  private fun changeBody(resource: AliceModelBean, fitView: Boolean = false) {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    if (!modelIsAvailable()) {
      log("the surfaceView was not created, waiting for surfaceCreated", true)
      return
    }

    // The suit choice is recorded before loading, so the saved state holds it even if the load
    // fails.
    this.modelData.suit = resource.suit
    this.modelData.suitColor = resource.suitColor
    if (fitView) {
      viewAll()
    }
    log("changeBody >> $resource")
    val suitBytes: ByteArray = getModelByteArray(resource, "Suit_${resource.suit}.gltf")
    // The checks run in order, so a name holding "bin" is treated as the binary whatever else it
    // contains. Within each texture kind, "Body" wins over "Suit", and a name matching nothing is
    // looked up as given.
    alice?.changeNodes("SUIT", arrayOf("body", "legs"), suitBytes, suitBytes.size, { modelName ->
      val requestUri: String
      try {
        if (modelName.isNullOrEmpty()) return@changeNodes ByteArray(0)
        requestUri = when {
          modelName.contains("bin") -> {
            "Suit_${resource.suit}.bin"
          }

          modelName.contains("Normal") -> {
            when {
              modelName.contains("Body") -> {
                "Body_${resource.serial}_Normal.png"
              }

              modelName.contains("Suit") -> {
                "Suit_${resource.suit}_Normal.png"
              }

              else -> {
                modelName
              }
            }
          }

          modelName.contains("Metallic") -> {
            when {
              modelName.contains("Body") -> {
                "Body_${resource.serial}_Metallic_Roughness.png"
              }

              modelName.contains("Suit") -> {
                "Suit_${resource.suit}_Metallic_Roughness.png"
              }

              else -> {
                modelName
              }
            }
          }

          modelName.contains("BaseColor") -> {
            when {
              modelName.contains("Body") -> {
                "Body_${resource.serial}_${resource.skin}_BaseColor.png"
              }

              modelName.contains("Suit") -> {
                "Suit_${resource.suit}_${resource.suitColor}_BaseColor.png"
              }

              else -> {
                modelName
              }
            }
          }

          else -> {
            modelName
          }
        }
        log("load suit：$modelName $requestUri")
        // A cache hit skips disk or asset I/O entirely; a miss reads the file, and the bytes are
        // cached only if some were found.
        return@changeNodes modelStreamMap[requestUri] ?: run {
          getModelByteArray(resource, requestUri)
            .apply {
              if (this.isNotEmpty()) {
                modelStreamMap[requestUri] = this
              }
            }
        }
      } catch (e: Exception) {
        log("load suit failed：$modelName $e")
      }
      // Reached only when the lookup throws, because every normal path returns inside the try.
      ByteArray(0)
    }, aliceNativePointer)
    realReplaceColor("skin", resource.serial, resource.skin)
  }

  /**
   * Replaces the "hair" node with Hair_<hair>.gltf and resolves its textures by the same scheme.
   * For example, hair 5 with colour "02" asks for Hair_5_02_BaseColor.png. With goHome the camera
   * goes home before the node is swapped.
   */
  private fun changeHair(resource: AliceModelBean, goHome: Boolean = false) {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    if (!modelIsAvailable()) {
      log("the surfaceView was not created, waiting for surfaceCreated", true)
      return
    }

    this.modelData.hair = resource.hair
    this.modelData.hairColor = resource.hairColor

    val hairBytes: ByteArray = getModelByteArray(resource, "Hair_${resource.hair}.gltf")
    if (goHome) {
      viewHome()
    }
    alice?.changeNode("hair", hairBytes, hairBytes.size, { modelName ->
      val requestUri: String
      try {
        if (modelName.isNullOrEmpty()) return@changeNode ByteArray(0)
        requestUri = when {
          modelName.contains("bin") -> {
            "Hair_${resource.hair}.bin"
          }

          modelName.contains("Normal") -> {
            "Hair_${resource.hair}_Normal.png"
          }

          modelName.contains("Metallic") -> {
            "Hair_${resource.hair}_Metallic_Roughness.png"
          }

          modelName.contains("BaseColor") -> {
            "Hair_${resource.hair}_${resource.hairColor}_BaseColor.png"
          }

          else -> modelName
        }
        log("load hair：$requestUri")
        return@changeNode modelStreamMap[requestUri] ?: run {
          getModelByteArray(resource, requestUri)
            .apply {
              if (this.isNotEmpty()) {
                modelStreamMap[requestUri] = this
              }
            }
        }
      } catch (e: Exception) {
        log("load hair failed：$modelName $e")
      }
      ByteArray(0)
    }, aliceNativePointer)
  }

  /**
   * Called on each FPS poll. When the surface is alive but no model is loaded, for example after
   * resume cleared isFilePrepared, it queues a load. prepareResource stops the monitor, so polling
   * pauses until realReplaceModel starts it again.
   */
  private fun checkAliceStatus() {
    log("checkAliceStatus >> isSurfaceCreated >> $isSurfaceCreated, isDisposing >> $mSurfaceHasDestroyed, isFilePrepared >> $isFilePrepared ")
    if (isSurfaceCreated.get()) {
      // surface is alive but the resources were not prepared yet
      if (!mSurfaceHasDestroyed.get()) {
        if (!isFilePrepared.get()) {
          log("checkAliceStatus >> auto execute prepareResource", true)
          prepareResource(modelData)
        }
      }
    }
  }

  /**
   * The detector's factor is cumulative since the pinch began, so only the change since the last
   * event is sent, negated, with y flipped to count from the bottom. Example: factors 1.0 then 1.2
   * at y=300 in a 1000-px view send -0.2 at 700.
   */
  @SuppressLint("ClickableViewAccessibility")
  private fun doScaleLogic(x: Float, y: Float, scaleFactor: Float) {
    val scaleChanged = scaleFactor - previousScale
    log("doScaleLogic >> $scaleChanged $scaleFactor $x $y")
    alice?.manipulatorScroll(x.toInt(), measuredHeight - y.toInt(), -scaleChanged, aliceNativePointer)
    previousScale = scaleFactor
  }

  /**
   * Always tells the renderer to end the grab, then clears the local grab state.
   */
  private fun endGrab() {
    alice?.manipulatorGrabEnd(aliceNativePointer)
    grabHasBegin = false
    grabHorizontal = null
  }

  /**
   * Bundled models come from assets under HighPerformance/, all others from fileBasePath. Every
   * failure yields an empty array, which callers treat as not found and never cache.
   */
  private fun getModelByteArray(
    resource: AliceModelBean,
    assetPath: String
  ): ByteArray {
    if (resource.loadDefaultModel) {
      val path = "HighPerformance/${assetPath}"
      return try {
        this.resources.assets.open(path).use { it.readBytes() }
      } catch (e: Exception) {
        ByteArray(0)
      }
    } else {
      if (resource.fileBasePath.isEmpty()) {
        return ByteArray(0)
      }
      val filesDirectoryPath = getModelFileDirectoryPath(resource)
      val path = "${filesDirectoryPath}${File.separator}${assetPath}"
      val file = File(path)
      // A missing file, a directory or a zero-length file gives an empty array without being read.
      return if (!file.exists() || !file.isFile || file.length() <= 0L) {
        ByteArray(0)
      } else {
        try {
          file.readBytes()
        } catch (e: Exception) {
          ByteArray(0)
        }
      }
    }
  }

  private fun getModelFileDirectoryPath(resource: AliceModelBean): String {
    return resource.fileBasePath
  }

  /**
   * Builds the worker handler; it must run before any surface callback or public call can reach
   * the renderer.
   */
  private fun initWorkHandler() {
    // Views that are not single-instance get a new thread on every call; the one before is quit.
    workHandler?.looper?.takeIf { it != workThread?.looper }?.quitSafely()
    val render = if (singleModelInstance) {
      getWorkerThread()
    } else {
      HandlerThread("AliceMetaView_new").also { it.start() }
    }
    val looper = render.looper
    log("initWorkHandler >> $singleModelInstance ${looper.thread.name}")
    this.workHandler = Handler(looper) {
      // Draw and FPS messages repeat many times a second and are left out of the log.
      if (it.what != WHAT_ALICE_DRAW_FRAME && it.what != WHAT_SYS_CALCULATE_FPS) {
        log("handleMessage >> what >> ${it.what} >> ${it.obj}", true)
      }
      when (it.what) {
        WHAT_SYS_CALCULATE_FPS -> {
          checkAliceStatus()
          calculateFPS()
        }

        WHAT_SURFACE_CREATE -> {
          onSurfaceCreated()
        }

        WHAT_SURFACE_RESIZE -> {
          onSurfaceChanged()
        }

        WHAT_SURFACE_DESTROY_WINDOW -> {
          realDisposeWindow()
        }

        // Loads the model, then applies the stored surface size and resets the camera.
        WHAT_ALICE_RESOURCE_PREPARE -> {
          (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.data.getParcelable(
              "model",
              AliceModelBean::class.java
            )
          } else {
            @Suppress("DEPRECATION")
            it.data.getParcelable<AliceModelBean>("model")
          })?.also { bean ->
            realReplaceModel(bean, 0L)
            onSurfaceChanged()
          }
        }
        WHAT_ALICE_CHANGE_ACTION -> {
          // An obj that is not a String falls back to the default action.
          onChangeAction(it.obj as? String ?: DEFAULT_MODEL_ACTION)
        }

        WHAT_ALICE_DRAW_FRAME -> {
          refreshDraw()
        }

        WHAT_ALICE_CHANGE_HAIR -> {
          (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.data.getParcelable(
              "model",
              AliceModelBean::class.java
            )
          } else {
            @Suppress("DEPRECATION")
            it.data.getParcelable<AliceModelBean>("model")
          })?.also { bean ->
            changeHair(bean, true)
          }
        }

        WHAT_ALICE_CHANGE_SUIT -> {
          (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.data.getParcelable(
              "model",
              AliceModelBean::class.java
            )
          } else {
            @Suppress("DEPRECATION")
            it.data.getParcelable<AliceModelBean>("model")
          })?.also { bean ->
            changeBody(bean, true)
          }
        }

        WHAT_ALICE_CHANGE_COLOR -> {
          (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            it.data.getParcelable(
              "model",
              AliceChangeColorParam::class.java
            )
          } else {
            @Suppress("DEPRECATION")
            it.data.getParcelable<AliceChangeColorParam>("model")
          })?.also { bean ->
            realReplaceColor(
              bean.type,
              bean.index,
              bean.colorCode,
              true
            )
          }
        }
        WHAT_ALICE_RESET_ANIM_CALLBACK -> setAnimCallback()
        else -> {}
      }
      // Returning false means the Handler's own handleMessage still runs after this callback.
      false
    }
  }

  /**
   * Prefixes the view's hash and the current thread name. With toListener set, the line also goes
   * to the status listener when one is registered.
   */
  private fun log(message: String, toListener: Boolean = false) {
    val logMessage = "${this.hashCode()}--${Thread.currentThread().name}--${message}"
    Log.i(TAG, logMessage)
    if (toListener) {
      AliceInit.getInstance().getAliceStatusListener()?.onSimpleTraceLog(logMessage)
    }
  }

  /**
   * True only when a model is loaded and a live surface exists; every edit and every draw checks
   * it first.
   */
  private fun modelIsAvailable() =
    isFilePrepared.get() && isSurfaceCreated.get() && !mSurfaceHasDestroyed.get()

  /**
   * Runs on the worker. If no model is ready, the action is dropped and the playing flag is
   * cleared, but mAction still records it.
   */
  private fun onChangeAction(action: String) {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    mAction = action
    log("onChangeAction >> $action $isPlayingAction")
    if (modelIsAvailable()) {
      alice?.changeAction(action, aliceNativePointer)
    } else {
      isPlayingAction.getAndSet(false)
    }
  }

  /**
   * Runs on the caller's thread. It drops all queued work, this view's draws included, and queues
   * a single destroy, so nothing is drawn to a freed window. A second call before the destroy runs
   * removes the first message and posts it again.
   */
  private fun onDestroySurfaceWindow() {
    if (mSurfaceHasDestroyed.get()) {
      return
    }
    stopMonitor()
    isFilePrepared.getAndSet(false)
    Log.d(AliceMetaView::class.java.simpleName, "onDestroySurfaceWindow $this")
    isPlayingAction.getAndSet(false)
    workHandler?.removeCallbacksAndMessages(null)
    workHandler?.sendEmptyMessage(WHAT_SURFACE_DESTROY_WINDOW)
  }

  /**
   * Applies the last size stored by surfaceChanged, then returns the camera home.
   */
  private fun onSurfaceChanged() {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    log("surfaceChanged >> real >>  $width , $height", true)
    alice?.resizeWindow(width, height, aliceNativePointer)
    viewHome()
  }

  /**
   * Runs on the worker. It builds a fresh Alice, binds it to the surface, registers the animation
   * callback and loads the lighting assets. It does not load the model: the FPS poll started here
   * finds isFilePrepared false and queues prepareResource.
   */
  private fun onSurfaceCreated() {
    workHandler?.removeMessages(WHAT_ALICE_DRAW_FRAME)
    alice = Alice(singleModelInstance)
    // The new window is live, so a later destroy frees it and the FPS poll may reload the model.
    mSurfaceHasDestroyed.getAndSet(false)
    alice?.createWindow(holder.surface, true, aliceNativePointer)
    setAnimCallback()

    val skyBox = this.resources.assets.open("LightSource/skybox.ktx")
      .use { it.readBytes() }
    val iblData = this.resources.assets.open("LightSource/ibl.ktx")
      .use { it.readBytes() }
    alice?.loadLight(skyBox, skyBox.size, iblData, iblData.size, aliceNativePointer)
    startMonitor()
    log("surfaceCreated >> real", true)
  }

  /**
   * The flag is set before the native calls so a repeated message returns early. The window is
   * destroyed before the renderer itself, then the reference is dropped.
   */
  private fun realDisposeWindow() {
    if (mSurfaceHasDestroyed.get()) {
      return
    }
    mSurfaceHasDestroyed.getAndSet(true)
    log("realDisposeWindow >> free native memory")
    alice?.destroyWindow(aliceNativePointer)
    alice?.destroy(singleModelInstance, aliceNativePointer)
    alice = null
  }

  /**
   * Maps the type to a modelData field and a material name; an unknown type changes no field and
   * uses itself as the material name. Example: "eyeColor", index 2, colour "07" loads
   * Eye_2_07_BaseColor.png into material "eye". Refocus goes to viewAll for skin and to viewHome
   * for eyes and hair. The source is this.modelData, not any bean the caller had.
   */
  private fun realReplaceColor(type: String, index: Int, colorCode: String, refocus: Boolean = false) {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    if (!modelIsAvailable()) {
      log("the surfaceView was not created, waiting for surfaceCreated", true)
      return
    }
    when (type) {
      "skin" -> {
        this.modelData.skin = colorCode
      }
      "eyeColor" -> {
        this.modelData.eyeColor = colorCode
      }
      "hairColor" -> {
        this.modelData.hairColor = colorCode
      }
      "suit" -> {
        this.modelData.suitColor = colorCode
      }
    }

    val aliceMaterial = when (type) {
      "skin" -> {
        "Body"
      }
      "eyeColor" -> {
        "Eye"
      }
      "hairColor" -> {
        "Hair"
      }
      "suit" -> {
        "Suit"
      }
      else -> {
        type
      }
    }

    if (refocus && type == "skin") {
      viewAll()
    } else if (refocus && type == "eyeColor") {
      viewHome()
    } else if (refocus && type == "hairColor") {
      viewHome()
    }
    val colorFileName = "${aliceMaterial}_${index}_${colorCode}_BaseColor.png"
    alice?.also {
      try {
        val bitmap = if (modelData.loadDefaultModel) {
          val colorData = getModelByteArray(modelData, colorFileName)
          BitmapFactory.decodeByteArray(colorData, 0, colorData.size)
        } else {
          val filesDirectoryPath = getModelFileDirectoryPath(modelData)
          BitmapFactory.decodeFile("${filesDirectoryPath}${File.separator}${colorFileName}")
        } ?: return
        if (bitmap.width <= 0 || bitmap.height <= 0) {
          log("replace color failed bitmap size illegal colorFileName = $colorFileName $modelData", true)
          return
        }

        // Four bytes per pixel. The raw pixel copy is handed over with its width, height and a
        // channel count of 4; any exception here is swallowed.
        val byteBuffer = ByteBuffer.allocate(bitmap.width * bitmap.height * 4)
        bitmap.copyPixelsToBuffer(byteBuffer)

        if (bitmap.width > 0 && bitmap.height > 0) {
          it.changeMaterial(aliceMaterial.lowercase(), byteBuffer.array(), bitmap.width, bitmap.height, 4, aliceNativePointer)
        }
      } catch (e: Exception) {
      }
    }
  }

  /**
   * Loads Alice_<serial>.gltf and resolves its textures for Body, Suit, Hair and Eye, checked in
   * that order. For example, eye 2 with eyeColor "03" asks for Eye_2_03_BaseColor.png. modelData
   * is replaced at the end even when the load threw or no Alice existed.
   */
  private fun realReplaceModel(resource: AliceModelBean, delay: Long, goHome: Boolean = false) {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    if (!isSurfaceCreated.get()) {
      log("the surfaceView was not created, waiting for surfaceCreated", true)
      return
    }
    log("replace model >> $resource")

    alice?.also {

      try {
        // This local shadows the modelData field until the assignment at the end.
        val modelData = getModelByteArray(resource, "Alice_${resource.serial}.gltf")
        Log.d(TAG, "GLTF${resource.serial} Size:${modelData.size}")
        it.loadModelFromGLTF(modelData, modelData.size, { modelName ->
          try {
            val requestUri: String = when {
              modelName.contains("bin") -> {
                "Alice_${resource.serial}.bin"
              }

              modelName.contains("Normal") -> {
                when {
                  modelName.contains("Body") -> {
                    "Body_${resource.serial}_Normal.png"
                  }

                  modelName.contains("Suit") -> {
                    "Suit_${resource.suit}_Normal.png"
                  }

                  modelName.contains("Hair") -> {
                    "Hair_${resource.hair}_Normal.png"
                  }

                  modelName.contains("Eye") -> {
                    "Eye_${resource.eye}_Normal.png"
                  }

                  else -> {
                    modelName
                  }
                }
              }

              modelName.contains("Metallic") -> {
                when {
                  modelName.contains("Body") -> {
                    "Body_${resource.serial}_Metallic_Roughness.png"
                  }

                  modelName.contains("Suit") -> {
                    "Suit_${resource.suit}_Metallic_Roughness.png"
                  }

                  modelName.contains("Hair") -> {
                    "Hair_${resource.hair}_Metallic_Roughness.png"
                  }

                  modelName.contains("Eye") -> {
                    "Eye_${resource.eye}_Metallic_Roughness.png"
                  }

                  else -> {
                    modelName
                  }
                }
              }

              modelName.contains("BaseColor") -> {
                when {
                  modelName.contains("Body") -> {
                    "Body_${resource.serial}_${resource.skin}_BaseColor.png"
                  }

                  modelName.contains("Suit") -> {
                    "Suit_${resource.suit}_${resource.suitColor}_BaseColor.png"
                  }

                  modelName.contains("Hair") -> {
                    "Hair_${resource.hair}_${resource.hairColor}_BaseColor.png"
                  }

                  modelName.contains("Eye") -> {
                    "Eye_${resource.eye}_${resource.eyeColor}_BaseColor.png"
                  }

                  else -> {
                    modelName
                  }
                }
              }

              else -> {
                modelName
              }
            }
            return@loadModelFromGLTF modelStreamMap[requestUri] ?: run {
              getModelByteArray(resource, requestUri)
                .apply {
                  if (this.isNotEmpty()) {
                    modelStreamMap[requestUri] = this
                  }
                }
            }
          } catch (e: Exception) {
            Log.e(TAG, "onUpdateResourceV2#callback", e)
          }
          ByteArray(0)
        }, true, aliceNativePointer)
        if (!gltfInitHasCallback) {
          this.post { gltfInitCallback() }
          gltfInitHasCallback = true
        }
        // This must come before changeHair and changeBody, because both return early through
        // modelIsAvailable while it is false.
        isFilePrepared.getAndSet(true)
        // Custom models get hair and suit from their own files on top of the base model.
        if (!resource.loadDefaultModel) {
          changeHair(resource)
          changeBody(resource)
        }
        if (goHome) {
          viewHome()
        }
        mSurfaceHasDestroyed.getAndSet(false)
        // The first draw waits drawDelay, as every later one does.
        workHandler?.sendEmptyMessageDelayed(WHAT_ALICE_DRAW_FRAME, drawDelay)
        startMonitor()
        // Called directly because this already runs on the worker; it does not go through
        // changeAction's post.
        onChangeAction("idle")
      } catch (e: Exception) {
        Log.e(TAG, "onUpdateResourceV2", e)
        AliceInit.getInstance().getAliceStatusListener()?.onError("AliceMetaView#onUpdateResourceV2#Error", e)
      }
    }
    modelData = resource
  }

  /**
   * Clearing pending draws first keeps one chain, even when resume queues an extra draw. It keeps
   * rescheduling while no model is ready, so drawing resumes once one loads.
   */
  private fun refreshDraw() {
    if (modelIsAvailable()) {
      alice?.drawFrame(aliceNativePointer)
    }
    workHandler?.removeMessages(WHAT_ALICE_DRAW_FRAME)
    // 0.03s about 30fps
    workHandler?.sendEmptyMessageDelayed(WHAT_ALICE_DRAW_FRAME, drawDelay)
  }

  /**
   * Schedules the next FPS poll 300 ms out.
   */
  private fun sendFPSSignal() {
    workHandler?.sendEmptyMessageDelayed(WHAT_SYS_CALCULATE_FPS, 300)
  }

  /**
   * When an animation finishes, the flag is cleared and the default action is requested again
   * through a post. resume registers it again by message.
   */
  private fun setAnimCallback() {
    alice?.setAnimCompletionCallback(Alice.AnimCompletionCallback {
      isPlayingAction.getAndSet(false)
      changeAction(DEFAULT_MODEL_ACTION)
    }, aliceNativePointer)
  }

  /**
   * Ends any grab first. A horizontal grab sends y as 0 and !horizontal as false, so only x
   * counts; a vertical one sends y measured from the bottom.
   */
  private fun startGrab(e: MotionEvent, horizontal: Boolean) {
    endGrab()
    grabHorizontal = horizontal
    grabHasBegin = true
    if (horizontal) {
      alice?.manipulatorGrabBegin(e.x.toInt(), 0, !horizontal, aliceNativePointer)
    } else {
      alice?.manipulatorGrabBegin(e.x.toInt(), measuredHeight - e.y.toInt(), !horizontal, aliceNativePointer)
    }
  }

  /**
   * Synchronized because both the UI thread and the worker call it. It opens a new window and
   * registers doFrame on the Choreographer of the calling thread.
   */
  @Synchronized
  private fun startMonitor() {
    stopMonitor()
    mLastFrameTimeNanos = System.nanoTime()
    monitorChoreographer = Choreographer.getInstance().apply { postFrameCallback(this@AliceMetaView) }
    sendFPSSignal()
  }

  /**
   * Zeroing the start makes the next calculateFPS open a window and stop rescheduling.
   */
  @Synchronized
  private fun stopMonitor() {
    mLastFrameTimeNanos = 0
    monitorChoreographer?.removeFrameCallback(this)
    workHandler?.removeMessages(WHAT_SYS_CALCULATE_FPS)
  }

  /**
   * Follows the mode chosen in startGrab: horizontal sends y as 0, vertical flips y.
   */
  private fun updateGrab(x: Float, y: Float) {
    if (grabHorizontal == true) {
      alice?.manipulatorGrabUpdate(x.toInt(), 0, aliceNativePointer)
    } else {
      alice?.manipulatorGrabUpdate(x.toInt(), measuredHeight - y.toInt(), aliceNativePointer)
    }
  }

  private fun viewAll() {
    alice?.manipulatorViewAll(aliceNativePointer)
  }

  private fun viewHome() {
    alice?.manipulatorViewHome(aliceNativePointer)
  }

  override fun attach(lifecycle: Lifecycle?) {
  }

  /**
   * Marks an action as playing and hands it to the worker with no delay, keeping its order among
   * other posted messages.
   */
  override fun changeAction(action: String) {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    this.isPlayingAction.getAndSet(true)
    log("changeAction >> $action")
    workHandler?.sendMessageDelayed(
      Message().apply {
        what = WHAT_ALICE_CHANGE_ACTION
        obj = action
      }, 0
    )
  }

  override fun dispose() {
    onDestroySurfaceWindow()
    // A thread of the view's own ends once the queued destroy has run.
    workHandler?.looper?.takeIf { it != workThread?.looper }?.quitSafely()
  }

  /**
   * Runs each vsync on the monitoring thread and posts itself again, counting frames until
   * stopMonitor removes it.
   */
  override fun doFrame(frameTimeNanos: Long) {
    mFpsCount++
    mFrameTimeNanos = frameTimeNanos

    Choreographer.getInstance()
      .postFrameCallback(this)
  }

  /**
   * Restores the saved bean, or a default one, and queues its load; with no workHandler yet
   * nothing is queued.
   */
  override fun onRestoreInstanceState(state: Parcelable) {
    val savedState = state as SavedState
    super.onRestoreInstanceState(savedState.superState)
    modelData = savedState.model ?: AliceModelBean()
    log("onRestoreInstanceState $modelData")
    prepareResource(modelData)
  }

  /**
   * Only modelData is saved besides the base view state.
   */
  override fun onSaveInstanceState(): Parcelable? {
    val superState = super.onSaveInstanceState()
    val savedState = SavedState(superState)
    savedState.model = modelData
    log("onSaveInstanceState $modelData")
    return savedState
  }

  /**
   * The scale detector sees each event first, so mInScaleProcess is current. Once a move passes
   * slop from the down point, a grab starts: horizontal if |dx| > |dy|, otherwise vertical.
   * Example: slop 8, dx 10, dy 3 gives about 10.4, so a horizontal grab starts. Every event is
   * consumed.
   */
  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent): Boolean {
    mScaleGestureDetector.onTouchEvent(event)
    when (event.actionMasked) {
      MotionEvent.ACTION_DOWN -> {
        downX = event.x
        downY = event.y
      }
      MotionEvent.ACTION_MOVE -> {
        if (!mInScaleProcess) {
          val moveX = event.x
          val moveY = event.y
          val deltaX = abs(moveX - downX)
          val deltaY = abs(moveY - downY)
          val distanceMove = sqrt((deltaX * deltaX + deltaY * deltaY).toDouble()).toFloat()
          if (distanceMove >= moveShortestDistance) {
            if (!grabHasBegin) {
              endGrab()
              if (deltaY < deltaX) {
                startGrab(event, true)
              } else {
                startGrab(event, false)
              }
            } else {
              updateGrab(event.x, event.y)
            }
          }
        }
        return true
      }
      MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
        // Lifting or cancelling ends both the pinch and the drag.
        mInScaleProcess = false
        endGrab()
        return true
      }
    }
    return true
  }

  /**
   * Stops FPS polling and the draw loop for single-instance views; the native window and model are
   * kept.
   */
  override fun pause() {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    if (!singleModelInstance) {
      return
    }
    log("$this pause")
    stopMonitor()
    workHandler?.removeMessages(WHAT_ALICE_DRAW_FRAME)
  }

  /**
   * Stops monitoring and drawing and marks the model unloaded, then hands the bean to the worker
   * after delay ms. The worker's load restarts both.
   */
  fun prepareResource(modelBean: AliceModelBean, delay: Long = 0L) {

    log("prepareResource >> resource >> $modelBean", true)
    stopMonitor()
    isFilePrepared.getAndSet(false)
    workHandler?.removeMessages(WHAT_ALICE_DRAW_FRAME)
    workHandler?.sendMessageDelayed(
      Message().apply {
        what = WHAT_ALICE_RESOURCE_PREPARE
        data = Bundle().apply {
          putParcelable("model", modelBean)
        }
      }, delay
    )
  }

  /**
   * Wrapped in a parcelable for the Bundle; the worker applies it with refocus on.
   */
  override fun replaceColor(type: String, index: Int, colorCode: String) {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    val param = AliceChangeColorParam(type, index, colorCode)
    workHandler?.sendMessageDelayed(
      Message().apply {
        what = WHAT_ALICE_CHANGE_COLOR
        data = Bundle().apply {
          putParcelable("model", param)
        }
      }, 0
    )
  }

  /**
   * modelData is changed on the calling thread and the same object is posted; the worker swaps the
   * hair and sends the camera home.
   */
  override fun replaceHair(hairId: Int, hairColor: String) {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    modelData.hair = hairId
    modelData.hairColor = hairColor

    workHandler?.sendMessageDelayed(
      Message().apply {
        what = WHAT_ALICE_CHANGE_HAIR
        data = Bundle().apply {
          putParcelable("model", modelData)
        }
      }, 0
    )
  }

  override fun replaceModel(modelBean: AliceModelBean, delay: Long) {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    prepareResource(modelBean, delay)
  }

  /**
   * The worker swaps the suit and fits the whole model in view.
   */
  override fun replaceSuit(suitId: Int, suitColor: String) {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    modelData.suit = suitId
    modelData.suitColor = suitColor
    workHandler?.sendMessageDelayed(
      Message().apply {
        what = WHAT_ALICE_CHANGE_SUIT
        data = Bundle().apply {
          putParcelable("model", modelData)
        }
      }, 0
    )
  }

  /**
   * The worker applies the stored surface size again and sends the camera home.
   */
  override fun resetView() {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    if (!singleModelInstance) {
      return
    }
    log("resetView >> $this")
    workHandler?.sendEmptyMessageDelayed(
      WHAT_SURFACE_RESIZE, 0
    )
  }

  /**
   * Re-registers the animation callback and restarts the draw loop. Clearing isFilePrepared makes
   * the first FPS poll, about 300 ms later, reload the model through checkAliceStatus.
   */
  override fun resume() {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    if (!singleModelInstance) {
      return
    }
    log("$this resume")
    workHandler?.sendEmptyMessage(WHAT_ALICE_RESET_ANIM_CALLBACK)
    workHandler?.sendEmptyMessage(WHAT_ALICE_DRAW_FRAME)
    isFilePrepared.getAndSet(false)
    startMonitor()
  }

  /**
   * Must be called before the surface exists: it sets the threading mode and builds the handler
   * that every later message needs.
   */
  override fun setModelInfo(modelBean: AliceModelBean) {
    this.modelData = modelBean
    this.singleModelInstance = modelBean.singleModelInstance
    initWorkHandler()
    log("setModelInfo >> $modelBean", true)
  }

  /**
   * Stores the size here and lets the worker apply it.
   */
  override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    this.format = format
    this.width = width
    this.height = height
    log("surfaceChanged >> signal >>  $width , $height", true)
    workHandler?.sendEmptyMessage(WHAT_SURFACE_RESIZE)
  }

  override fun surfaceCreated(holder: SurfaceHolder) {
    log("real surfaceCreated >>>>>>>>")
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    // Set before posting, so the worker and checkAliceStatus see a live surface.
    isSurfaceCreated.getAndSet(true)
    workHandler?.sendEmptyMessageDelayed(
      WHAT_SURFACE_CREATE, 0
    )
  }

  /**
   * The flag is cleared at once, but the native window is freed later on the worker.
   */
  override fun surfaceDestroyed(holder: SurfaceHolder) {
    if (!AliceInit.getInstance().isInitialized()) {
      return
    }
    isSurfaceCreated.getAndSet(false)
    onDestroySurfaceWindow()
  }

  /**
   * Carries the model bean after the base view state; the read order must match the write order.
   */
  class SavedState : View.BaseSavedState {
    var model: AliceModelBean? = null

    constructor(superState: Parcelable?) : super(superState)
    constructor(parcel: Parcel) : super(parcel) {
      model = parcel.readParcelable(AliceModelBean::class.java.classLoader)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
      super.writeToParcel(out, flags)
      out.writeParcelable(model, flags)
    }

    /**
     * Naming the companion CREATOR exposes the static CREATOR field that the Parcelable machinery
     * looks up.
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
