package app.event

/** Holds [EventType]; [EventBundleBuilder] also names its log tag after this class. */
class AppEvents {
    /** The kinds of event bundle. The bundle stores [toString], which is the constant's name. */
    enum class EventType {
        MOBILE_APP_INSTALL,
        CUSTOM_APP_EVENTS,
    }
}
