/*
 * Binds the book-a-lesson and consult views under the given root so that a click on either passes
 * the clicked view to target.onClick. The constructor finds and wires both views and keeps them in
 * fields. unbind removes both listeners, drops the fields and then the target, and can run only
 * once per instance.
 */
package com.dralatec.students.ui.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralatec.students.R;

/**
 * Wires the book-a-lesson and consult views of my coach screen to target.onClick. The dialog items
 * tv_item_1 and tv_item_2 get their listeners from the activity itself.
 */
public class UserCoachActivity_ViewBinding<T extends UserCoachActivity> implements Unbinder {
  protected T target;

  private View viewTvAppointment;

  private View viewTvConsulting;

  @UiThread
  public UserCoachActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, so the layout must contain both tv_appointment
    // and tv_consulting.
    view = Utils.findRequiredView(source, R.id.tv_appointment, "method 'onClick'");
    viewTvAppointment = view;
    // The debouncing listener skips a click that comes right after another debounced click, so a
    // double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_consulting, "method 'onClick'");
    viewTvConsulting = view;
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
    // The first unbind leaves target null, so any second call stops here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The listeners hold target, so removing them keeps the views from holding on to the activity.
    viewTvAppointment.setOnClickListener(null);
    viewTvAppointment = null;
    viewTvConsulting.setOnClickListener(null);
    viewTvConsulting = null;

    this.target = null;
  }
}
