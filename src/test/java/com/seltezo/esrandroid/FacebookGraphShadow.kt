package com.seltezo.esrandroid

import android.os.Handler
import android.os.Looper
import com.facebook.FacebookException
import com.facebook.FacebookRequestError
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import signin.FacebookLoginStandIn

/**
 * Stand-in for Facebook's Graph API server (graph.facebook.com), which cannot be reached here; the
 * served GraphRequest builds the request, only the call is answered here. The "me" request gets the
 * profile of the account the Facebook Login stand-in (stubs/java/signin) signed in; any other
 * request gets the error it gets without a network. The answer arrives on the main thread, as
 * executeAsync delivers it.
 */
@Implements(GraphRequest::class)
class FacebookGraphShadow {
    @RealObject
    private lateinit var request: GraphRequest

    @Implementation
    fun executeAsync(): GraphRequestAsyncTask? {
        val profile = if (request.graphPath == "me") FacebookLoginStandIn.profile(request.accessToken?.token) else null
        val response = if (profile != null) {
            GraphResponse(request, null, profile.toString(), profile)
        } else {
            GraphResponse(request, null, FacebookRequestError(null, FacebookException("graph.facebook.com cannot be reached")))
        }
        Handler(Looper.getMainLooper()).post { request.callback?.onCompleted(response) }
        return null
    }
}
