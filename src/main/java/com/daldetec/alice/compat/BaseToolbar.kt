/*
 * Toolbar container that inflates its own layout, pads its top by the status bar height and forces
 * its measured height to the status bar height plus the action bar height. Styled attributes set
 * the title size, transparency, elevation and popup theme once in init. Later calls go either to
 * the inner Toolbar or to the separate title view. setupWithActivity installs the inner Toolbar as
 * the activity's support action bar with its built-in title blanked.
 */
package com.daldetec.alice.compat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.daldetec.alice.R
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils

// defStyleAttr is accepted but the view is always created with a default style attribute of 0
class BaseToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : FrameLayout(context, attrs, 0) {

    val toolbar: Toolbar
    private val titleView: TextView
    private var centerTitle: Boolean = false
    private var transparentBackground: Boolean = false
    private var popupThemed: Boolean = false

    init {
        inflate(context, R.layout.uni_toolbar, this)
        // Top padding keeps the inflated toolbar below the status bar, and onMeasure adds that
        // same height back.
        setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        toolbar = findViewById(R.id.internal_toolbar)
        titleView = findViewById(R.id.toolbar_title)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.UNIToolbar)
        centerTitle = ta.getBoolean(R.styleable.UNIToolbar_uniCenterTitle, false)
        val setElevationEnabled = ta.getBoolean(R.styleable.UNIToolbar_uniCenterTitle, false)
        val setTransparentBackground = ta.getBoolean(R.styleable.UNIToolbar_uniTransparentBackground, false)
        transparentBackground = ta.getBoolean(R.styleable.UNIToolbar_uniTransparent, false)
        popupThemed = ta.getBoolean(R.styleable.UNIToolbar_uniLightPopup, false)
        if (setElevationEnabled) {
            elevation = SizeUtils.dp2px(1.5f).toFloat()
        }
        if (setTransparentBackground) {
            val color = ColorUtils.getColor(android.R.color.transparent)
            toolbar.setBackgroundColor(color)
            setBackgroundColor(color)
        }
        if (popupThemed) {
            toolbar.popupTheme = R.style.ThemeOverlay_AppCompat_Light
        }
        // TextView.setTextSize(float) reads the value in sp, so the default gives 21sp.
        setTitleSize(ta.getFloat(R.styleable.UNIToolbar_uniTitleSize, 21f))
        ta.recycle()
        // Zero insets and margins let the title and navigation icon sit flush against the edges.
        toolbar.setContentInsetsRelative(0, 0)
        toolbar.contentInsetStartWithNavigation = 0
        toolbar.setTitleMargin(0, 0, 0, 0)

    }

    /**
     * The height is always exact and ignores the parent's spec: for example, a 24px status bar and
     * a 56px action bar measure as 80px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val statusBarHeight = BarUtils.getStatusBarHeight()
        val toolbarHeight = BarUtils.getActionBarHeight()
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(statusBarHeight + toolbarHeight, View.MeasureSpec.EXACTLY)
        )
    }

    fun setTitle(text: CharSequence?) {
        titleView.text = text
    }

    fun setTitleSize(size: Float) {
        titleView.textSize = size
    }

    fun setTitleStyle(@StyleRes style: Int) {
        toolbar.setTitleTextAppearance(context, style)
    }

    fun setSubTitleStyle(@StyleRes style: Int) {
        toolbar.setSubtitleTextAppearance(context, style)
    }

    fun setNavigationIcon(@DrawableRes iconDrawableRes: Int) {
        toolbar.setNavigationIcon(iconDrawableRes)
    }

    fun setupWithActivity(activity: AppCompatActivity, displayHome: Boolean) {
        // The Toolbar's own title starts empty, and this view's setTitle writes to the separate
        // title view instead.
        toolbar.title = ""
        setTitleStyle(R.style.WhiteTextStyle)
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(displayHome)
    }
}
