package app.viewmodel.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.billing2.BillingRepositoryImpl
import app.repository.BillingRepository
import app.template.DataBaseRepositoryInterface
import app.template2.TemplatePreviewViewModel

class PremiumViewModelFactory(
    private val appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    private val billingRepository: BillingRepositoryImpl,
    private val templateId: Int,
    private val templateIsPremium: String,
    private val billingRepositoryInterface: BillingRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TemplatePreviewViewModel::class.java)) {
            return TemplatePreviewViewModel(appDataBaseRepositoryInterface, billingRepository, billingRepositoryInterface, templateId, templateIsPremium) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
