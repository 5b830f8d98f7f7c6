/*
 * Reports a request's start, its success with a response, or its failure with a message.
 */
package com.duapps.recommdownload;

/**
 * Outcome of one recommendation request.
 */
public interface AdRequestCallback {
    void onStart();

    void onSuccess(int code, AdResponse response);

    void onFail(int code, String msg);
}
