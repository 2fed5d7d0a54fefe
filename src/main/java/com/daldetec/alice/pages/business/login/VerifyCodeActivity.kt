package com.daldetec.alice.pages.business.login

import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import account.LoginCredentialStore
import app.ui.binding.InputRowBinding
import com.daldetec.alice.R
import com.daldetec.alice.multiple.flutter.EngineBindings
import com.daldetec.alice.pages.business.login.viewmodels.LoginViewModel
import common.LiveDataObserver
import common.ToastUtils
import dagger.hilt.android.AndroidEntryPoint
import util.KeyboardUtils
import util.StatusBarUtils

@AndroidEntryPoint
class VerifyCodeActivity : Hilt_VerifyCodeActivity() {

    private lateinit var binding: InputRowBinding

    private var countdownSeconds = 60

    private val viewModel: LoginViewModel by viewModels()
    private val engineBindings: EngineBindings by lazy { EngineBindings(this, "main") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setLightMode(window, true)
        binding = InputRowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = getString(R.string.code)
        binding.labelView.isEnabled = false
        binding.actionButton.setOnClickListener { submitVerifyCode() }
        // Only a result with code 0 saves the credentials and closes the screen. Any other code
        // just hides progress and keeps the user on this page.
        LiveDataObserver.observe(this, viewModel.loginResult) {
            hideProgress()
            if (it.code == 0) {
                LoginCredentialStore.save(this, it)
                finish()
            }
        }
        LiveDataObserver.observe(this, viewModel.loginError) {
            hideProgress()
            // An error without a message hides progress and shows nothing.
            it.message?.let {
                ToastUtils.show(it)
            }
        }
        engineBindings.attach()
        KeyboardUtils.showKeyboard(binding.inputField)
    }

    override fun onDestroy() {
        // Detached before super.onDestroy() to pair with the attach in onCreate.
        engineBindings.detach()
        super.onDestroy()
        KeyboardUtils.release(this)
    }

    private fun submitVerifyCode() {
        // Empty input stops here, before any request, progress dialog or keyboard change.
        // Whitespace-only text is not empty and is sent.
        if (TextUtils.isEmpty(binding.inputField.text.toString())) {
            ToastUtils.show("Verify code is null")
            return
        }
        KeyboardUtils.hideKeyboard(binding.inputField)
        showProgressDialog()
        viewModel.loginWithCode(engineBindings, binding.inputField.text.toString())
    }


}
