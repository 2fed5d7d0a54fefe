package countries

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

class Country(val name: String, val isoCode: String, val dialCode: Int)

/**
 * Every region libphonenumber knows, with its English name and dialing code, sorted by name.
 */
object CountryList {
    val countries: List<Country> by lazy {
        val util = PhoneNumberUtil.getInstance()
        util.supportedRegions
            .map { Country(Locale("", it).getDisplayCountry(Locale.ENGLISH), it, util.getCountryCodeForRegion(it)) }
            .sortedBy { it.name }
    }

    fun all(): List<Country> = countries
}
