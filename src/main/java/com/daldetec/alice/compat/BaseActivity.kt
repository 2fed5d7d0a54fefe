/*
 * Base activity that makes the status bar transparent on creation, sends the action bar Up button
 * to finish, and copies titles onto the support action bar. It also tracks one lazily created
 * loading dialog through a progressShowing flag, which dismiss listeners reset.
 */
package com.daldetec.alice.compat

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import dialog.LoadingDialog
import com.blankj.utilcode.util.BarUtils

abstract class BaseActivity : AppCompatActivity() {
    private lateinit var progressDialog: LoadingDialog
    private var progressShowing: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.transparentStatusBar(this)
        // Subclasses override isTransparentStatusBar to choose the value passed here; otherwise
        // the default false is used.
        applyStatusBarMode(isTransparentStatusBar)
    }

    open val isTransparentStatusBar: Boolean
        get() = false

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // An Up press finishes the activity, and the item is still passed on to super.
            android.R.id.home -> finish()
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)
        supportActionBar?.setTitle(title)
    }

    open fun applyStatusBarMode(darkMode: Boolean) {
        BarUtils.setStatusBarLightMode(window, darkMode)
    }

    fun showProgressDialog(): LoadingDialog {
        // Repeat calls while the dialog is flagged as showing return the same instance without
        // showing it again.
        if (progressShowing) return progressDialog
        if (!::progressDialog.isInitialized) {
            progressDialog = LoadingDialog.newInstance(this)
            progressDialog.setDismissListener { progressShowing = false }
            progressDialog.dialog?.setOnDismissListener { progressShowing = false }
        } else if (!progressDialog.isAdded) {
            progressDialog.show(this)
            progressDialog.setDismissListener { progressShowing = false }
            progressDialog.dialog?.setOnDismissListener { progressShowing = false }
        }
        progressShowing = true
        return progressDialog
    }

    fun hideProgress() {
        // Nothing happens when no dialog was created or it is not flagged as showing.
        if (!progressShowing) return
        if (!::progressDialog.isInitialized) return
        progressDialog.hide()
        progressShowing = false
    }
}
