package app.event

import org.json.JSONObject

/**
 * One logged app event: its JSON object, whether it was logged implicitly rather than by the app,
 * and whether its checksum was found valid.
 */
class AppEvent(
    private val jsonObject: JSONObject,
    val isImplicit: Boolean,
    val isChecksumValid: Boolean,
) {
    fun getJsonObject(): JSONObject = jsonObject
}
