/*
 * Serializable sync envelope that stores the decoded challenge fulfillments in a private mutable
 * property and exposes them through a read-only getter.
 */
package com.seltezo.esrandroid.data.response

import com.seltezo.esrandroid.model.gaming.ChallengeFulfillment
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import api.response2.ChallengeFulfillmentListSerializer

@Serializable
data class GameFulfillmentSyncResponse(
    val status: String,
    val code: Int,
    // Serialized under the "payload" key through a custom list serializer
    @SerialName("payload")
    @Serializable(with = ChallengeFulfillmentListSerializer::class)
    private var _payload: List<ChallengeFulfillment>
) {
    /**
     * The getter returns the current backing list reference each time, not a copy.
     */
    val payload: List<ChallengeFulfillment>
        get() = _payload
}
