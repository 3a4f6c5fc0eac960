package com.sollefen.rest;

import retrofit.RestAdapter;

/**
 * Gives the one RestApi of the app.
 */
public class RestClient {
    /**
     * The app's server. Here it is the stand-in stubs/server.py on this machine's loopback.
     */
    public static final String API_URL = "http://localhost:8642";

    private static RestApi restApi;

    public static synchronized RestApi get() {
        if (restApi == null) {
            restApi = new RestAdapter.Builder()
                    .setEndpoint(API_URL)
                    .build()
                    .create(RestApi.class);
        }
        return restApi;
    }
}
