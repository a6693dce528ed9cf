/*
 * Binds two views of a ContractSignedActivity layout, tv_ok and iv_signed, to the activity's
 * onClick through debouncing listeners, and clears them on unbind. The constructor must succeed
 * before unbind is called, and unbind may run only once.
 */
package com.dralatec.students.ui.home.notSign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralatec.students.R;

public class ContractSignedActivity_ViewBinding<T extends ContractSignedActivity> implements Unbinder {
  protected T target;

  private View view2131296927;

  private View view2131296526;

  @UiThread
  public ContractSignedActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Fails with an exception if tv_ok is missing from source, so the iv_signed lookup after it is
    // never reached.
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
    view2131296927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_signed, "method 'onClick'");
    view2131296526 = view;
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
    // Throws on a repeated unbind, because target was nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296927.setOnClickListener(null);
    view2131296927 = null;
    view2131296526.setOnClickListener(null);
    view2131296526 = null;

    this.target = null;
  }
}
