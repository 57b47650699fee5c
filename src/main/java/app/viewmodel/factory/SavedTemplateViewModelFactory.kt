package app.viewmodel.factory

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.savedstate.SavedStateRegistryOwner
import app.billing2.BillingRepositoryImpl
import app.premium3.PremiumViewModel
import app.template.DataBaseRepositoryInterface

class SavedTemplateViewModelFactory(
    private val appDataBaseRepository: DataBaseRepositoryInterface,
    private val billingRepository: BillingRepositoryImpl,
    templateId: String,
    thumbUrl: String,
    fromServer: String,
    owner: SavedStateRegistryOwner,
    private val context: Context
) : AbstractSavedStateViewModelFactory(
    owner,
    Bundle().apply {
        putString("templateId", templateId)
        putString("thumbUrl", thumbUrl)
        putString("fromServer", fromServer)
    }
) {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(key: String, modelClass: Class<T>, handle: SavedStateHandle): T {
        if (modelClass.isAssignableFrom(PremiumViewModel::class.java)) {
            return PremiumViewModel(billingRepository, context, handle, appDataBaseRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
