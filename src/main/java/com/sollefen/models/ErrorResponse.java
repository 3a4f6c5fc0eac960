/*
 * Nested holder for an error body; the text sits at error.data.message.
 */
package com.sollefen.models;

public class ErrorResponse {
    public Error error;

    public static class Error {
        public Data data;

        public static class Data {
            public String message;
        }
    }
}
