/*
 * Saves the phone number and zone for a code-based login, then sends the login request to the
 * Flutter side through EngineBindings and publishes the outcome as LiveData. savePhoneAndZone
 * writes both values to LoginCredentialStore and sets codeSent. loginWithCode reads them back from
 * that store, so it should run afterwards. Each of the three bridge callbacks ends by posting a
 * LoginResult to loginResult.
 */
package com.daldetec.alice.pages.business.login.viewmodels

import androidx.lifecycle.MutableLiveData
import app.util.JsonHelper
import account.LoginCredentialStore
import com.daldetec.alice.multiple.flutter.EngineBindings
import com.daldetec.alice.pages.business.login.entity.LoginResult
import com.daldetec.alice.pages.business.login.entity.UserInfo
import core.DeviceInfo
import account.UserService
import com.daldetec.alice.compat.BaseViewModel
import com.daldetec.alice.multiple.flutter.bridge.NativeCallback

class LoginViewModel(private val userService: UserService) : BaseViewModel() {
    val codeSent = MutableLiveData<Any>()
    val loginResult = MutableLiveData<LoginResult>()
    val userInfo = MutableLiveData<UserInfo>()
    val loginError = MutableLiveData<Throwable>()

    fun savePhoneAndZone(zone: String, phone: String) {
        LoginCredentialStore.savePhone(phone)
        LoginCredentialStore.saveZone(zone)
        codeSent.value = true
    }

    fun loginWithCode(engineBindings: EngineBindings, code: String) {
        // The phone number is rebuilt from the stored values: zone 1 and phone 5550100 give "+1
        // 5550100". login_type is always 0 here.
        val reqData = hashMapOf(
            "login_type" to 0,
            "auth_code" to code,
            "device_id" to DeviceInfo.deviceId(),
            "phone_number" to "+" + LoginCredentialStore.zone + " " + LoginCredentialStore.phone
        )
        engineBindings.native2Flutter("login",
            JsonHelper.toJson(reqData),
            object : NativeCallback {
                // LiveData.value may only be set on the main thread, so these callbacks must be
                // delivered there.
                override fun onSuccess(result: Any?) {
                    val resultJson = result as? String
                    // A null, empty or non-String result becomes a LoginResult with code -1 and is
                    // not parsed.
                    if (resultJson.isNullOrEmpty()) {
                        loginResult.value = LoginResult(-1, "Data error", null, false, null, null)
                        return
                    }
                    val loginResultInfo =
                        JsonHelper.fromJson<LoginResult>(resultJson, LoginResult::class.java)
                    loginResult.value = loginResultInfo
                }

                override fun onError(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                    loginResult.value = LoginResult(-1, errorMessage, null, false, null, null)
                }

                override fun onNotImplemented() {
                    loginResult.value = LoginResult(-1, "notImplemented", null, false, null, null)
                }
            }
        )
    }
}
