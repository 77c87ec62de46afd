/*
 * Tests the network helpers against the catalog server. A request through ServerRequest returns
 * the catalog's JSON, and isValidResponse accepts only answers that carry a response object. The
 * endless scroll listener asks for the next page once when the list reaches its end, and not again
 * while the item count is unchanged.
 */
package com.norlabex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norlabex.android.network.ServerRequest;
import com.norlabex.android.run.CatalogSetting;
import com.norlabex.android.utils.AppUtils;
import com.norlabex.android.utils.EndlessRecyclerOnScrollListener;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class ServerRequestTest extends AppTestBase {

    @Test
    public void requestReachesTheCatalogAndOnlyAnswersWithAResponseAreValid() {
        // A bare activity, not one of the app's screens, serves as the context.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<JsonObject> answer = new AtomicReference<>();
        ServerRequest.doRequest(activity, "http://api.songcatalog.example/v1.1/artist/similar?api_key=YOUR_API_KEY&artist_id=a2",
                (e, result) -> answer.set(result));
        CatalogSetting.runUntil("the answer", () -> answer.get() != null);
        // The path runs response, then artists, then the first entry, then name; this is the shape
        // a valid answer has.
        assertEquals("Aurora Lane", answer.get().getAsJsonObject("response").getAsJsonArray("artists")
                .get(0).getAsJsonObject().get("name").getAsString());
        assertTrue(AppUtils.isValidResponse(activity, answer.get()));
        // These are rejected: null, an object with only an error, and a response that is an array
        // rather than an object.
        assertFalse(AppUtils.isValidResponse(activity, null));
        assertFalse(AppUtils.isValidResponse(activity, JsonParser.parseString("{\"error\":\"bad key\"}").getAsJsonObject()));
        assertFalse(AppUtils.isValidResponse(activity, JsonParser.parseString("{\"response\":[]}").getAsJsonObject()));
    }

    @Test
    public void scrollingToTheEndAsksForTheNextPageOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A list of thirty 100 px rows, with an adapter that never changes, so the end is reached
        // only by scrolling.
        RecyclerView list = new RecyclerView(activity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(layoutManager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        List<Integer> pages = new ArrayList<>();
        list.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                pages.add(current_page);
            }
        });
        activity.setContentView(list);
        CatalogSetting.runUntil("the rows", () -> list.getChildCount() > 0);
        // The first layout shows only the top rows, so no page is requested yet.
        assertTrue(pages.isEmpty());
        list.scrollToPosition(29);
        // Reaching row 29 asks for page 2.
        CatalogSetting.runUntil("page 2", () -> !pages.isEmpty());
        list.scrollToPosition(0);
        // Going back to the top and down again with the count still 30 must not ask a second time,
        // so the list stays [2].
        CatalogSetting.runUntil("the top", () -> layoutManager.findFirstVisibleItemPosition() == 0);
        list.scrollToPosition(29);
        CatalogSetting.runUntil("the end again", () -> layoutManager.findLastVisibleItemPosition() == 29);
        assertEquals(List.of(2), pages);
    }
}
