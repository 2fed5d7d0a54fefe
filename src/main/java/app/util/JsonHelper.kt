/*
 * Wraps one shared Gson instance to convert objects to and from JSON strings.
 */
package app.util

import com.google.gson.Gson

internal object JsonHelper {

    private val gson = Gson()

    fun <T> fromJson(json: String?, clazz: Class<T>?): T {
        return gson.fromJson(json, clazz)
    }

    fun toJson(obj: Any?): String {
        return gson.toJson(obj)
    }
}
