/*
 * Binds seven views of the practise tab under the fragment's root view, so that a click on any of
 * them passes the clicked view to the one target.onClick. The constructor looks up and wires the
 * views one by one, keeping each in a field. unbind walks the same seven fields, removes their
 * listeners, nulls them and finally nulls target. A binding instance supports one unbind only.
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
 * Wires the seven views of the practise tab that the class lists in @OnClick (search, the two order
 * buttons, the rating row, book, consult, unfollow) to target.onClick. The dialog items tv_item_1
 * and tv_item_2 are not in the fragment's view; the fragment sets those listeners itself.
 */
public class PractiseFragment_ViewBinding<T extends PractiseFragment> implements Unbinder {
  protected T target;

  private View viewBtnSearch;

  private View viewIvOrder;

  private View viewBtnMyOrder;

  private View viewRlRatingLayout;

  private View viewTvPay;

  private View viewTvConsulting;

  private View viewTvFocus;

  @UiThread
  public PractiseFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if an id is not under source, so the fragment's layout must contain
    // every one of these seven ids; a failure on a later id leaves the earlier ones already wired.
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'onClick'");
    viewBtnSearch = view;
    // The debouncing listener drops a click that follows another debounced click before the main
    // thread has run again, so quick repeated taps call onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_order, "method 'onClick'");
    viewIvOrder = view;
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
    view = Utils.findRequiredView(source, R.id.rl_rating_layout, "method 'onClick'");
    viewRlRatingLayout = view;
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
    view = Utils.findRequiredView(source, R.id.tv_consulting, "method 'onClick'");
    viewTvConsulting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_focus, "method 'onClick'");
    viewTvFocus = view;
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
    // Calling unbind twice fails here, since the first call ends by setting target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The listeners capture target, so they are detached before the fields are dropped; otherwise
    // the views would keep the fragment reachable.
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
    viewIvOrder.setOnClickListener(null);
    viewIvOrder = null;
    viewBtnMyOrder.setOnClickListener(null);
    viewBtnMyOrder = null;
    viewRlRatingLayout.setOnClickListener(null);
    viewRlRatingLayout = null;
    viewTvPay.setOnClickListener(null);
    viewTvPay = null;
    viewTvConsulting.setOnClickListener(null);
    viewTvConsulting = null;
    viewTvFocus.setOnClickListener(null);
    viewTvFocus = null;

    // Clearing target last is what arms the guard above for any later call.
    this.target = null;
  }
}
