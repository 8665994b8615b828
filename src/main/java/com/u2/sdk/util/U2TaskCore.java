/*
 * The caller implements this and passes it to U2Task, which calls the two steps in order.
 */
package com.u2.sdk.util;

public interface U2TaskCore<T> {
    /** runs on the pool */
    T doInBackground();

    /** runs on the main thread with doInBackground's result */
    void onPostExecute(T result);
}
