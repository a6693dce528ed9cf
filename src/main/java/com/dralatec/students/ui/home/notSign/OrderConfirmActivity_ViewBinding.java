/*
 * Binds four views of an OrderConfirmActivity layout: the coupons row and the more, pay and sign
 * texts. Each view is sent to the activity's onClick through a debouncing listener, and unbind
 * removes all four listeners. Each lookup must find its view or construction stops. After unbind
 * the target is null, and calling unbind again throws.
 */
package com.dralatec.students.ui.home.notSign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralatec.students.R;

public class OrderConfirmActivity_ViewBinding<T extends OrderConfirmActivity> implements Unbinder {
  protected T target;

  private View view2131296548;

  private View view2131296912;

  private View view2131296929;

  private View view2131296944;

  @UiThread
  public OrderConfirmActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ll_coupons_layout, "method 'onClick'");
    view2131296548 = view;
    // A tap on tv_pay that follows another click too quickly is dropped until the listener's
    // posted re-enable runs, so one fast double tap causes one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more, "method 'onClick'");
    view2131296912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay, "method 'onClick'");
    view2131296929 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign, "method 'onClick'");
    view2131296944 = view;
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
    // Copying the field to a local before the null check means the checked value is the one this
    // call ends up clearing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296548.setOnClickListener(null);
    view2131296548 = null;
    view2131296912.setOnClickListener(null);
    view2131296912 = null;
    view2131296929.setOnClickListener(null);
    view2131296929 = null;
    view2131296944.setOnClickListener(null);
    view2131296944 = null;

    // Set to null only after all four views are released, so a throw here is the only thing that
    // marks the binding as finished.
    this.target = null;
  }
}
