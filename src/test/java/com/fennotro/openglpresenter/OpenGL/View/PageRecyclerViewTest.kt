package com.fennotro.openglpresenter.OpenGL.View

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.FrameLayout
import com.fennotro.openglpresenter.OpenGL.Models.ModelType
import com.fennotro.openglpresenter.OpenGL.Models.ParentModel
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The editor's page list: PageRecyclerView shows the scene's pages and reports a tapped model. */
@RunWith(RobolectricTestRunner::class)
class PageRecyclerViewTest {
    /** An interface over a handler; members the run does not use answer their type's zero. */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any?): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
            answer(method.name, args ?: arrayOf()) ?: when (method.returnType) {
                java.lang.Boolean.TYPE -> false
                java.lang.Integer.TYPE -> 0
                java.lang.Float.TYPE -> 0f
                java.lang.Long.TYPE -> 0L
                else -> null
            }
        } as T

    @Test
    fun pagesAreLaidOutAndATappedModelIsReported() {
        // Two pages (ids 0 and 1), each with two models side by side.
        val layers = (0..1).associateWith { page ->
            arrayListOf<Any>(
                ParentModel(null, page * 10 + 1, null, 0.1f, 0.1f, 0.3f, 0.3f, 0f, 1f, 1f, 255, 0, 0, false, 0f, 1000f, 0),
                ParentModel(null, page * 10 + 2, null, 0.6f, 0.6f, 0.3f, 0.3f, 0f, 1f, 1f, 255, 0, 0, false, 0f, 1000f, 1),
            )
        }
        val presenter = fake<PresenterView> { name, args ->
            when (name) {
                "getPageCount" -> 2
                "getPageIndex" -> args[0]
                "getPageLayers" -> layers[args[0]]
                "updateElementFlags" -> true // the scene's hit test of an unselected model at the touch
                else -> null
            }
        }
        val events = mutableListOf<String>()
        val pageEvents = fake<PageEventListener> { name, args -> events += "$name${args.toList()}"; null }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val pages = PageRecyclerView(activity, presenter, pageEvents)
        // The page's rect in the view (left, top, width, height), kept for every page made later.
        pages.removePage(0, 0, 1080, 1920)
        activity.setContentView(pages, FrameLayout.LayoutParams(1080, 1920))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(2, pages.adapter!!.itemCount)
        val page = (pages.findViewHolderForAdapterPosition(0) as PageViewHolder).pageView as PageControllerView
        val models = (0 until page.pageView.childCount).map { page.pageView.getChildAt(it) }.filterIsInstance<ModelControlView>()
        assertEquals(listOf(1, 2), models.map { it.groupIndex })

        // The scene's time (0) shows the models it falls within, as the editor passes it to the page.
        pages.setPageScale(0, 0f)
        val target = models[1]
        val location = IntArray(2).also { target.getLocationOnScreen(it) }
        val x = location[0] + target.width / 2f
        val y = location[1] + target.height / 2f
        val time = SystemClock.uptimeMillis()
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(events.toString(), events.contains("onLayerAdded[2, ${ModelType.PARENT}, true]"))
    }
}
