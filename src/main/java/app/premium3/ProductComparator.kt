/*
 * Ranks product cards by comparing their ids with the view model's product ids, giving
 * loadProducts the order for its sorted list.
 */
package app.premium3

import app.billing.model.IAPProduct as IapProduct

// Annual product first, then lifetime and monthly, then everything else
class ProductComparator(
    private val viewModel: PremiumViewModel
) : Comparator<IapProduct> {

    override fun compare(o1: IapProduct, o2: IapProduct): Int {
        val priority1 = when (o1.productId) {
            viewModel.annualProductId -> 0
            viewModel.lifetimeProductId -> 1
            viewModel.monthlyProductId -> 1
            else -> 2
        }
        val priority2 = when (o2.productId) {
            viewModel.annualProductId -> 0
            viewModel.lifetimeProductId -> 1
            viewModel.monthlyProductId -> 1
            else -> 2
        }

        // Equal ranks compare as 0, so lifetime and monthly cards keep their input order under the
        // stable sortedWith.
        return priority1.compareTo(priority2)
    }
}
