/*
 * Holds the values a disposable effect needs and, when invoked with its DisposableEffectScope,
 * passes them all on to TemplatePreviewScreen.bindLifecycleObserver, returning whatever that call
 * returns.
 */
package app.templates2

import androidx.compose.runtime.State
import androidx.compose.runtime.DisposableEffectScope
import androidx.lifecycle.LifecycleOwner
import app.template2.TemplatePreviewViewModel
import kotlin.jvm.internal.Ref

class LifecycleEffectHandler(
    val lifecycleOwner: LifecycleOwner,
    val stateRef: Ref.ObjectRef<*>,
    val state: State<Boolean>,
    val index: Int,
    val viewModel: TemplatePreviewViewModel
) : (DisposableEffectScope) -> Any? {
    override fun invoke(p1: DisposableEffectScope) =
        TemplatePreviewScreen.bindLifecycleObserver(lifecycleOwner, stateRef, state, index, viewModel, p1)
}
