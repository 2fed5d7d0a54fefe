package app.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Pair
import com.blankj.utilcode.util.LanguageUtils
import com.daldetec.alice.AliceApp
import java.util.Locale

internal object ContextUtils {

    /**
     * Walks the ContextWrapper chain down to its base contexts. Returns null for a null context or
     * when no Activity is found, e.g. for the application context.
     */
    fun findActivity(context: Context?): Activity? {
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }

    /**
     * @return Pair
     * first ：0，For obtaining information from the SIM country ISO
     * first ：1，Obtained through Locale
     * second ：country code , examples DE，JP...
     */
    fun getCountryCode(): Pair<Int, String> {
        val tm = AliceApp.context
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // The SIM country is preferred. A null or empty ISO falls back to the locale, and "de"
        // becomes "DE".
        val code = tm.simCountryIso
        if (code != null) {
            val countryCodeValue = code.uppercase(java.util.Locale.getDefault())
            if (!TextUtils.isEmpty(countryCodeValue)) {
                return Pair(0, countryCodeValue)
            }
        }

        // Uses "US" when no locale is available.
        return Pair(1, getLocale()?.country ?: "US")
    }

    fun getLocale(): Locale? {
        val locales = LanguageUtils.getAppliedLanguage()
        // getDefaultLocale is used only when no language was applied in the app.
        return locales ?: getDefaultLocale()
    }

    fun getDefaultLocale(): Locale? {
        return LanguageUtils.getSystemLanguage()
    }
}
