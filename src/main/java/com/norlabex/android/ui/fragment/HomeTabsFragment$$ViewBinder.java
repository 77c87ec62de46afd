/*
 * Looks up the trending_layout container and the two trending buttons in HomeTabsFragment's layout
 * and assigns them to its fields. A click on either button is routed to the fragment method of the
 * same name through a DebouncingOnClickListener, which drops a click that arrives while an earlier
 * one is still being handled. Unbind clears the three fields, but the click listeners stay on the
 * views.
 */
package com.norlabex.android.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.norlabex.android.R;

public class HomeTabsFragment$$ViewBinder<T extends HomeTabsFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.trending_layout, "field 'trending_layout'");
    target.trending_layout = view;
    view = finder.findRequiredView(source, R.id.trending_songs, "field 'trending_songs' and method 'trending_songs'");
    target.trending_songs = finder.castView(view, R.id.trending_songs, "field 'trending_songs'");
    // HomeTabsFragment.loadTab also reaches this listener through performClick to select the songs
    // view first.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.trending_songs();
      }
    });
    view = finder.findRequiredView(source, R.id.trending_artist, "field 'trending_artist' and method 'trending_artist'");
    target.trending_artist = finder.castView(view, R.id.trending_artist, "field 'trending_artist'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.trending_artist();
      }
    });
  }

  @Override public void unbind(T target) {
    target.trending_layout = null;
    target.trending_songs = null;
    target.trending_artist = null;
  }
}
