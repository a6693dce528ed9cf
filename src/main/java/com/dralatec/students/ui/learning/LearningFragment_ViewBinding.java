/*
 * Binds eight views of a LearningFragment layout to the fragment's onClick and removes them all in
 * unbind. The constructor runs one fixed sequence: find the view by id in source, store it in its
 * field, and attach a debouncing listener that passes the view to target.onClick. unbind repeats
 * the views in the same order, clearing each listener and field, and finally nulls target so it
 * cannot run a second time.
 */
package com.dralatec.students.ui.learning;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralatec.students.R;

public class LearningFragment_ViewBinding<T extends LearningFragment> implements Unbinder {
  /**
   * Protected, so a subclass binding can reach the fragment. It is null only after unbind.
   */
  protected T target;

  private View view2131296906;

  private View view2131296724;

  private View view2131296664;

  private View view2131296627;

  private View view2131296746;

  private View view2131296620;

  private View view2131296619;

  private View view2131296615;

  @UiThread
  public LearningFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The text after the id is the member named in the exception findRequiredView throws when
    // tv_lzb is not found. A missing view therefore stops construction, and the views after it
    // stay unbound.
    view = Utils.findRequiredView(source, R.id.tv_lzb, "method 'onClick'");
    view2131296906 = view;
    // DebouncingOnClickListener turns listening off on the first click and posts a task to turn it
    // back on. Any click that comes before that task runs, even on a different view, is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The final parameter target is captured, so each listener calls the fragment passed in
        // even after this.target has been cleared, until unbind removes the listener.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sequence_learn, "method 'onClick'");
    view2131296724 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.random_learn, "method 'onClick'");
    view2131296664 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.not_done_subject, "method 'onClick'");
    view2131296627 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.special_learn, "method 'onClick'");
    view2131296746 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_wrong_topic, "method 'onClick'");
    view2131296620 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_collect, "method 'onClick'");
    view2131296619 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mock_examination, "method 'onClick'");
    view2131296615 = view;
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
    // A second unbind stops here with an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each field was set in the constructor, so none is null here on the first unbind. Clearing
    // the listener breaks the path from the view back to the fragment.
    view2131296906.setOnClickListener(null);
    view2131296906 = null;
    view2131296724.setOnClickListener(null);
    view2131296724 = null;
    view2131296664.setOnClickListener(null);
    view2131296664 = null;
    view2131296627.setOnClickListener(null);
    view2131296627 = null;
    view2131296746.setOnClickListener(null);
    view2131296746 = null;
    view2131296620.setOnClickListener(null);
    view2131296620 = null;
    view2131296619.setOnClickListener(null);
    view2131296619 = null;
    view2131296615.setOnClickListener(null);
    view2131296615 = null;

    this.target = null;
  }
}
