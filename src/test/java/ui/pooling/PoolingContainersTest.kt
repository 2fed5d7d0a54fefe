/*
 * Builds a tree of root, holding inner and a bare View, with leaf inside inner, and checks the
 * release order that the pooling-container helpers produce. Root carries the listeners root1 and
 * root2, and leaf carries the listener leaf. listen stores a ListenerHolder under the
 * listener-holder tag, and each of its listeners appends a name to released. JUnit's new instance
 * per test gives fresh views and an empty list.
 */
package ui.pooling

import android.view.View
import android.widget.FrameLayout
import androidx.customview.poolingcontainer.R
import androidx.customview.poolingcontainer.isPoolingContainer
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PoolingContainersTest {
    private val context = RuntimeEnvironment.getApplication()
    private val released = ArrayList<String>()

    private fun <V : View> V.listen(vararg names: String) = apply {
        val holder = ListenerHolder()
        names.forEach { name -> holder.listeners.add { released += name } }
        setTag(R.id.pooling_container_listener_holder_tag, holder)
    }

    private val leaf = View(context).listen("leaf")
    private val inner = FrameLayout(context).apply { addView(leaf) }
    private val root = FrameLayout(context).listen("root1", "root2").apply { addView(inner); addView(View(context)) }

    @Test
    fun disposeTreeReleasesTheViewAndEveryDescendantNewestFirst() {
        root.disposeTree()
        assertEquals(listOf("root2", "root1", "leaf"), released)
    }

    @Test
    fun disposeChildrenReleasesOnlyTheViewsBelowTheGroup() {
        root.disposeChildren()
        // Root's own root1 and root2 stay silent, and only leaf, two levels down, fires.
        assertEquals(listOf("leaf"), released)
    }

    @Test
    fun setIsPoolingContainerTagsTheView() {
        root.setIsPoolingContainer(true)
        assertTrue(root.isPoolingContainer)
    }
}
