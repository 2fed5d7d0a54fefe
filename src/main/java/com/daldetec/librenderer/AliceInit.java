/*
 * Singleton that loads the renderer's native library, keeps the device's OpenGL ES renderer,
 * vendor, version and extension strings in private preferences, and decides whether the device
 * counts as low performance. initGpuInfo must run first, because it opens the preferences that the
 * getters and syncGLInfo need. If a renderer string is already stored, initGpuInfo finishes at
 * once. Otherwise it only adds a 1x1 AliceInitView to the given layout, and completion comes from
 * syncGLInfo. Finishing means checking the GPU against the config lists, marking the engine
 * initialized and notifying the init listener.
 */
package com.daldetec.librenderer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import config.Android3dConfig;

/**
 * Render Engine Init
 */
public class AliceInit {

    static {
        // Runs once, when the class is first initialized, so the library is loaded before any
        // instance exists.
        System.loadLibrary("alice_renderer");
    }

    private static final String SYS_GL_RENDERER = "sys_gl_renderer";
    private static final String SYS_GL_VENDOR = "sys_gl_vendor";
    private static final String SYS_GL_VERSION = "sys_gl_version";
    private static final String SYS_GL_EXTENSIONS = "sys_gl_extensions";

    private String glRenderer;
    private String glVendor;
    private String glESVersion;
    private String glExtensions;

    private SharedPreferences sharedPref;
    private boolean isInitialized;
    private AliceInitListener aliceInitListener;
    private AliceStatusListener aliceStatusListener;

    /**
     * Extra renderer names from syncFilterGpuList. The list is copy-on-write so isFilterGpu can
     * read it while another thread appends.
     */
    private List<String> filterGpuList = new CopyOnWriteArrayList<>();

    public interface AliceInitListener {
        void onInitComplete();
    }

    public interface AliceStatusListener {
        void onGLESInfo(String glRenderer, String glVendor, String glESVersion, String glExtensions);

        void onSimpleTraceLog(String tag);

        void onError(String tag, Throwable throwable);
    }

    /**
     * Double-checked locking on the volatile field below, so only one instance is built even when
     * first calls happen at the same time.
     */
    public static AliceInit getInstance() {
        if (aliceEngine == null) {
            synchronized (AliceInit.class) {
                if (aliceEngine == null) {
                    aliceEngine = new AliceInit();
                }
            }
        }
        return aliceEngine;
    }

    private AliceInit() {

    }

    private static volatile AliceInit aliceEngine;

    public void setAliceStatusListener(AliceStatusListener aliceStatusListener) {
        this.aliceStatusListener = aliceStatusListener;
    }

    public AliceStatusListener getAliceStatusListener() {
        return this.aliceStatusListener;
    }

    /**
     * Case-insensitive substring test. A renderer containing PowerVR counts as low only while the
     * config leaves PowerVR disabled.
     */
    private boolean powerVRLow(@NonNull String glRenderer) {
        return glRenderer.toLowerCase().contains("powervr") && !(Android3dConfig.getInstance().isPowerVrEnabled());
    }

    private boolean isFilterGpu(@NonNull String glRenderer) {
        return filterGpuList.size() > 0 && filterGpuList.contains(glRenderer);
    }

    /**
     * Compares the whole string, ignoring case: entry "x" matches renderer "X" but not "X 2".
     */
    private boolean isLowerGpu(@NonNull String glRenderer) {
        List<String> lstGpu = Android3dConfig.getInstance().getGpuBlacklist();
        if (lstGpu.isEmpty()) {
            return false;
        } else {
            for (String gpu : lstGpu) {
                if (glRenderer.equalsIgnoreCase(gpu)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Two lowercase substring tests: the renderer must contain "mali" and also some list entry.
     * For example, entry "X9" flags renderer "Mali-X9 MP2".
     */
    private boolean isLowerMaliGpu(@NonNull String glRenderer) {
        if (glRenderer.toLowerCase().contains("mali")) {
            List<String> lstMali = Android3dConfig.getInstance().getMaliBlacklist();
            if (lstMali.isEmpty()) return false;
            for (String str : lstMali) {
                if (glRenderer.toLowerCase().contains(str.toLowerCase())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * The same two-step substring test as the Mali check, keyed on "adreno" and the Adreno list.
     */
    private boolean isLowerAdrenoGpu(@NonNull String glRenderer) {
        if (glRenderer.toLowerCase().contains("adreno")) {
            List<String> lstAdreno = Android3dConfig.getInstance().getAdrenoBlacklist();
            if (lstAdreno.isEmpty()) return false;
            for (String str : lstAdreno) {
                if (glRenderer.toLowerCase().contains(str.toLowerCase())) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private void log(String msg) {
        if (aliceStatusListener != null) {
            aliceStatusListener.onSimpleTraceLog(msg);
        }
    }

    /**
     * The preferences are opened before the cached check because every getter reads through them.
     * An exception is logged and not rethrown, and the init listener is then not called from here.
     */
    public void initGpuInfo(@NonNull Context context, FrameLayout frameLayout, final AliceInitListener aliceInitListener) {
        sharedPref = context.getSharedPreferences("alice_renderer", Context.MODE_PRIVATE);
        this.aliceInitListener = aliceInitListener;
        Log.d("AliceInit", "initGpuInfo");
        try {
            // A non-empty stored renderer means an earlier run already captured the GPU info, so
            // no probe view is needed.
            if (!TextUtils.isEmpty(getGLRenderer())) {
                Log.d("AliceInit", "GPU INFO HAS ALREADY RECORDED");
                if (aliceStatusListener != null) {
                    aliceStatusListener.onGLESInfo(getGLRenderer(), getGLVendor(), getGlESVersion(), getGlExtensions());
                }
                load();
                return;
            }
            // With a null layout no probe is added, and initialization does not finish until
            // syncGLInfo is called.
            if (frameLayout != null) {
                AliceInitView aliceInitView = new AliceInitView(context);
                aliceInitView.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
                frameLayout.addView(aliceInitView);
            }
        } catch (Exception e) {
            Log.e("AliceInit", "initGpuInfo", e);
        }
    }

    /**
     * An empty value is reread on every call. Before initGpuInfo runs, or when nothing is stored,
     * this returns an empty string. The other three getters work the same way.
     */
    public String getGLRenderer() {
        if (TextUtils.isEmpty(glRenderer)) {
            glRenderer = sharedPref != null ? sharedPref.getString(SYS_GL_RENDERER, "") : "";
        }
        return glRenderer;
    }

    public String getGLVendor() {
        if (TextUtils.isEmpty(glVendor)) {
            glVendor = sharedPref != null ? sharedPref.getString(SYS_GL_VENDOR, "") : "";
        }
        return glVendor;
    }

    public String getGlESVersion() {
        if (TextUtils.isEmpty(glESVersion)) {
            glESVersion = sharedPref != null ? sharedPref.getString(SYS_GL_VERSION, "") : "";
        }
        return glESVersion;
    }

    public String getGlExtensions() {
        if (TextUtils.isEmpty(glExtensions)) {
            glExtensions = sharedPref != null ? sharedPref.getString(SYS_GL_EXTENSIONS, "") : "";
        }
        return glExtensions;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * The device is low performance if the SDK level is below the configured minimum or any GPU
     * check matches. The five flags are computed before the OR so the debug log can show each one,
     * and the filter-list result is not logged.
     */
    public boolean isLowPerformance() {
        String renderer = getGLRenderer();
        boolean bAndroidVersion = Build.VERSION.SDK_INT < Android3dConfig.getInstance().getMinSdkVersion();
        boolean bPowerVr = powerVRLow(renderer);
        boolean bAdreno = isLowerAdrenoGpu(renderer);
        boolean bMali = isLowerMaliGpu(renderer);
        boolean bGpu = isLowerGpu(renderer);
        Log.d(getClass().getSimpleName(), "判断是否是低端机：" + bAndroidVersion + " " + bPowerVr + " " + bAdreno + " " + bMali + " " + bGpu);
        return bAndroidVersion || bPowerVr || bAdreno || bMali || isFilterGpu(renderer) || bGpu;
    }

    /**
     * apply updates the in-memory preferences at once, so the getters see the new strings while
     * the disk writes are still pending. If initGpuInfo has not run, this returns without
     * notifying anyone.
     */
    public void syncGLInfo(String glRenderer, String glVendor, String glESVersion, String glExtensions) {
        if (sharedPref == null) return;
        sharedPref.edit().putString(SYS_GL_RENDERER, glRenderer).apply();
        sharedPref.edit().putString(SYS_GL_VENDOR, glVendor).apply();
        sharedPref.edit().putString(SYS_GL_VERSION, glESVersion).apply();
        sharedPref.edit().putString(SYS_GL_EXTENSIONS, glExtensions).apply();
        if (aliceStatusListener != null) {
            aliceStatusListener.onGLESInfo(glRenderer, glVendor, glESVersion, glExtensions);
        }
        load();
    }

    /**
     * Appends without removing duplicates, and ignores null or empty lists.
     */
    public void syncFilterGpuList(List<String> lstGpu) {
        if (lstGpu != null && lstGpu.size() != 0)
            filterGpuList.addAll(lstGpu);
    }

    /**
     * A low-performance match is only logged and does not stop initialization.
     */
    private void load() {
        try {
            if (isLowPerformance()) {
                if (aliceStatusListener != null) {
                    aliceStatusListener.onSimpleTraceLog("this device has matched low performance >>" + getGLRenderer());
                }
                Log.d("AliceInit", "this device has matched low performance >> " + getGLRenderer());
            }
            isInitialized = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AliceInit", "load", e);
        }

        // The listener is notified even when the classification threw, though isInitialized then
        // stays false.
        if (aliceInitListener != null) {
            aliceInitListener.onInitComplete();
        }
    }

}
