package com.telvivo.recordnote.android.retrofit;

import java.io.IOException;

/**
 * A request the server refused, with the key of its reply.
 */
public class ApiException extends IOException {
    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
