package app.event

/** Settings fetched for one app. */
class FetchedAppSettings(
    /** Whether implicitly logged events may be sent as custom events. */
    val customEventsEnabled: Boolean,
)
