/*
 * Receives either one parsed result or an error code with its message.
 */
package com.weldeno.callback;

public interface ResultListener<Result> {
    void onResult(Result result);

    void onError(int code, String errorMsg);
}
