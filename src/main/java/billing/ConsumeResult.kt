/*
 * Carries whether a consume attempt succeeded, with a message describing it.
 */
package billing

data class ConsumeResult(
    val success: Boolean,
    val message: String
)
