// Replacement for Fast Android Networking's ANError (not served by a registry here).
package com.androidnetworking.error;

public class ANError extends Exception {
    /**
     * This wraps only the cause, and the library's error code and body are absent.
     */
    public ANError(Throwable cause) {
        super(cause);
    }
}
