package com.seltezo.esrandroid

import app.context.AppRegistry
import app.core.Endpoint
import com.amazonaws.AmazonWebServiceClient
import com.amazonaws.regions.Region
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

/**
 * Stand-in for the AWS hosts (Cognito Identity, S3), which cannot be reached here: an AWS client
 * (the served SDK) takes its host from its region as usual, and while the app's endpoint setting
 * is Local it is pointed at the stand-in server's AWS routes instead (stubs/server/standin/AwsRoutes).
 */
@Implements(AmazonWebServiceClient::class)
class AwsEndpointShadow {
    @RealObject
    private lateinit var client: AmazonWebServiceClient

    @Implementation
    fun setRegion(region: Region) {
        reflector(ClientReflector::class.java, client).setRegion(region)
        if (AppRegistry.getEndpoint() == Endpoint.Local) {
            client.setEndpoint(Endpoint.Local.baseUrl + "aws/" + client.serviceName)
        }
    }

    @ForType(AmazonWebServiceClient::class)
    interface ClientReflector {
        @Direct
        fun setRegion(region: Region)
    }
}
