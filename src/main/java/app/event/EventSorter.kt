package app.event

import java.util.Collections

object EventSorter {
    /**
     * Sorts [events] in place by the "_logTime" value of each event's JSON object, oldest first;
     * an event without one counts as 0. Equal times keep their order. The list must be mutable.
     */
    @JvmStatic
    fun sort(events: List<AppEvent>) {
        Collections.sort(events, compareBy<AppEvent> { it.getJsonObject().optLong("_logTime") })
    }
}
