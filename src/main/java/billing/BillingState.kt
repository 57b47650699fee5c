package billing

sealed class BillingState(val message: String) {
    class SuccessState(message: String) : BillingState(message)
    class ErrorState(message: String) : BillingState(message)
    class FailureState(message: String) : BillingState(message)
    class DisconnectedState(message: String) : BillingState(message)
    class RestoreSuccessState(message: String) : BillingState(message)
}
