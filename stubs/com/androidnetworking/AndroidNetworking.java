// Replacement for Fast Android Networking (not served by a registry here): the GET requests the
// app makes, done for real over HttpURLConnection.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public final class AndroidNetworking {
    /**
     * This does nothing here, while the real library sets up its request queue.
     */
    public static void initialize(Context context) {
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }
}
