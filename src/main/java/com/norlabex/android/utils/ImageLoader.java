/*
 * Loads an image from a URL into an ImageView with Picasso, using one lazily created shared
 * instance, and shows a placeholder drawable until the load finishes.
 */
package com.norlabex.android.utils;

import android.content.Context;
import android.widget.ImageView;

import com.norlabex.android.R;
import com.squareup.picasso.Picasso;

public class ImageLoader {

    private static ImageLoader INSTANCE = null;

    private static synchronized void createInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ImageLoader();
        }
    }

    public static ImageLoader getInstance() {
        if (INSTANCE == null) {
            createInstance();
        }
        return INSTANCE;
    }

    public void loadImageWithPlaceHolder(Context context, String url, ImageView imageView) {
        // Picasso loads asynchronously, so the view shows the placeholder first and receives the
        // image later.
        Picasso.with(context).load(url).placeholder(R.drawable.placeholder_image).into(imageView);
    }
}
