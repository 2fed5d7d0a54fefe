/*
 * Runs Google sign-in and passes the returned server auth code to a Flutter engine that performs
 * the app's own login. onCreate builds a sign-in client that asks for a server auth code and the
 * email, attaches the engine bindings and, on a fresh start, launches the sign-in intent with
 * request code 100. onActivityResult hands that result to handleSignInResult, which sends a
 * signed-in account to loginWithGoogleAccount. That method calls "login" over the bindings, and
 * its callback saves credentials and finishes on code 0 or goes back otherwise. Each outcome
 * records an event through EventBuilder.
 */
package com.daldetec.alice.pages.business.login

import account.LoginCredentialStore
import android.content.Intent
import android.os.Bundle
import com.daldetec.alice.compat.BaseActivity
import com.daldetec.alice.multiple.flutter.EngineBindings
import com.daldetec.alice.pages.business.login.entity.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.blankj.utilcode.util.ToastUtils
import core.DeviceInfo
import event.EventBuilder
import app.util.JsonHelper
import app.util.Logger
import com.daldetec.alice.multiple.flutter.bridge.NativeCallback

class GoogleLoginActivity : BaseActivity()
{
    companion object

    /**
     * Null until onCreate assigns it; startSignIn dereferences it with !! and so needs onCreate to
     * have run.
     */
    private var signInClient: GoogleSignInClient? = null


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // 100 is the request code used in startSignIn; results for any other code are ignored
        // here.
        if ( requestCode == 100) {

            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)

        }
    }


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // The server auth code requested here is what loginWithGoogleAccount later forwards as
        // google_code.
        val googleOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()

        signInClient = GoogleSignIn.getClient(this, googleOptions)

        // Attached here and detached in onDestroy, so the bindings live exactly as long as the
        // activity.
        engineBindings.attach()

        // A recreated activity waits for the result of the sign-in that is already running.
        if (savedInstanceState == null) startSignIn()

    }


    override fun onDestroy()
    {
        engineBindings.detach()

        super.onDestroy()
    }


    /**
     * Created lazily on first access, which is the attach call in onCreate.
     */
    private val engineBindings by lazy()
    {
        EngineBindings(this, "main")
    }


    private fun loginWithGoogleAccount(googleAccount: GoogleSignInAccount)
    {
        // Google sign-in itself has succeeded at this point, so the event carries fail_code 0
        // before the server login starts.
        EventBuilder("authority")
            .putString("action", "authority_success")
            .putString("register_type", "GO")
            .putInt("fail_code", 0)
            .putString("campaign", "Register")
            .putUuid()

        Logger.logDebug("GoogleLogin", "${googleAccount.email}")

        // The dialog cannot be dismissed by the user while the engine call is pending.
        showProgressDialog().setCancelable(false)

        // Sends a JSON map with login_type 1, the device id and googleAccount.serverAuthCode. The
        // !! throws if it is null.
        engineBindings.native2Flutter("login",
            JsonHelper.toJson(mapOf(
                "login_type" to 1,
                "device_id" to DeviceInfo.deviceId(),
                "google_code" to googleAccount.serverAuthCode!!)
            ),
            object : NativeCallback
            {
                override fun onSuccess(result: Any?)
                {
                    // The safe cast turns a non-string result into null instead of throwing.
                    val jsonResult = result as? String
                    // A null, non-string or empty result records no event and shows no toast, but
                    // the screen is left as on a failure.
                    if ( jsonResult.isNullOrEmpty() ) {
                        onBackPressed()
                        return
                    }
                    val loginResult = JsonHelper.fromJson(
                        jsonResult,
                        LoginResult::class.java)
                    // Code 0 is success. Credentials are saved and the activity closes.
                    if ( loginResult.code == 0 )
                    {
                        EventBuilder("login")
                            .putString("action", "login_success")
                            .putString("register_type", "GO")
                            .putString("campaign", "Register")
                            .putUuid()

                        LoginCredentialStore.save(this@GoogleLoginActivity, loginResult)
                        finish()
                    }
                    else
                    {
                        EventBuilder("login")
                            .putString("action", "login_fail")
                            .putString("register_type", "GO")
                            .putInt("fail_code", loginResult.code)
                            .putString("campaign", "Register")
                            .putUuid()

                        // A toast is shown only when the server sent a message.
                        loginResult.msg?.let { ToastUtils.showShort(it) }
                        onBackPressed()
                    }
                }

                override fun onError(errorCode: String, errorMessage: String?, errorDetails: Any?)
                {
                    errorMessage?.let { ToastUtils.showShort(it) }

                    EventBuilder("login")
                        .putString("action", "login_fail")
                        .putString("register_type", "GO")
                        .putInt("fail_code", errorCode.toIntOrNull() ?: -1)
                        .putString("campaign", "Register")
                        .putUuid()

                    onBackPressed()
                }

                override fun onNotImplemented()
                {
                    ToastUtils.showShort("notImplemented")

                    // -200 marks the case where the engine has no handler for "login".
                    EventBuilder("login")
                        .putString("action", "login_fail")
                        .putString("register_type", "GO")
                        .putInt("fail_code", -200)
                        .putString("campaign", "Register")
                        .putUuid()

                    onBackPressed()
                }
            }
        )

    }


    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>)
    {
        try
        {
            // getResult throws ApiException when the sign-in task failed, which sends control to
            // the catch block.
            val account = completedTask.getResult(ApiException::class.java)

            loginWithGoogleAccount(account)
        }
        catch (e: ApiException)
        {
            Logger.logDebug("GoogleLogin","signInResult:failed code=" + e.statusCode)

            ToastUtils.showLong("Login Error!" + e.statusCode)

            // finish does not stop this method, so the failure event below is still recorded.
            finish()

            EventBuilder("authority")
                .putString("action", "authority_fail")
                .putString("register_type", "GO")
                .putInt("fail_code", e.statusCode)
                .putString("campaign", "Register")
                .putUuid()
        }

    }


    private fun startSignIn()
    {
        // The !! throws if this runs before onCreate has created the client.
        val signInIntent = signInClient!!.signInIntent
        startActivityForResult(signInIntent, 100)
    }
}
