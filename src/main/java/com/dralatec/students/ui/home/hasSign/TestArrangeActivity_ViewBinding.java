/*
 * Butter Knife binder for TestArrangeActivity. Its constructor finds five views in source by id
 * and assigns them to the activity's fields. unbind sets those fields and the stored target back
 * to null. A second call to unbind throws IllegalStateException.
 */
package com.dralatec.students.ui.home.hasSign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dralatec.students.R;
import com.dralatec.students.ui.view.calendar.CalendarDateView;
import com.dralatec.students.ui.view.calendar.CalendarLayout;
import com.dralatec.students.ui.view.pull.PtrClassicFrameLayout;

public class TestArrangeActivity_ViewBinding<T extends TestArrangeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TestArrangeActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is missing or
    // the view has a different type.
    target.calendarLayout = Utils.findRequiredViewAsType(source, R.id.calendarLayout, "field 'calendarLayout'", CalendarLayout.class);
    target.mCalendarDateView = Utils.findRequiredViewAsType(source, R.id.calendarDateView, "field 'mCalendarDateView'", CalendarDateView.class);
    target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", ListView.class);
    target.tv_calendar_title = Utils.findRequiredViewAsType(source, R.id.tv_calendar_title, "field 'tv_calendar_title'", TextView.class);
    target.refresh_list = Utils.findRequiredViewAsType(source, R.id.refresh_list, "field 'refresh_list'", PtrClassicFrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.calendarLayout = null;
    target.mCalendarDateView = null;
    target.listview = null;
    target.tv_calendar_title = null;
    target.refresh_list = null;

    // The target is cleared last, so that a second unbind hits the check above.
    this.target = null;
  }
}
