package app.phone

import app.phone2.ValidatedPhoneNumber
import na.Call
import qa.GET
import qa.Header
import qa.Path

interface LookupService {
    /**
     * The number travels in the path, so callers strip its formatting first.
     */
    @GET("/v1/PhoneNumbers/{phoneNumber}")
    fun fetchPhoneNumber(
        @Header("Accept") type: String?,
        @Header("Authorization") authorization: String?,
        @Path("phoneNumber") phone: String?
    ): Call<ValidatedPhoneNumber>
}
