package http2

/** Up to [COUNT] integer settings, each with a bit in [mask] telling whether it is set. */
class Settings {
    /** Bitfield of which settings have values. */
    @JvmField
    var mask: Int = 0

    /** Setting values. */
    @JvmField
    val values: IntArray = IntArray(COUNT)

    /** Returns the value at `id`, or 0 if it is unset. */
    fun valueAt(id: Int): Int = values[id]

    /**
     * Returns -1 when unset, so callers can tell "not sent" from a real size of 0.
     */
    fun headerTableSize(): Int = if ((mask and (1 shl HEADER_TABLE_SIZE)) != 0) values[HEADER_TABLE_SIZE] else -1

    /**
     * Falls back to 65535 when the peer sent no value.
     */
    fun initialWindowSize(): Int = if ((mask and (1 shl INITIAL_WINDOW_SIZE)) != 0) values[INITIAL_WINDOW_SIZE] else 65535

    fun maxConcurrentStreams(): Int = if ((mask and (1 shl MAX_CONCURRENT_STREAMS)) != 0) values[MAX_CONCURRENT_STREAMS] else Int.MAX_VALUE

    /** Returns the value of setting 5, or [defaultValue] if it is unset. */
    fun valueOrDefault(defaultValue: Int): Int =
        if ((mask and (1 shl 5)) != 0) values[5] else defaultValue

    /**
     * Kotlin shl uses only the low five bits of flag, so isSet(33) tests bit 1; keep flag within 0
     * until COUNT.
     */
    fun isSet(flag: Int): Boolean {
        val value = 1 shl flag
        return (mask and value) != 0
    }

    /* Updates this with the set flags on `other`. */
    fun merge(other: Settings) {
        // Only entries set on other are copied; values unset there leave this unchanged.
        for (i in 0 until COUNT) {
            if (!other.isSet(i)) continue
            this.set(i, other.valueAt(i))
        }
    }

    operator fun set(id: Int, value: Int): Settings {
        // Ids outside 0..9 are dropped before the mask is touched, so mask never holds a bit at
        // COUNT or above.
        if (id !in values.indices) return this // Discard unknown settings.
        mask = mask or (1 shl id)
        values[id] = value
        return this
    }

    /** Returns the number of settings that have values. */
    fun size(): Int = Integer.bitCount(mask)

    companion object {
        const val COUNT = 10

        /** Index of the header table size setting. */
        const val HEADER_TABLE_SIZE: Int = 1

        /** Index of the maximum concurrent streams setting; unlimited when unset. */
        const val MAX_CONCURRENT_STREAMS: Int = 4

        /** Index of the initial window size setting. */
        const val INITIAL_WINDOW_SIZE: Int = 7
    }
}
