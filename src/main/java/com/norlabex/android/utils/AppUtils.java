/*
 * Holds process-wide trending lists shared between screens, and a check that a catalog answer is a
 * JSON object with an object under "response".
 */
package com.norlabex.android.utils;

import android.content.Context;

import com.google.gson.JsonObject;
import com.norlabex.android.ui.model.ArtistModel;
import com.norlabex.android.ui.model.SongsModel;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * The trending lists of the last /song/trending answer, kept for the life of the process.
     */
    public static List<ArtistModel> trendingArtists = new ArrayList<>();
    /**
     * Both lists start empty rather than null, so a loop over them before the first answer simply
     * finds nothing.
     */
    public static List<SongsModel> trendingSongs = new ArrayList<>();

    /**
     * Every catalog answer carries a "response" object; anything else, or no answer, is refused.
     */
    public static boolean isValidResponse(Context context, JsonObject result) {
        return result != null && result.has("response") && result.get("response").isJsonObject();
    }
}
