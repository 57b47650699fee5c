package app.viewmodel.factory

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.repository.BillingRepository
import app.template.DataBaseRepositoryInterface
import app.template2.TemplateListViewModel

class CategoryViewModelFactory(
    private val context: Context,
    private val appDataBaseRepositoryInterface: DataBaseRepositoryInterface,
    private val categoryName: String,
    private val billingRepositoryInterface: BillingRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TemplateListViewModel::class.java)) {
            return TemplateListViewModel(context, appDataBaseRepositoryInterface, categoryName, billingRepositoryInterface) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
