/*
 * Holds the outcome of an API call: a success flag, a status code, a sub-status code and a typed
 * payload. Setters return this, so a response can be filled in one chain, such as new
 * KevoResponse<X>().setSuccess(true).setResponseCode(200). A fresh instance reads as failed, with
 * a null payload and both codes at 0.
 */
package com.nortafen.support.apiandroidclient.response;

public class KevoResponse<T> {

    private boolean mSuccess;
    /**
     * Stays 0 unless setResponseSubCode is called; 0 therefore also means "not set".
     */
    private int mSubStatusCode;
    private T mPayload;
    private int mStatusCode;

    public KevoResponse() {
        mSuccess = false;
        mPayload = null;
    }

    public T getPayload() {
        return mPayload;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public int getSubStatusCode() {
        return mSubStatusCode;
    }

    public boolean getSuccess() {
        return mSuccess;
    }

    public KevoResponse<T> setPayload(final T payload) {
        mPayload = payload;
        return this;
    }

    public KevoResponse<T> setResponseCode(final int code) {
        mStatusCode = code;
        return this;
    }

    public KevoResponse<T> setResponseSubCode(final int code) {
        mSubStatusCode = code;
        return this;
    }

    public KevoResponse<T> setSuccess(final boolean isSuccess) {
        mSuccess = isSuccess;
        return this;
    }

    @Override
    public String toString() {
        // Prints the payload through its own toString, so a large payload makes a large string.
        return "KevoResponse{" +
                "mSuccess=" + mSuccess +
                ", mSubStatusCode=" + mSubStatusCode +
                ", mStatusCode=" + mStatusCode +
                ", mPayload=" + mPayload +
                '}';
    }
}
