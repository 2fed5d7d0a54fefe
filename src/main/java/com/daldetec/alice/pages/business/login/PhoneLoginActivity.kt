/*
 * Collects a phone number and a country dialing code, checks them with libphonenumber and hands
 * them to LoginViewModel. VerifyCodeActivity opens whenever the view model's codeSent emits. The
 * dialing code starts at 86 and is replaced in onCreate from the SIM country. It can be changed
 * through CountrySelectActivity, whose result comes back in onActivityResult under request code
 * 100. Click handlers live in the companion and take the activity as a parameter. The title view
 * always shows the current code as "+code".
 */
package com.daldetec.alice.pages.business.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import androidx.activity.viewModels
import app.ui.binding.SearchBarBinding
import com.daldetec.alice.R
import com.daldetec.alice.pages.business.login.country.CountrySelectActivity
import com.daldetec.alice.pages.business.login.viewmodels.LoginViewModel
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber
import common.LiveDataObserver
import countries.CountryList
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale

@AndroidEntryPoint
class PhoneLoginActivity : Hilt_PhoneLoginActivity()
{
    companion object
    {
        private val TAG: String = PhoneLoginActivity::class.java.simpleName


        /***********************************************************************
        Method: onCountrySelectClicked
        Description:
            Event handler - Clicked on the 'country selection' button.
        ***********************************************************************/
        fun onCountrySelectClicked(activity: PhoneLoginActivity, clickedView: View)
        {
            // Open the country picker; the chosen dialing code comes back in onActivityResult.
            activity.startActivityForResult(
                Intent(
                    activity,
                    CountrySelectActivity::class.java
                ),
                100
            )
        }


        // Opens Google sign-in as a separate screen without waiting for a result.
        fun onGoogleLoginClicked(activity: PhoneLoginActivity, clickedView: View)
        {
            activity.startActivity(Intent(activity, GoogleLoginActivity::class.java))
        }

        fun onTermsClicked( clickedView: View)
        {

        }


        fun onSendCodeClicked(activity: PhoneLoginActivity, clickedView: View)
        {
            activity.sendVerificationCode()

        }
    }


    private lateinit var binding: SearchBarBinding
    private var countryCode: Int = 86 // default to China (+86)
    /**
     * Scoped to this activity and created on first access.
     */
    private val loginViewModel: LoginViewModel by viewModels()


    // Returns the dialing code of the SIM's country, or the current code if it is not in the list.
    private fun detectCountryCode(): Int
    {
        val telephonyManager = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

        // When the SIM reports no ISO code, no country matches and the current code is returned.
        val simCountryIsoCode = telephonyManager.simCountryIso.uppercase(Locale.getDefault())

        // Linear scan in which the first entry whose ISO code matches wins. A SIM ISO of "gb"
        // becomes "GB" and returns that entry's dialCode.
        CountryList.all().forEach { country ->
            if ( country.isoCode.equals(simCountryIsoCode, ignoreCase = true) ) {
                return country.dialCode
            }
        }
        // Called from onCreate, this is still the default of 86.
        return countryCode
    }


    private fun sendVerificationCode()
    {
        // Get the phone number from the text field.
        val phoneNumber = binding.inputField.text.toString()

        // Check if the user entered a number to send to.
        if ( TextUtils.isEmpty(phoneNumber) )
        {
            ToastUtils.showShort(getString(R.string.phone_is_empty))
            return
        }

        // nationalNumber is a Long, so input with spaces or a plus sign, such as "+44 20", fails
        // to parse. Leading zeros are dropped, so "0123" becomes 123.
        val phoneNumberObj: PhoneNumber = PhoneNumber().apply {
            this.countryCode = this@PhoneLoginActivity.countryCode
            // apply is inline, so this return leaves sendVerificationCode itself, not just the
            // lambda.
            try { this.nationalNumber = phoneNumber.toLong() } catch (pe: NumberFormatException) {
                ToastUtils.showShort("Invalid phone number.Please check your number and region code")
                return
            }
        }
        val phoneUtil = PhoneNumberUtil.getInstance()

        // Validity is judged for the country code and national number together, so a correct
        // number with the wrong region is rejected.
        if ( !phoneUtil.isValidNumber(phoneNumberObj) )
        {
            ToastUtils.showShort("Invalid phone number.Please check your number and region code")
            return
        }

        KeyboardUtils.hideSoftInput(binding.inputField)

        // Hand the zone and the number to the view model.
        loginViewModel.savePhoneAndZone(countryCode.toString(), phoneNumber)
    }


    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    )
    {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled picker or any other request code leaves countryCode unchanged.
        if ( requestCode == 100 &&
             resultCode == RESULT_OK
        ) {
            // A missing "data" extra keeps the current code; the !! throws if the result arrives
            // with RESULT_OK but no Intent.
            countryCode = data!!.getIntExtra("data", countryCode)
            binding.titleView.text = "+$countryCode"
        }
    }


    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // Light mode switches the status bar to dark icons.
        BarUtils.setStatusBarLightMode(window, true)

        binding = SearchBarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setTitle("Login")

        // Replaces the default of 86, which stays when the SIM country is not found.
        countryCode = detectCountryCode()
        binding.titleView.text = "+$countryCode"

        binding.actionButton.setOnClickListener { onSendCodeClicked(this, it) }
        binding.titleView.setOnClickListener { onCountrySelectClicked(this, it) }

        // The emitted value is ignored, and each emission starts a new VerifyCodeActivity.
        LiveDataObserver.observe(this, loginViewModel.codeSent, { _ ->

            val verifyCode = Intent(this, VerifyCodeActivity::class.java)
            startActivity(verifyCode)
        })

        KeyboardUtils.showSoftInput(binding.inputField)

        binding.leftIconView.setOnClickListener { onTermsClicked(it) }
        binding.rightIconView.setOnClickListener { onGoogleLoginClicked(this, it) }
    }


    override fun onDestroy()
    {
        // Removes any soft-input change listener registered on this window before the activity is
        // destroyed.
        KeyboardUtils.unregisterSoftInputChangedListener(window)

        super.onDestroy()
    }
}
