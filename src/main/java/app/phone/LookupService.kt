/*
 * Retrofit interface with one GET that fetches a phone number's record, passing Accept and
 * Authorization headers and the number as path.
 */
package app.phone

import app.phone2.ValidatedPhoneNumber
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path

interface LookupService {
    /**
     * The leading slash makes Retrofit resolve this path from the host root, ignoring any path in
     * the base URL.
     */
    @GET("/v1/PhoneNumbers/{phoneNumber}")
    fun fetchPhoneNumber(
        @Header("Accept") type: String?,
        @Header("Authorization") authorization: String?,
        @Path("phoneNumber") phone: String?
    ): Call<ValidatedPhoneNumber>
}
