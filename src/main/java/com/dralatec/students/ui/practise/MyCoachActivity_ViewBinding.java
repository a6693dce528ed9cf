/*
 * Finds four views of the booking screen under the given root: consult, rating row, my orders and
 * pay. The constructor wires each one in turn to pass the clicked view to the single
 * target.onClick and keeps it in a field. unbind clears those same four listeners and fields, then
 * the target, and may run only once per instance.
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
 * Wires the consult, rating, my-orders and book views of the booking screen to target.onClick. The
 * dialog items tv_item_1 and tv_item_2 get their listeners from the activity itself.
 */
public class MyCoachActivity_ViewBinding<T extends MyCoachActivity> implements Unbinder {
  protected T target;

  private View viewTvConsulting;

  private View viewRlRatingLayout;

  private View viewBtnMyOrder;

  private View viewTvPay;

  @UiThread
  public MyCoachActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is absent, so the layout must hold all four ids or the
    // binding fails before any listener is set.
    view = Utils.findRequiredView(source, R.id.tv_consulting, "method 'onClick'");
    viewTvConsulting = view;
    // ButterKnife's debouncing listener ignores a click that arrives right after another debounced
    // click, until the main thread has run once more, so a double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_rating_layout, "method 'onClick'");
    viewRlRatingLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_order, "method 'onClick'");
    viewBtnMyOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_pay, "method 'onClick'");
    viewTvPay = view;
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
    // target is null only after an earlier unbind, so this guard makes unbind a one-time call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each anonymous listener holds target, so removing it stops the views from keeping the
    // activity reachable after unbind.
    viewTvConsulting.setOnClickListener(null);
    viewTvConsulting = null;
    viewRlRatingLayout.setOnClickListener(null);
    viewRlRatingLayout = null;
    viewBtnMyOrder.setOnClickListener(null);
    viewBtnMyOrder = null;
    viewTvPay.setOnClickListener(null);
    viewTvPay = null;

    this.target = null;
  }
}
