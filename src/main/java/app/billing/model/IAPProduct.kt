/*
 * Immutable description of one in-app product offer: display strings, banner colour, price text,
 * trial length and selection flag, plus a Boolean Flow reporting its purchase status.
 */
package app.billing.model

import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.flow.Flow

data class IAPProduct(
    val productId: String,
    val title: String,
    val subTitle: String,
    val features: List<String>,
    val bannerText: String,
    val bannerBg: Color,
    val priceText: String,
    val tag:String,
    val monthlySaveText: String,
    val freeTrialDays: Int,
    val oldUserDefaultKeyIfAny: String,
    val cellImage: String,
    val isHighlighted: Boolean,
    val templateUrl: String,
    val purchaseStatus: Flow<Boolean>,
    val isSelected:Boolean
)
