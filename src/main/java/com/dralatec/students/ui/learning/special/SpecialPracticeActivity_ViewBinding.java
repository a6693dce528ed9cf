/*
 * Follows the Butter Knife binding pattern. The constructor finds the view and attaches a
 * DebouncingOnClickListener that forwards to target.onClick, and unbind reverses this. The view
 * field keeps the clicked view so that unbind can reach it again.
 */
package com.dralatec.students.ui.learning.special;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralatec.students.R;

/**
 * Binds only ll_mark_layout to target.onClick. The constructor throws if source lacks
 * ll_mark_layout. Unbind throws if called twice and otherwise detaches the listener.
 */
public class SpecialPracticeActivity_ViewBinding<T extends SpecialPracticeActivity> implements Unbinder {
  /**
   * Set to null by unbind; a null target is how a second unbind is detected.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the listener and drop the reference.
   */
  private View view2131296469;

  @UiThread
  public SpecialPracticeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_mark_layout, "method 'onClick'");
    view2131296469 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap calls onClick only once.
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The listener is removed before the reference is dropped; the other way round would leave the
    // view holding the target.
    view2131296469.setOnClickListener(null);
    view2131296469 = null;

    this.target = null;
  }
}
