/*
 * Callbacks for a request: the response text on success, nothing on failure.
 */
package com.weltanor.libs.callback;

public interface ResultCallback {
    void onSuccess(String response);

    void onFail();
}
