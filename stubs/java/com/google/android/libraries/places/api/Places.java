// Stand-in for the Places SDK (old com.google.android.libraries.places.api), which is not served
// here in a usable version: only the members this project calls, written from its callers.
// Places is a Google host that cannot be reached: autocomplete answers an empty list, and fetching
// a place fails.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.Collections;
import java.util.List;

public final class Places {

    private static String apiKey;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        if (context == null) {
            throw new NullPointerException("Context must not be null.");
        }
        if (apiKey == null || apiKey.isEmpty()) {
            throw new IllegalArgumentException("API Key must not be null or empty.");
        }
        Places.apiKey = apiKey;
    }

    public static synchronized boolean isInitialized() {
        return apiKey != null;
    }

    public static synchronized void deinitialize() {
        apiKey = null;
    }

    public static synchronized PlacesClient createClient(Context context) {
        if (context == null) {
            throw new NullPointerException("Context must not be null.");
        }
        if (apiKey == null) {
            throw new IllegalStateException("Places must be initialized first.");
        }
        return new UnreachableHostClient();
    }

    /**
     * Ignores what each request holds and completes every task at once, without contacting any
     * host, where the real client sends the request to the Places service and completes the task
     * when the answer arrives.
     */
    private static final class UnreachableHostClient implements PlacesClient {

        @Override
        public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(
                FindAutocompletePredictionsRequest request) {
            return Tasks.forResult(new FindAutocompletePredictionsResponse() {
                @Override
                public List<AutocompletePrediction> getAutocompletePredictions() {
                    return Collections.emptyList();
                }
            });
        }

        @Override
        public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
            return Tasks.forException(new ApiException(
                    new Status(CommonStatusCodes.NETWORK_ERROR, "Places host not reachable.")));
        }
    }
}
