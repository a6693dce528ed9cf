/*
 * Lets the user pick a date and time on five cyclic number wheels and passes the result to a
 * listener when OK is pressed. Every constructor stores its arguments and then calls bindView,
 * which sizes the window, finds the wheels and runs initWheel. initWheel takes the starting values
 * from the passed array or, when none is given, from the current system time, builds the adapters
 * and positions the wheels through setStartTime. Each finished scroll rebuilds selectTime from the
 * wheel positions and resizes the day wheel, and onClick hands selectTime and relevanceView to the
 * listener before dismissing.
 */
package com.dralatec.students.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dralatec.students.R;
import com.dralatec.students.ui.view.wheelView.WheelView;
import com.dralatec.students.ui.view.wheelView.adapter.NumericWheelAdapter;
import com.dralatec.students.utils.DateUtil;

import java.util.Calendar;

/**
 * 自定义日期选择器
 */
public class TimeDialog extends Dialog implements View.OnClickListener{


	/**
	 * 日期选择器初始化时长，和当前年份相对比前后年份长度
	 */
	private int minYearCount=0;
	/**
	 * With these defaults the year wheel holds the current year and the ten after it, eleven
	 * entries in all.
	 */
	private int maxYearCount=10;
	//0.显示全部项
	//1.隐藏小时分钟
	//2.隐藏月日及小时分钟
	private int type=0;
	/**
	 * Must be an Activity, because bindView casts it to read the display width.
	 */
	public Context context;
	private WheelView yearView,monthView,dayView,hourView,minView;
	private NumericWheelAdapter yearAdapter,monthAdapter,dayAdapter,hourAdapter,minsAdapter;
	private Button btnTime;
	private String systemTime;//系统时间
	private int curYear;
	private LinearLayout time_layout,month_day_layout;
	private int[] timeInt;//初始日期
	private int[] currTime;//传入日期
	private int[] selectTime;//选择日期
	private View relevanceView;//关联控件
    public TimeDialog(Context context) {
        super(context, R.style.myDialog);
        this.context=context;
        bindView();
    }
    /**
     * sCurrTime needs at least five entries in year, month, day, hour, minute order; the array
     * itself is stored, not copied.
     */
    public TimeDialog(Context context, int[] sCurrTime) {
    	 super(context, R.style.myDialog);
         this.context=context;
         this.currTime=sCurrTime;
         bindView();
	}
    public TimeDialog(Context context, int[] sCurrTime,int minYearCount,int maxYearCount) {
   	 super(context, R.style.myDialog);
        this.context=context;
        this.currTime=sCurrTime;
        this.minYearCount=minYearCount;
        this.maxYearCount=maxYearCount;
        bindView();
	}
    /**
     * type takes the values listed on the type field; any other value shows every wheel.
     */
    public TimeDialog(Context context, int[] sCurrTime,int minYearCount,int maxYearCount, int type) {
   	 super(context, R.style.myDialog);
        this.context=context;
        this.currTime=sCurrTime;
        this.minYearCount=minYearCount;
        this.maxYearCount=maxYearCount;
        this.type=type;
        bindView();
	}
    
    
  private void bindView(){  
      setContentView(R.layout.dialog_time);
      Window window=getWindow();
      WindowManager.LayoutParams attributes=window.getAttributes();
      attributes.gravity= Gravity.CENTER;
      // The dialog takes 85 percent of the display width, truncated to an int, so a 1080-pixel
      // display gives 918.
      attributes.width=(int)(((Activity)context).getWindowManager().getDefaultDisplay().getWidth()*0.85);
      attributes.height=WindowManager.LayoutParams.WRAP_CONTENT;
      window.setWindowAnimations(R.style.dialog_anim_style);
      window.setAttributes(attributes);
      btnTime=(Button)findViewById(R.id.btn_time_ok);
      btnTime.setOnClickListener(this);
      yearView = (WheelView) findViewById(R.id.wheel_year);
      monthView=(WheelView) findViewById(R.id.wheel_month);
      dayView=(WheelView) findViewById(R.id.wheel_day);
      hourView=(WheelView) findViewById(R.id.wheel_hours);
      minView=(WheelView) findViewById(R.id.wheel_min);
      time_layout=(LinearLayout)findViewById(R.id.time_layout);
      month_day_layout=(LinearLayout)findViewById(R.id.month_day_layout);
      initWheel();
  }
  
  private void initWheel(){
		// setStartTime later replaces this array with timeInt.
		selectTime=new int[6];
	    curYear = Calendar.getInstance().get(Calendar.YEAR);
  	    // initTime cuts this string at fixed offsets, so it depends on the exact 14-character
  	    // yyyyMMddHHmmss layout.
  	    systemTime= DateUtil.getDateStr("yyyyMMddHHmmss");
  	    if(currTime!=null){
  	    	timeInt=currTime;
  	    }else{
  	    	initTime();
  	    }
        // Year items run from curYear-minYearCount to curYear+maxYearCount inclusive; with
        // minYearCount 2 and maxYearCount 3 that is six years.
        yearAdapter=new NumericWheelAdapter(context, curYear-minYearCount, curYear+maxYearCount);
        yearView.setViewAdapter(yearAdapter);
        // Cyclic wheels wrap around, so scrolling past the last year lands on the first.
        yearView.setCyclic(true);
        yearView.addScrollingListener(scrollListener);
        monthAdapter=new NumericWheelAdapter(context, 1, 12,"%02d");
        monthView.setViewAdapter(monthAdapter);
        monthView.setCyclic(true);
        monthView.addScrollingListener(scrollListener);
        // The first day list is sized for the starting year and month; initDay resizes it after
        // each scroll.
        dayAdapter=new NumericWheelAdapter(context, 1,DateUtil.getDay(timeInt[0], timeInt[1]),"%02d");
        dayView.setViewAdapter(dayAdapter);
        dayView.setCyclic(true);
        dayView.addScrollingListener(scrollListener);
        hourAdapter=new NumericWheelAdapter(context, 0,23,"%02d");
        hourView.setViewAdapter(hourAdapter);
        hourView.setCyclic(true); 
        hourView.addScrollingListener(scrollListener);
        minsAdapter=new NumericWheelAdapter(context, 0,59,"%02d");
        minView.setViewAdapter(minsAdapter);
        minView.setCyclic(true);
        minView.addScrollingListener(scrollListener);
        // Positioning comes after all five adapters are attached, because setStartTime places each
        // wheel by index into its adapter.
        setStartTime();
        yearView.setVisibleItems(3);
        monthView.setVisibleItems(3);
        dayView.setVisibleItems(3);
        hourView.setVisibleItems(3);
        minView.setVisibleItems(3); 
        // Hidden wheels keep their positions and are still read by scrollListener, so their values
        // still reach selectTime.
        if(type==1){
        	time_layout.setVisibility(View.GONE);
        }else if(type==2){
        	month_day_layout.setVisibility(View.GONE);
        	time_layout.setVisibility(View.GONE);
        }
    }
  
  WheelView.OnWheelScrollListener scrollListener=new WheelView.OnWheelScrollListener() {
      @Override  
      public void onScrollingStarted(WheelView wheel) {  
      }  
      @Override  
      public void onScrollingFinished(WheelView wheel) {
    	  // This inverts the index mapping in setStartTime, where item 0 is
    	  // curYear-minYearCount. With minYearCount 2, item 3 gives curYear+1. Index 5 is
    	  // never written, so seconds keep their starting value.
    	  selectTime[0]=yearView.getCurrentItem()+curYear-minYearCount;
    	  selectTime[1]=monthView.getCurrentItem()+1;
    	  // The day wheel is rebuilt after every scroll, so its length follows the selected year
    	  // and month through DateUtil.getDay; the day is read after it, so 31 January turned to
    	  // February gives the last day of February.
    	  initDay(selectTime[0], selectTime[1]);
    	  selectTime[2]=dayView.getCurrentItem()+1;
    	  selectTime[3]=hourView.getCurrentItem();
    	  selectTime[4]=minView.getCurrentItem();
      }  
  };
  
 private void setStartTime(){
	 // selectTime now refers to the same array as timeInt, which is the caller's array when one
	 // was passed, so scroll updates write into it, and OK pressed without any scroll returns the
	 // starting values unchanged.
	 selectTime=timeInt;
	 // The starting year must lie between curYear-minYearCount and curYear+maxYearCount, and
	 // the month must be 1-12. The array needs at least five entries. Hour and minute map directly
	 // because their wheels start at 0.
	 yearView.setCurrentItem(timeInt[0]-curYear+minYearCount);
	 monthView.setCurrentItem(timeInt[1]-1);
     dayView.setCurrentItem(timeInt[2]-1);
     hourView.setCurrentItem(timeInt[3]);
     minView.setCurrentItem(timeInt[4]); 
 }
 
 
 
 private void initTime(){
		timeInt = new int[6];
		// Characters 0-4 hold the year, 4-6 the month, 6-8 the day, 8-10 the hour, 10-12 the
		// minute and 12-14 the seconds.
		timeInt[0] = Integer.valueOf(systemTime.substring(0, 4));
		timeInt[1] = Integer.valueOf(systemTime.substring(4, 6));
		timeInt[2] = Integer.valueOf(systemTime.substring(6, 8));
		timeInt[3] = Integer.valueOf(systemTime.substring(8, 10));
		timeInt[4] = Integer.valueOf(systemTime.substring(10, 12));
		timeInt[5] = Integer.valueOf(systemTime.substring(12, 14));
	}
 
 
 
    private void initDay(int year,int month){  
        // A new adapter is built on every call instead of changing the range of the old one.
        dayAdapter = new NumericWheelAdapter(context, 1,DateUtil.getDay(year, month),"%02d");    
        dayView.setViewAdapter(dayAdapter);   	
    } 
 
    /**
     * onclick receives the view set through setRelevanceView, or null if none was set, together
     * with the selectTime array itself.
     */
    public interface OnTimeClicklistener{  
        public void onclick(View view,int[] time);  
    };
    private OnTimeClicklistener onTimeClicklistener;
    
    public void setOnTimeClicklistener(OnTimeClicklistener onTimeClicklistener){
    	this.onTimeClicklistener=onTimeClicklistener; 
    }
    public void setRelevanceView(View relevanceView){
    	this.relevanceView=relevanceView;
    }
    
    /**
     * Pads values below 10 with a leading zero, so 7 becomes "07" while 12 stays "12".
     */
    private String formatDate(int t){
    	String str="";
    	if(t<10){
    		str="0"+t;
    	}else{
    		str=String.valueOf(t);
    	}
		return str;
    	
    }
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_time_ok:
			// Without a listener the dialog just closes and the choice is dropped.
			if (onTimeClicklistener != null) {
				onTimeClicklistener.onclick(relevanceView,selectTime);
			}
			dismiss();
			break;
		default:
			break;
		}
	}
}
