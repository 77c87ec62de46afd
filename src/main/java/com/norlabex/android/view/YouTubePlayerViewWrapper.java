/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.norlabex.android.view;

public class YouTubePlayerViewWrapper {

}
