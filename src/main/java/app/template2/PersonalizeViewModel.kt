package app.template2

import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.errors.ErrorReporter
import app.file.CrashLogger
import app.resources2.StringRes
import billing.BillingListener
import billing.ConsumeResult
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

/**
 * ViewModel that handles billing results and video share events.
 */
class PersonalizeViewModel (
) : ViewModel() {

    /**
     * No replay or buffer: events emitted while nothing collects are dropped, and emit suspends
     * until active collectors take them.
     */
    private val _imageEventFlow = MutableSharedFlow<UiEvent>()


    internal class BillingResultCallback(
        private val viewModel: PersonalizeViewModel
    ) : BillingListener {
        override fun onResult(result: ConsumeResult) {
            if (result.success) {
                Log.d("BillingManager", "Success: ${result.message}")
                viewModel.handlePurchaseSuccess()

            } else {
                // emit suspends, so the toast goes out in a coroutine; the logging below runs
                // without waiting for it.
                viewModel.viewModelScope.launch {
                    val message = viewModel.context.getString( StringRes.billing_error)
                    viewModel._imageEventFlow.emit(UiEvent.ShowToastEvent(message)) }

                CrashLogger.logException(RuntimeException(result.message), "Exception")
                    Log.e("BillingManager", "Error: ${result.message}")

            }
        }
    }


    /**
     * A missing "pathVideo" entry is logged instead of shared; triggerStartEvent runs in both
     * cases.
     */
    private suspend fun emitVideoEvent(data: Bundle) {
        val videoPath = data.getParcelable<Uri>("pathVideo")

        if (videoPath != null) {
             _imageEventFlow.emit(
                UiEvent.ShareVideoEvent(
                    videoPath,
                    forImages = false,
                    fromEditor = true,
                    templateId = resultCode
                )
            )
        } else {
            CrashLogger.logException(
                RuntimeException("VideoPath is NUll"),
                "VideoPath is NUll"
            )
        }

        triggerStartEvent()
    }



    internal class ErrorLogger : ErrorReporter {

        /**
         * Both arguments are passed on unchanged, including nulls.
         */
        override fun logError(throwable: Throwable?, message: String?) {
            CrashLogger.logException(throwable, message)
        }
    }




}
