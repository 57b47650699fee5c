package app.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.BillingRepository
import app.template.DataBaseRepositoryInterface
import app.template2.TemplateInfoViewModel

class TemplateUrlViewModelFactory(
    private val appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    private val templateId: Int,
    private val templateUrl: String,
    private val templateIsPremium: String,
    private val context: Context,
    private val billingRepositoryInterface: BillingRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TemplateInfoViewModel::class.java)) {
            return TemplateInfoViewModel(appDataBaseRepositoryInterface, templateId, templateUrl, templateIsPremium, billingRepositoryInterface, context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
