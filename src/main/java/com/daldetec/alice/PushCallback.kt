/*
 * Push listener that decides, for each push type, whether push is supported, and logs push errors.
 * For FCM it asks Google Play services about availability using AliceApp.context. Other types
 * defer to the base listener.
 */
package com.daldetec.alice

import com.hyphenate.push.EMPushConfig
import com.hyphenate.push.EMPushType
import com.hyphenate.push.PushListener
import com.google.android.gms.common.GoogleApiAvailabilityLight
import app.util.Logger

class PushCallback : PushListener() {
    override fun isSupportPush(pushType: EMPushType, pushConfig: EMPushConfig): Boolean {
        return if (pushType == EMPushType.FCM) {
            // FCM is only used when the check returns 0.
            val errorCode = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(AliceApp.context)
            errorCode == 0
        } else {
            super.isSupportPush(pushType, pushConfig)
        }
    }

    /**
     * Errors are only logged with their type and code.
     */
    override fun onError(pushType: EMPushType, errorCode: Long) {
        Logger.logError("PushClient", "Push client occur a error: $pushType - $errorCode")
    }
}
