package app.api

import app.location.payload.LocationUpdateHttpBody
import com.seltezo.esrandroid.data.response.SimpleResponse
import network.ApiServices
import retrofit2.Call
import retrofit2.Callback

class ApiClient {
    fun postRequest(
        body: LocationUpdateHttpBody,
        callback: Callback<SimpleResponse>
    ): Call<SimpleResponse> = ApiServices.dataApi().postLocationUpdate(
        body
    ).also {
        // The call is already enqueued when returned. Callers can cancel it, but Retrofit rejects
        // a second enqueue.
        it.enqueue(callback)
    }
}
