/*
 * Wraps every server reply, with the payload of type T held in result. Gson fills the fields by
 * their serialized names, and the helper methods turn the status code in key into outcomes for
 * callers.
 */
package com.telvivo.recordnote.android.retrofit;

import com.google.gson.annotations.SerializedName;

/**
 * @描述 服务器返回数据的解析类
 */
public class ApiResponseBody<T> {

    /**
     * Gson reads either "key" or "code" into this field, so replies that use either name are
     * handled.
     */
    @SerializedName(value = "key", alternate = {"code"})
    private int key;
    @SerializedName(value = "message", alternate = {"mMessage"})
    private String message;
    @SerializedName(value = "result")
    private T result;
    @SerializedName(value = "returntype")
    private int returntype;
    @SerializedName(value = "status")
    private int status;

    public int getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Codes 1 and 3 both count as success, so an empty-data reply (3) passes as ok and can then be
     * told apart with isDataEmpty. A missing key stays 0 and is not ok.
     */
    public boolean isOk() {
        return key == 1 || key == 3;
    }

    /**
     * Code 7 is the only one treated as an invalid token.
     */
    public boolean isTokenInvalid() {
        return key == 7;
    }

    public boolean isDataEmpty() {
        return key == 3;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getReturntype() {
        return returntype;
    }

    public void setReturntype(int returntype) {
        this.returntype = returntype;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
