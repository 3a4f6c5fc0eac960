package com.sollefen.rest;

import com.sollefen.models.ErrorResponse;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Callback for RestApi calls. A failure reaches failure(RestError) with the message of the error
 * body (error.data.message), or the RetrofitError's own message when the body has none.
 */
public abstract class RestCallback<T> implements Callback<T> {

    public abstract void failure(RestError restError);

    @Override
    public void failure(RetrofitError error) {
        String message = error.getMessage();
        try {
            ErrorResponse body = (ErrorResponse) error.getBodyAs(ErrorResponse.class);
            if (body != null && body.error != null && body.error.data != null
                    && body.error.data.message != null) {
                message = body.error.data.message;
            }
        } catch (RuntimeException e) {
            // The body is not an ErrorResponse: keep the RetrofitError's message
        }
        failure(new RestError(message));
    }
}
