package app.event

import java.util.concurrent.ConcurrentHashMap

/** Keeps the settings fetched for each application id. */
object FetchedAppSettingsManager {
    private val fetchedAppSettings = ConcurrentHashMap<String, FetchedAppSettings>()

    /**
     * Returns the settings stored for [applicationId], or null when none were stored. There is no
     * settings endpoint to ask again, so [forceRequery] changes nothing.
     */
    @JvmStatic
    fun getFetchedAppSettings(applicationId: String, forceRequery: Boolean): FetchedAppSettings? =
        fetchedAppSettings[applicationId]

    /** Stores the settings fetched for [applicationId], replacing any stored before. */
    @JvmStatic
    fun setFetchedAppSettings(applicationId: String, settings: FetchedAppSettings) {
        fetchedAppSettings[applicationId] = settings
    }
}
