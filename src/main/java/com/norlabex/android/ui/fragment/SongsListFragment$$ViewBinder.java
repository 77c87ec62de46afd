/*
 * Looks up four required views in the given source by layout id, casts each to the type of its
 * target field and stores it on the fragment, and unbind sets the same four fields back to null.
 * The fields hold views only between a bind and the matching unbind.
 */
package com.norlabex.android.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norlabex.android.R;

public class SongsListFragment$$ViewBinder<T extends com.norlabex.android.ui.fragment.SongsListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = finder.castView(view, R.id.empty_view, "field 'empty_view'");
    view = finder.findRequiredView(source, R.id.progressBar1, "field 'progressBar1'");
    target.progressBar1 = finder.castView(view, R.id.progressBar1, "field 'progressBar1'");
    view = finder.findRequiredView(source, R.id.treading_songs_title, "field 'treading_songs_title'");
    target.treading_songs_title = finder.castView(view, R.id.treading_songs_title, "field 'treading_songs_title'");
    // The field progressBar_main is filled from the id progressBar, not from an id with the
    // field's own name.
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar_main'");
    target.progressBar_main = finder.castView(view, R.id.progressBar, "field 'progressBar_main'");
  }

  @Override
  public void unbind(T target) {
    target.empty_view = null;
    target.progressBar1 = null;
    target.treading_songs_title = null;
    target.progressBar_main = null;
  }
}
