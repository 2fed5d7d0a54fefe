/*
 * Builds an event from a name and a JSONObject of parameters, and each put method returns the
 * builder so calls can be chained.
 */
package event

import core.DeviceInfo

import org.json.JSONException
import org.json.JSONObject

class EventBuilder(@JvmField val eventName: String) {
    @JvmField
    val params=JSONObject()

    fun putInt(key:String,value:Int):EventBuilder{
        try {
            params.put(key,value)
        }catch (e:JSONException){
            e.printStackTrace()
        }
        return this
    }
    /**
     * Under org.json, putting a null value removes the key.
     */
    fun putString(key:String,value:String?):EventBuilder{
        try {
            params.put(key,value)
        }catch (e:JSONException){
            e.printStackTrace()
        }
        return this
    }
    /**
     * Returns Unit, so it must come last in a chain.
     */
    fun putUuid(){
        params.put("uuid",DeviceInfo.deviceId())
    }

    companion object
}
