/*
 * Two static helpers: an asynchronous GET that hands the parsed JSON object to a callback, and a
 * check of whether an active network is connected.
 */
package com.norlabex.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

/**
 * Calls to the song catalog API.
 */
public class ServerRequest {

    /**
     * Sends a GET through Ion; the callback gets the JSON answer, or the error, on the main thread.
     */
    public static void doRequest(Context context, String url, FutureCallback<JsonObject> callback) {
        Ion.with(context).load(url).asJsonObject().setCallback(callback);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable, and so does a network that
        // exists but is not connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
