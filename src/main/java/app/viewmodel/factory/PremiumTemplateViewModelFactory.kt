package app.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.billing2.BillingRepositoryImpl
import app.repository.BillingRepository
import app.template.DataBaseRepositoryInterface
import app.template2.PersonalizeViewModel

class PremiumTemplateViewModelFactory(
    private val appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    private val billingRepository: BillingRepositoryImpl,
    private val templateId: Int,
    private val templateIsPremium: String,
    private val billingRepositoryInterface: BillingRepository,
    private val context: Context
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(PersonalizeViewModel::class.java)) {
            return PersonalizeViewModel(appDataBaseRepositoryInterface, billingRepository, billingRepositoryInterface, templateId, templateIsPremium, context) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
