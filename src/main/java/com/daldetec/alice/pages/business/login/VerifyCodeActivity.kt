/*
 * Collects a verification code and submits it through LoginViewModel, passing the activity's
 * engine bindings along with the typed text. Two LiveData observers close the loop: a result with
 * code 0 saves the credentials through LoginCredentialStore and finishes the screen, while an
 * error shows its message as a toast. Both paths hide the progress dialog that the submit step
 * opened. The engine bindings are attached at the end of onCreate and detached in onDestroy before
 * the superclass teardown.
 */
package com.daldetec.alice.pages.business.login

import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import account.LoginCredentialStore
import app.ui.binding.InputRowBinding
import com.daldetec.alice.R
import com.daldetec.alice.multiple.flutter.EngineBindings
import com.daldetec.alice.pages.business.login.viewmodels.LoginViewModel
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import common.LiveDataObserver
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class VerifyCodeActivity : Hilt_VerifyCodeActivity() {

    private lateinit var binding: InputRowBinding

    private var countdownSeconds = 60

    private val viewModel: LoginViewModel by viewModels()
    /**
     * Created lazily with the "main" argument on first access, which is the attach call in
     * onCreate; loginWithCode later receives this same attached instance.
     */
    private val engineBindings: EngineBindings by lazy { EngineBindings(this, "main") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarLightMode(window, true)
        binding = InputRowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.code)
        binding.labelView.isEnabled = false
        binding.actionButton.setOnClickListener { submitVerifyCode() }
        LiveDataObserver.observe(this, viewModel.loginResult) {
            hideProgress()
            // Only a result with code 0 stores credentials and closes the screen; any other code
            // just hides the progress, leaving the input open for another try.
            if (it.code == 0) {
                LoginCredentialStore.save(this, it)
                finish()
            }
        }
        LiveDataObserver.observe(this, viewModel.loginError) {
            hideProgress()
            it.message?.let {
                ToastUtils.showShort(it)
            }
        }
        engineBindings.attach()
        KeyboardUtils.showSoftInput(binding.inputField)
    }

    override fun onDestroy() {
        engineBindings.detach()
        super.onDestroy()
        KeyboardUtils.fixSoftInputLeaks(this)
    }

    private fun submitVerifyCode() {
        // Empty input stops here with a toast, so no progress dialog opens and the view model is
        // never called.
        if (TextUtils.isEmpty(binding.inputField.text.toString())) {
            ToastUtils.showShort("Verify code is null")
            return
        }
        KeyboardUtils.hideSoftInput(binding.inputField)
        showProgressDialog()
        viewModel.loginWithCode(engineBindings, binding.inputField.text.toString())
    }


}
