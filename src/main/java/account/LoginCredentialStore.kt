package account

import android.content.Context
import app.util.JsonHelper
import com.daldetec.alice.AliceApp
import com.daldetec.alice.pages.business.login.entity.LoginResult

/**
 * The login credentials, kept in SharedPreferences: the phone and zone typed at phone login, and
 * the result of the last successful login.
 */
object LoginCredentialStore {
    private const val SP_NAME = "login_credentials"
    private const val KEY_PHONE = "phone"
    private const val KEY_ZONE = "zone"
    private const val KEY_LOGIN_USER = "login_user"

    private fun prefs(context: Context = AliceApp.context) =
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    val phone: String?
        get() = prefs().getString(KEY_PHONE, null)

    val zone: String?
        get() = prefs().getString(KEY_ZONE, null)

    fun savePhone(phone: String) {
        prefs().edit().putString(KEY_PHONE, phone).apply()
    }

    fun saveZone(zone: String) {
        prefs().edit().putString(KEY_ZONE, zone).apply()
    }

    fun save(context: Context, loginResult: LoginResult) {
        prefs(context).edit().putString(KEY_LOGIN_USER, JsonHelper.toJson(loginResult)).apply()
    }

    /** The saved login result, or null before any login. */
    fun getLoginUser(): LoginResult? =
        prefs().getString(KEY_LOGIN_USER, null)?.let { JsonHelper.fromJson(it, LoginResult::class.java) }
}
