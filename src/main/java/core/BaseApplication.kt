package core

import android.app.Application
import dagger.hilt.internal.GeneratedComponentManager
import di.AppComponent

/**
 * The app's Application base. It serves the app's Hilt component, which the Hilt_* activities ask
 * their application for.
 */
abstract class BaseApplication : Application(), GeneratedComponentManager<Any> {
    private val component by lazy { AppComponent() }

    override fun generatedComponent(): Any = component
}
