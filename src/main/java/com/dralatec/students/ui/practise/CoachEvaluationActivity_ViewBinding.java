/*
 * Binds the back button with the Butter Knife pattern. The constructor requires iv_back in source
 * and fails at once if it is absent, then forwards debounced clicks to target.onClick. unbind
 * detaches the listener, sets both references to null, and throws IllegalStateException if the
 * bindings are already cleared.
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
 * Wires the back button of the coach reviews screen to target.onClick.
 */
public class CoachEvaluationActivity_ViewBinding<T extends CoachEvaluationActivity> implements Unbinder {
  protected T target;

  private View viewIvBack;

  @UiThread
  public CoachEvaluationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onClick'");
    viewIvBack = view;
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
    // target also serves as the bound flag, so a second unbind fails here before touching
    // viewIvBack.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewIvBack.setOnClickListener(null);
    viewIvBack = null;

    this.target = null;
  }
}
