/*
 * Binds seven views of a HomeFragment layout to the fragment's one onClick handler, and later
 * removes that binding. The constructor looks up each view by id in source, keeps it in its own
 * field, and gives it a debouncing listener that passes the clicked view to target.onClick. unbind
 * can only run after construction and only once, because it clears the listeners and fields and
 * then drops the target.
 */
package com.dralatec.students.ui.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralatec.students.R;

public class HomeFragment_ViewBinding<T extends HomeFragment> implements Unbinder {
  /**
   * Set from construction until unbind. A null value here means the bindings are already cleared.
   */
  protected T target;

  private View view2131296904;

  private View view2131296566;

  private View view2131296882;

  private View view2131296895;

  private View view2131296896;

  private View view2131296897;

  private View view2131296898;

  @UiThread
  public HomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws an exception naming 'onClick' if tv_location is not in source, so a
    // layout without one of these ids fails here instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.tv_location, "method 'onClick'");
    view2131296904 = view;
    // The debouncing listener ignores a click that comes before the re-enable it posted on the
    // view has run, so a quick double tap reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven listeners pass only the clicked view, so onClick must tell them apart by v,
        // for example by its id.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_message, "method 'onClick'");
    view2131296566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_free_learning, "method 'onClick'");
    view2131296882 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_1, "method 'onClick'");
    view2131296895 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_2, "method 'onClick'");
    view2131296896 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_3, "method 'onClick'");
    view2131296897 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_item_4, "method 'onClick'");
    view2131296898 = view;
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
    // On a second unbind, target is null and this throws before setOnClickListener is called on
    // fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each listener keeps a reference to target. Removing the listener and then nulling the field
    // lets the fragment and the views be released separately.
    view2131296904.setOnClickListener(null);
    view2131296904 = null;
    view2131296566.setOnClickListener(null);
    view2131296566 = null;
    view2131296882.setOnClickListener(null);
    view2131296882 = null;
    view2131296895.setOnClickListener(null);
    view2131296895 = null;
    view2131296896.setOnClickListener(null);
    view2131296896 = null;
    view2131296897.setOnClickListener(null);
    view2131296897 = null;
    view2131296898.setOnClickListener(null);
    view2131296898 = null;

    this.target = null;
  }
}
