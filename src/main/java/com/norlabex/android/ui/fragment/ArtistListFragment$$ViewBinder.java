/*
 * Connects ArtistListFragment's empty_view field to the R.id.empty_view view of the inflated
 * layout on bind, failing when that view is absent, and clears the field on unbind.
 */
package com.norlabex.android.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norlabex.android.R;

public class ArtistListFragment$$ViewBinder<T extends ArtistListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = finder.castView(view, R.id.empty_view, "field 'empty_view'");
  }

  @Override public void unbind(T target) {
    target.empty_view = null;
  }
}
