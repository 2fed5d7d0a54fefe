package app.util

object CollectionUtils {
    /** Returns a new mutable list with the elements of [list] in the same order. */
    @JvmStatic
    fun <T> copyList(list: List<T>): List<T> = ArrayList(list)
}
