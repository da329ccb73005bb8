package com.telvivo.recordnote.android.retrofit;

import java.io.IOException;

/**
 * Any failed call: the server key of a refused request, the HTTP code, or -1 for no connection.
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
