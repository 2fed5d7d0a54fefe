package host

import io.flutter.plugin.common.MethodChannel

/** What the Dart side receives for one call: each answer the app gives is counted. */
class DartResult : MethodChannel.Result {
    var answers = 0
    var value: Any? = null
    var errorCode: String? = null
    var errorMessage: String? = null
    var notImplemented = false

    override fun success(result: Any?) {
        answers++
        value = result
    }

    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        answers++
        this.errorCode = errorCode
        this.errorMessage = errorMessage
    }

    override fun notImplemented() {
        answers++
        notImplemented = true
    }
}
