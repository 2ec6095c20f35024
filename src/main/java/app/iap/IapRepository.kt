/*
 * Fetches the user's in-app purchases and validates a Google purchase receipt through the core
 * API, returning each as a Google Play services Task. The imported continueWithTask helper turns
 * each request into a Task. A continuation then strips the CoreApiResponse wrapper down to its
 * payload.
 */
package app.iap

import app.future.continueWithTask
import com.seltezo.esrandroid.core.models.CoreApiResponse
import com.seltezo.esrandroid.core.models.IapPayload
import com.seltezo.esrandroid.core.models.IapPurchase
import com.seltezo.esrandroid.core.models.ValidateIapPayload
import com.seltezo.esrandroid.core.models.ValidateIapPostBody
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import app.api.ApiClient as ApiServices

class IapRepository {
    /**
     * The continuation runs once the request Task completes and reduces the response to its
     * purchase list.
     */
    fun queryPurchases(): Task<List<IapPurchase>> = continueWithTask(
        ApiServices.coreApi().getIapPurchases()
    ).continueWithTask(this::unwrapPurchases)

    fun validatePurchase(receipt: ValidateIapPostBody): Task<ValidateIapPayload> =
        continueWithTask(
            ApiServices.coreApi().validateGooglePurchase(
                receipt
            )
        ).continueWithTask(this::unwrapValidation)

    // Any failure is replaced by a plain Exception without the original cause.
    private fun unwrapPurchases(
        it: Task<CoreApiResponse<IapPayload>>
    ): Task<List<IapPurchase>> {
        // A failed request yields a failed Task here, so result is read only for a request that
        // succeeded.
        it.exception?.let { return Tasks.forException(Exception()) }
        return Tasks.forResult(it.result.payload.purchases)
    }

    /**
     * Passed by method reference as the continuation of validatePurchase; it wraps the completed
     * response's payload in a finished Task.
     */
    private fun unwrapValidation(
        it: Task<CoreApiResponse<ValidateIapPayload>>
    ): Task<ValidateIapPayload> =
        Tasks.forResult(it.result.payload)
}
