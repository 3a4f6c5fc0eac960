package com.sollefen.rest;

/**
 * A failed call as RestCallback hands it on: the server's error message, or the transport's.
 */
public class RestError {
    private final String message;

    public RestError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
