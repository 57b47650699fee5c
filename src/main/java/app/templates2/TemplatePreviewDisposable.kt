/*
 * Cleanup for a disposable effect: when it leaves composition, it unregisters the lifecycle
 * observer and destroys the preview view held in the shared reference.
 */
package app.templates2

import android.util.Log
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.fennotro.openglpresenter.OpenGL.View.TemplatePreviewView
import kotlin.jvm.internal.Ref

class TemplatePreviewDisposable(
    private val viewRef: Ref.ObjectRef<TemplatePreviewView?>,
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {

    override fun dispose() {
        Log.i("TemplatePreviewListener", "on Dispose ${viewRef.element}")
        // Removing the observer first means no later lifecycle event reaches it while the view is
        // being destroyed.
        owner.lifecycle.removeObserver(observer)
        // A null element skips destroy, and the reference is not cleared afterwards.
        viewRef.element?.destroy()
    }
}
