/*
 * Checks EventBundleBuilder.buildEventBundle against four JSON events with different log times,
 * validity and implicit flags. For custom app events the bundle carries the event type name, the
 * app id and a JSON string of the kept events. The tests expect invalid events to be dropped, the
 * rest ordered by ascending _logTime, and implicit events kept only for an app whose fetched
 * settings were stored with true. Other event types get only the event and app_id keys.
 */
package app.event

import app.event.AppEvents.EventType
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EventBundleBuilderTest {

    private fun event(name: String, time: Long, implicit: Boolean = false, valid: Boolean = true) =
        AppEvent(JSONObject().put("_eventName", name).put("_logTime", time), implicit, valid)

    /**
     * Log times 30, 10, 5 and 20 are out of order so that sorting shows; 'broken' is invalid and
     * 'auto' is implicit, so with no stored settings only early (10) and late (30) survive.
     */
    private val events = listOf(
        event("late", 30), event("early", 10), event("broken", 5, valid = false), event("auto", 20, implicit = true),
    )

    /**
     * Turns the custom_events string back into event names in bundle order; the !! relies on at
     * least one event surviving, since otherwise the builder returns null.
     */
    private fun names(appId: String): List<String> {
        val array = JSONArray(EventBundleBuilder.buildEventBundle(EventType.CUSTOM_APP_EVENTS, appId, events)!!
            .getString("custom_events"))
        return (0 until array.length()).map { array.getJSONObject(it).getString("_eventName") }
    }

    @Test
    fun customEventsBundleTheSortedValidEventsOfTheApp() {
        val bundle = EventBundleBuilder.buildEventBundle(EventType.CUSTOM_APP_EVENTS, "app-none", events)!!
        assertEquals("CUSTOM_APP_EVENTS", bundle.getString("event"))
        assertEquals("app-none", bundle.getString("app_id"))
        assertEquals(listOf("early", "late"), names("app-none"))

        // Settings stored as false still drop the implicit event; only 'app-on' keeps 'auto',
        // which its time of 20 places between early (10) and late (30).
        FetchedAppSettingsManager.setFetchedAppSettings("app-off", FetchedAppSettings(false))
        assertEquals(listOf("early", "late"), names("app-off"))
        FetchedAppSettingsManager.setFetchedAppSettings("app-on", FetchedAppSettings(true))
        assertEquals(listOf("early", "auto", "late"), names("app-on"))
    }

    @Test
    fun customEventsGiveNullWhenNoEventSurvives() {
        // Dropping the first two leaves only 'broken' (invalid) and 'auto' (implicit, with no
        // settings for app-none), so nothing survives and the result is null rather than an empty
        // bundle.
        assertNull(EventBundleBuilder.buildEventBundle(EventType.CUSTOM_APP_EVENTS, "app-none", events.drop(2)))
    }

    @Test
    fun otherTypesBundleOnlyTheEventAndAppId() {
        val bundle = EventBundleBuilder.buildEventBundle(EventType.MOBILE_APP_INSTALL, "app-none", events)!!
        // Comparing the whole key set shows there is no custom_events entry, even though the event
        // list is not empty.
        assertEquals(setOf("event", "app_id"), bundle.keySet())
        assertEquals("MOBILE_APP_INSTALL", bundle.getString("event"))
    }
}
