/*
 * Binds the btn_search view under the given root so its clicks reach target.onClick through a
 * debouncing listener, and unbind detaches that listener and drops both references.
 */
package com.dralatec.students.ui.practise;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralatec.students.R;

/**
 * Wires the search button of the coach search results to target.onClick.
 */
public class CoachListActivity_ViewBinding<T extends CoachListActivity> implements Unbinder {
  protected T target;

  private View viewBtnSearch;

  @UiThread
  public CoachListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if btn_search is not under source; the third argument only names
    // this binding in that error.
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    viewBtnSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws here, because the first call set target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;

    this.target = null;
  }
}
