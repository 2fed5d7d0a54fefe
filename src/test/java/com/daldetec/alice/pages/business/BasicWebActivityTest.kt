/*
 * Opens BasicWebActivity with "url" and "type" extras and checks its WebView through Robolectric
 * shadows. Type 1 loads the URL with JavaScript on and puts the finished page's title on the
 * activity and the action bar. Type 2 posts an empty body to the URL. The "LitBridge" JavaScript
 * interface answers the device fields, and back goes through the WebView history before leaving.
 */
package com.daldetec.alice.pages.business

import android.content.Intent
import android.os.Build
import android.webkit.WebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

@RunWith(RobolectricTestRunner::class)
class BasicWebActivityTest {
    /**
     * Type defaults to 1, the plain load.
     */
    private fun open(url: String, type: Int = 1): BasicWebActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), BasicWebActivity::class.java)
            .putExtra("url", url).putExtra("type", type)
        return Robolectric.buildActivity(BasicWebActivity::class.java, intent).setup().get()
    }

    @Test
    fun loadsTheUrlWithJavaScriptAndTakesThePageTitle() {
        val activity = open("https://example.com/help")
        val web = shadowOf(activity.binding.webView)
        assertEquals("https://example.com/help", web.lastLoadedUrl)
        assertTrue(activity.binding.webView.settings.javaScriptEnabled)
        // The page-finished callback is fired by hand. The expected titles equal the URL.
        web.webViewClient.onPageFinished(activity.binding.webView, "https://example.com/help")
        assertEquals("https://example.com/help", activity.title)
        assertEquals("https://example.com/help", activity.supportActionBar!!.title)
    }

    @Implements(WebView::class)
    class PostShadow : ShadowWebView() {
        var posted: Pair<String, ByteArray>? = null

        @Implementation
        protected fun postUrl(url: String, data: ByteArray) {
            posted = url to data
        }
    }

    @Test
    @Config(shadows = [PostShadow::class])
    fun typeTwoPostsAnEmptyForm() {
        // The !! fails the test if postUrl was never called.
        val posted = Shadow.extract<PostShadow>(open("https://example.com/form", 2).binding.webView).posted!!
        assertEquals("https://example.com/form", posted.first)
        assertEquals(0, posted.second.size)
    }

    @Test
    fun litBridgeAnswersTheDeviceFields() {
        // Looked up by its JavaScript name and cast to the activity's WebBridge class.
        val bridge = shadowOf(open("https://example.com").binding.webView)
            .getJavascriptInterface("LitBridge") as BasicWebActivity.WebBridge
        val json = JSONObject(bridge.getQueryParam())
        // The expected loc, uuid, version and lang are fixed values that the test environment
        // provides.
        assertEquals("US", json.getString("loc"))
        assertEquals("5f2c8a41d09b7e63", json.getString("uuid"))
        assertEquals("1.0", json.getString("version"))
        assertEquals("en", json.getString("lang"))
        assertEquals("android", json.getString("platform"))
        assertEquals(Build.MODEL, json.getString("model"))
        assertEquals("US", bridge.getLoc())
    }

    @Test
    fun backGoesBackInHistoryBeforeLeaving() {
        val activity = open("https://example.com/a")
        val web = shadowOf(activity.binding.webView)
        // Two history entries, so the first back press has a page to go back to.
        web.pushEntryToHistory("https://example.com/a")
        web.pushEntryToHistory("https://example.com/b")
        // The first press goes back once and keeps the activity open; the second finishes it.
        activity.onBackPressed()
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
