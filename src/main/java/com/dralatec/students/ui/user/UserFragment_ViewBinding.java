/*
 * Finds ten views of the user tab under the fragment's root, plus the login dialog's OK button
 * when it is present there. Every one of them passes the clicked view to the same target.onClick
 * through a debouncing listener. The constructor keeps each found view in a field, and unbind uses
 * exactly those fields to remove the listeners before dropping the views and the target. Only the
 * dialog button may be missing; each of the other ten lookups throws when its id is absent.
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
 * Wires the views of fragment_user listed in UserFragment's @OnClick to target.onClick, and
 * unbind undoes it. One instance binds once and unbinds once.
 */
public class UserFragment_ViewBinding<T extends UserFragment> implements Unbinder {
  protected T target;

  private View viewTvAfterService;

  private View viewTvProgress;

  private View viewLlUserPay;

  private View viewPutUserInfo;

  private View viewTvMyContract;

  private View viewDialogButtonOk;

  private View viewFeedback;

  private View viewLlName;

  private View viewLlName2;

  private View viewTvMoreSetting;

  private View viewLlCoupons;

  @UiThread
  public UserFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws on a missing id, so fragment_user must hold every id looked up with
    // it here; a throw part way leaves the earlier views already wired.
    view = Utils.findRequiredView(source, R.id.tv_after_service, "method 'onClick'");
    viewTvAfterService = view;
    // The debouncing listener ignores a click that follows another debounced click before the main
    // thread runs again, so quick double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_progress, "method 'onClick'");
    viewTvProgress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_pay, "method 'onClick'");
    viewLlUserPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.put_user_info, "method 'onClick'");
    viewPutUserInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_my_contract, "method 'onClick'");
    viewTvMyContract = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The login tip dialog's button is not in the fragment's layout; it reaches onClick through
    // the listener the dialog is given. It is bound the way ButterKnife binds an optional view.
    view = source.findViewById(R.id.dialog_button_ok);
    // When the button is not found the field stays null, and unbind checks for that before
    // touching it.
    if (view != null) {
      viewDialogButtonOk = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onClick'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_name, "method 'onClick'");
    viewLlName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_name_2, "method 'onClick'");
    viewLlName2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_more_setting, "method 'onClick'");
    viewTvMoreSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_coupons, "method 'onClick'");
    viewLlCoupons = view;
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
    // target becomes null only at the end of a finished unbind, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each listener captures target, so detaching them stops the views from keeping the fragment
    // reachable once it is unbound.
    viewTvAfterService.setOnClickListener(null);
    viewTvAfterService = null;
    viewTvProgress.setOnClickListener(null);
    viewTvProgress = null;
    viewLlUserPay.setOnClickListener(null);
    viewLlUserPay = null;
    viewPutUserInfo.setOnClickListener(null);
    viewPutUserInfo = null;
    viewTvMyContract.setOnClickListener(null);
    viewTvMyContract = null;
    // This check matches the optional lookup in the constructor; without it, unbind would throw a
    // NullPointerException whenever the dialog button had not been found.
    if (viewDialogButtonOk != null) {
      viewDialogButtonOk.setOnClickListener(null);
      viewDialogButtonOk = null;
    }
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewLlName.setOnClickListener(null);
    viewLlName = null;
    viewLlName2.setOnClickListener(null);
    viewLlName2 = null;
    viewTvMoreSetting.setOnClickListener(null);
    viewTvMoreSetting = null;
    viewLlCoupons.setOnClickListener(null);
    viewLlCoupons = null;

    // Nulling target last arms the guard for any later call.
    this.target = null;
  }
}
