/*
 * Entry points that ActivityComponentImpl implements, one per login activity; both implementations
 * there leave the activity unchanged.
 */
package di

import com.daldetec.alice.pages.business.login.PhoneLoginActivity
import com.daldetec.alice.pages.business.login.VerifyCodeActivity

interface PhoneLoginInjector {
    fun injectPhoneLoginActivity(activity: PhoneLoginActivity)
}

interface VerifyCodeInjector {
    fun injectVerifyCodeActivity(activity: VerifyCodeActivity)
}
