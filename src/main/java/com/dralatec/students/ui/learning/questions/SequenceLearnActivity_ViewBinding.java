/*
 * Binds five controls of a SequenceLearnActivity layout to the activity's onClick: top, next and
 * all topic, the parse view and the mine view. The constructor finds each control in source and
 * attaches a debouncing listener, and unbind reverses this and then clears the target. One onClick
 * serves all five, so the activity tells them apart by the view it is passed.
 */
package com.dralatec.students.ui.learning.questions;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dralatec.students.R;

public class SequenceLearnActivity_ViewBinding<T extends SequenceLearnActivity> implements Unbinder {
  protected T target;

  private View view2131296822;

  private View view2131296624;

  private View view2131296294;

  private View view2131296747;

  private View view2131296725;

  @UiThread
  public SequenceLearnActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The lookups run in order. If top_topic is missing, the exception is thrown before any
    // listener is attached.
    view = Utils.findRequiredView(source, R.id.top_topic, "method 'onClick'");
    view2131296822 = view;
    // Rapid taps across top_topic and next_topic are debounced together: a click is ignored until
    // the re-enable posted by the previous accepted click has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_topic, "method 'onClick'");
    view2131296624 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_topic, "method 'onClick'");
    view2131296294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.special_learn_parse, "method 'onClick'");
    view2131296747 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sequence_learn_mine, "method 'onClick'");
    view2131296725 = view;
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
    // Throws if unbind already ran, because target is null then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    view2131296822.setOnClickListener(null);
    view2131296822 = null;
    view2131296624.setOnClickListener(null);
    view2131296624 = null;
    view2131296294.setOnClickListener(null);
    view2131296294 = null;
    view2131296747.setOnClickListener(null);
    view2131296747 = null;
    view2131296725.setOnClickListener(null);
    view2131296725 = null;

    // Cleared last, after all five views are released.
    this.target = null;
  }
}
