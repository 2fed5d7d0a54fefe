package host

import event.EventBuilder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Records each event the app builds (every event ends with putUuid), then lets putUuid run.
 * Set for every test in robolectric.properties, so all tests share one sandbox.
 */
@Implements(EventBuilder::class)
class EventRecorder {
    @RealObject
    private lateinit var real: EventBuilder

    @Implementation
    fun putUuid() {
        reflector(Real::class.java, real).putUuid()
        events += real
    }

    @ForType(EventBuilder::class)
    interface Real {
        @Direct
        fun putUuid()
    }

    companion object {
        val events = mutableListOf<EventBuilder>()
    }
}
