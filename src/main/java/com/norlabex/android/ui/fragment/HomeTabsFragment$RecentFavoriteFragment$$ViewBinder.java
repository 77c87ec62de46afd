/*
 * Binds RecentFavoriteFragment's recyclerView and empty_view fields to the R.id.list and
 * R.id.empty_view views of its inflated layout. Binding fails if either view is missing, and
 * unbind sets both fields back to null.
 */
package com.norlabex.android.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.norlabex.android.R;

public class HomeTabsFragment$RecentFavoriteFragment$$ViewBinder<T extends HomeTabsFragment.RecentFavoriteFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.list, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'empty_view'");
    target.empty_view = finder.castView(view, R.id.empty_view, "field 'empty_view'");
  }

  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.empty_view = null;
  }
}
