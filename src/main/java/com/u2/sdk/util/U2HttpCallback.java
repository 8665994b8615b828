/*
 * Receives the result of a request, or the exception that ended it.
 */
package com.u2.sdk.util;

public interface U2HttpCallback<T> {
    void onSuccess(T result);

    void onFail(Exception e);
}
