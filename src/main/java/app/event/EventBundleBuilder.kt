package app.event

import android.os.Bundle
import app.util.CollectionUtils
import org.json.JSONArray
import app.event.AppEvents.EventType
import app.util.InternalLogger

object EventBundleBuilder {
        val TAG: String = AppEvents::class.java.simpleName

    /**
     * Build an event bundle with the event
     * @param eventType AppEvent.EventType type
     * @param applicationId the applicationId
     * @param appEvents list of event
     * @return temporary Bundle
     */
    @JvmStatic
    fun buildEventBundle(
        eventType: EventType,
        applicationId: String,
        appEvents: List<AppEvent?>,
    ): Bundle? {
        val temporaryBundle = Bundle()
        temporaryBundle.putString(
           "event",
            eventType.toString(),
        )
        temporaryBundle.putString("app_id", applicationId)
        // Only CUSTOM_APP_EVENTS adds custom_events, and it returns null when no event survives
        // filtering. Other types always return a bundle holding only event and app_id.
        if (EventType.CUSTOM_APP_EVENTS == eventType) {
            val array: JSONArray = serializeCustomEvents(appEvents, applicationId)
            if (array.length() == 0) {
                return null
            }
            temporaryBundle.putString(
                "custom_events",
                array.toString(),
            )
        }
        return temporaryBundle
    }

    /**
     * Serialize custom event
     * @param appEvents list of AppEvent
     */
    private fun serializeCustomEvents(appEvents: List<AppEvent?>, applicationId: String): JSONArray {
        val eventsJsonArray = JSONArray()
        val orderedEvents: List<AppEvent> = CollectionUtils.copyList(appEvents) as List<AppEvent>
        // Events are serialized in EventSorter order, not in input order.
        EventSorter.sort(orderedEvents)
        val validEventLoggingCheckResult: Boolean =isEventLoggingEnabled(applicationId)
        for (event in orderedEvents) {
            // Events with an invalid checksum are logged and left out.
            if (event.isChecksumValid) {
                // Implicit events are kept only when the fetched settings enable custom events.
                // Explicit events are always kept.
                if (event.isImplicit && !(event.isImplicit && validEventLoggingCheckResult)) {
                    continue
                }
                eventsJsonArray.put(event.getJsonObject())
            } else {
                InternalLogger.logWarning(TAG, "Event with invalid checksum: $event")
            }
        }
        return eventsJsonArray
    }

    /**
     * Checks whether automatic event logging is enabled
     * @param applicationId the application id
     * @return if event logging is disabled, return false
     */
    private fun isEventLoggingEnabled(applicationId: String): Boolean {
        val fetchedAppSettings =
            FetchedAppSettingsManager.getFetchedAppSettings(applicationId, false)
        // Settings that are missing count as disabled, so implicit events are dropped.
        return fetchedAppSettings?.customEventsEnabled ?: false
    }
}
