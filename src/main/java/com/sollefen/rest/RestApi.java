/*
 * Retrofit endpoints on lib.php, each chosen by its functionName query value. Every method returns
 * void and delivers the JSON body, as an untyped JsonElement, to the given RestCallback.
 */
package com.sollefen.rest;

import com.google.gson.JsonElement;

import retrofit.http.GET;
import retrofit.http.Query;

public interface RestApi {
    @GET("/lib.php?functionName=nath")
    void getNathList(RestCallback<JsonElement> response);

    @GET("/lib.php?functionName=qawalli")
    void getQawalliList(RestCallback<JsonElement> response);

    @GET("/lib.php?functionName=khirath")
    void getKhirathList(RestCallback<JsonElement> response);

    @GET("/lib.php?functionName=bayaan")
    void getBayaanList(RestCallback<JsonElement> response);

    /**
     * Sends the caller's functionName together with an id query parameter.
     */
    @GET("/lib.php")
    void getCategoryList(@Query("functionName") String categoryName,
                         @Query("id") long authorId,
                         RestCallback<JsonElement> callback);

}
