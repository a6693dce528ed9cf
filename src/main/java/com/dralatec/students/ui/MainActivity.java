/*
 * Hosts the app's four main tabs, each pairing a fragment from the layout with a bottom-bar icon
 * and label that share index 0 to 3. A tab is switched either by clicking its bar layout or by a
 * short touch on its icon. Either path runs changeDefault, which animates the icon, shows only
 * that tab's fragment and marks that pair as selected. Handler messages reuse the same path
 * through performClick, ask for an app update check, or force every tab to refresh. The home tab
 * is shown at start, and a version request is sent as soon as the views are bound.
 */
package com.dralatec.students.ui;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.home.VersionInfo;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.UpdateManager;
import com.dralatec.students.common.GlobalMessageType.MessageId;
import com.dralatec.students.common.GlobalMessageType.MessageType;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener{

	
	/**主布局*/
	private LinearLayout ll_home_layout,ll_learning_layout,ll_practise_layout,ll_user_layout;
	private ImageView iv_home,iv_learning,iv_practise,iv_user;
	private TextView tv_home,tv_learning,tv_practise,tv_user;
	/**
	 * Parallel to mTexts and allFragment: the index of each icon is the index of its label and its
	 * fragment.
	 */
	private List<ImageView> mImages = new ArrayList<ImageView>();
	private List<TextView> mTexts = new ArrayList<TextView>();
	
	private FragmentManager fragmentManager;
	/**
	 * Filled by initFragment; entries can be null when no fragment is found for an id, so every
	 * loop over it skips nulls.
	 */
	private Fragment[] allFragment;
	
	@Override
	protected View getRootView() {
		return null;
	}


	@Override
	protected int initLayout() {
		return R.layout.activity_main;
	}

	
	@Override
	protected void setFits() {
		
	}

	@Override
	protected void initView() {
		// Must run before initFragment, which looks up the fragments through this manager.
		fragmentManager = getSupportFragmentManager();
		
		ll_home_layout = getView(R.id.ll_home_layout);
		ll_learning_layout = getView(R.id.ll_learning_layout);
		ll_practise_layout = getView(R.id.ll_practise_layout);
		ll_user_layout = getView(R.id.ll_user_layout);
		
		iv_home = getView(R.id.iv_home);
		iv_learning = getView(R.id.iv_learning);
		iv_practise = getView(R.id.iv_practise);
		iv_user = getView(R.id.iv_user);
		
		tv_home = getView(R.id.tv_home);
		tv_learning = getView(R.id.tv_learning);
		tv_practise = getView(R.id.tv_practise);
		tv_user = getView(R.id.tv_user);
		
		mImages.add(iv_home);mImages.add(iv_learning);mImages.add(iv_practise);mImages.add(iv_user);
		mTexts.add(tv_home);mTexts.add(tv_learning);mTexts.add(tv_practise);mTexts.add(tv_user);
		
		// The home pair is marked selected directly here, with no animation, to match the fragment
		// that initFragment shows.
		initFragment();
		
		iv_home.setSelected(true);
		tv_home.setSelected(true);
		
		// Sends the installed version code, with this activity's handler, to the version request.
		userAccess.getAppVersion(UpdateManager.getVersionCode(mContext), getHandler());
	}

	@Override
	protected void initListener() {

		ll_home_layout.setOnClickListener(this);
		ll_learning_layout.setOnClickListener(this);
		ll_practise_layout.setOnClickListener(this);
		ll_user_layout.setOnClickListener(this);
		
		for (int i = 0; i < mImages.size(); i++) 
		{
			ImageView iv = mImages.get(i);
			// The index stored here is read back in TouchListener, which casts it to Integer to
			// learn which tab the icon belongs to.
			iv.setTag(i);
			// A separate listener per icon, because each one keeps its own drag state between
			// touch events.
			iv.setOnTouchListener(new TouchListener());
		}
	}

	
	@Override
	protected void handleStateMessage(Message msg, CommonResult result) {
		// The base class handles the message first; the cases below only add tab-specific work.
		super.handleStateMessage(msg, result);
		
		switch (msg.what) 
		{
		case MessageType.CHANGE_PRACTISE://切换练习页面
			// Clicking the bar programmatically runs onClick, so the tab switch, animation and
			// selection state stay on one path.
			ll_practise_layout.performClick();
			break;
		case MessageType.USER_INFO://切换个人中心页面
			ll_user_layout.performClick();
			break;
		case MessageId.APP_VERSION_INFO_END://提示更新
            // The result is cast to DynaCommonResult, so this message must carry that type.
            VersionInfo versionInfo = ((DynaCommonResult) result).getData(VersionInfo.class);
            UpdateManager.checkUpdate(mContext, versionInfo, false);
			break;
			
		case MessageType.REFRESH_MAIN_VIEW_END://更新页面
			for (Fragment fragment : allFragment) {
				if(fragment != null)
					fragment.onResume();
			}
			break;
		}
	}
	
	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		allFragment = new Fragment[4];		
		allFragment[0] = fragmentManager.findFragmentById(R.id.fragment_home);
		allFragment[1] = fragmentManager.findFragmentById(R.id.fragment_learning);
		allFragment[2] = fragmentManager.findFragmentById(R.id.fragment_practise);
		allFragment[3] = fragmentManager.findFragmentById(R.id.fragment_user);
		
		changeFragment(allFragment[0]);
	}
	
	
	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.ll_home_layout) {
			changeDefault(0,iv_home);
		} else if (id == R.id.ll_learning_layout) {
			changeDefault(1,iv_learning);
		} else if (id == R.id.ll_practise_layout) {
			changeDefault(2,iv_practise);
		} else if (id == R.id.ll_user_layout) {
			changeDefault(3,iv_user);
		}
	}
	
	
	/**
	 * Runs the tap animation on the given view, shows allFragment[pos], then selects only the icon
	 * and label at pos. For example, pos 2 selects the practise pair and clears the other three.
	 */
	private void changeDefault(int pos,View view){
		startAnimation(view);
		changeFragment(allFragment[pos]);
		
		for (int i=0;i<mImages.size();i++){
			
			TextView tv = mTexts.get(i);
			ImageView iv = mImages.get(i);
			
			if(pos == i){
				tv.setSelected(true);
				iv.setSelected(true);
			}else{
				tv.setSelected(false);
				iv.setSelected(false);
			}
		}
	}
	

	/**
	 * 选中缩放动画
	 * @param view
	 */
	private void startAnimation(final View view){
		// Plays in two steps: the first animation shrinks the view from 100% to 80% in 75 ms, then
		// its end listener starts this one, which grows it back to 100% in another 75 ms.
		final ScaleAnimation animation2 = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, view.getWidth()/2, view.getWidth()/2);
		animation2.setDuration(75);
		ScaleAnimation animation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, view.getWidth()/2, view.getWidth()/2);
		animation.setDuration(75);
		// Holds the 80% size after the first animation ends, so the view does not jump back to
		// full size before the second one starts.
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				view.startAnimation(animation2);
			}
		});
		view.startAnimation(animation);
	}
	
	/**
	 * 切换fragment
	 * @param to
	 */
	private void changeFragment(Fragment to){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding every fragment first leaves exactly the target visible, whichever tab was showing
		// before.
		hideAll(transaction);
		transaction.show(to);
		// commitAllowingStateLoss lets the switch happen even after the activity state has been
		// saved, where a plain commit would throw.
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 隐藏所有fragment
	 * @param transaction
	 */
	private void hideAll(FragmentTransaction transaction){
		for (Fragment fragment : allFragment){
			if(fragment != null)
				transaction.hide(fragment);
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back does not finish this activity. It starts the launcher home screen instead, which
		// moves the app to the background.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		mContext.startActivity(home);
	}
	
    //触摸动画监听器
    private class TouchListener implements View.OnTouchListener{

	   /**
	    * matrix is applied to the image on every event; currentMatrix keeps the image matrix from
	    * the moment the finger went down, so each event starts from that base.
	    */
	   private Matrix matrix = new Matrix();
	   private Matrix currentMatrix = new Matrix();
	   
	   private PointF startPoint = new PointF();
	   private PointF initPoint = new PointF();
	   
	   /**
	    * Taken from the icon's left padding on ACTION_DOWN; it caps how far the image may be
	    * dragged on each axis and is the tap threshold.
	    */
	   private int pad ;

	   @Override
	   public boolean onTouch(View v, MotionEvent event) {
		   
		   ImageView iv = (ImageView) v;
		   // MATRIX scale type is needed so that setImageMatrix below actually moves the drawn
		   // image.
		   iv.setScaleType(ImageView.ScaleType.MATRIX);
		   
		   switch (event.getAction() & MotionEvent.ACTION_MASK) 
		   {
		   case MotionEvent.ACTION_DOWN://手指压下屏幕
			   initPoint.set(v.getX(), v.getY());
			   pad = v.getPaddingLeft();
			   startPoint.set(event.getX(), event.getY());
			   currentMatrix.set(iv.getImageMatrix());
			   matrix.set(currentMatrix);
			   break;
		   case MotionEvent.ACTION_UP:
		   case MotionEvent.ACTION_CANCEL:
			   float finalX = v.getX();
			   float finalY = v.getY();
			   matrix.set(currentMatrix);
			   // Returns the image to its starting matrix, offset only by however far the view
			   // itself moved during the gesture.
			   matrix.postTranslate(finalX - initPoint.x, finalY -initPoint.y);
		       
			   float x = event.getX() - startPoint.x;
		       float y = event.getY() - startPoint.y;
		       // The release counts as a tap if either axis moved no more than pad. For example,
		       // with pad 10, a release at offset (30, 4) still switches tabs, because 4 <= 10.
		       if(Math.abs(x)<= pad || Math.abs(y)<= pad){
		    	   changeDefault( (Integer) v.getTag(),v);
		       }
			   break;
				
			case MotionEvent.ACTION_MOVE://手指在屏幕移动，该事件会不断地重复触发
				 float moveX = event.getX() - startPoint.x;
		         float moveY = event.getY() - startPoint.y;
		         matrix.set(currentMatrix);
		         
		          // Follows the finger but clamps each axis to ±pad. For example, with pad 10, an
		          // offset of (25, -3) takes the second branch and moves the image by (10, -3).
		          if(Math.abs(moveX) < pad &&  Math.abs(moveY) < pad ){
		        	  matrix.postTranslate(moveX, moveY);
		          }else if(Math.abs(moveX) > pad && Math.abs(moveY) < pad){
		        	 if(moveX >0){
		        		 matrix.postTranslate(pad, moveY);
		        	 }else{
		        		 matrix.postTranslate(-pad, moveY);
		        	 }
		          }else if(Math.abs(moveX) < pad && Math.abs(moveY) > pad){
		        	  if(moveY >0){
			        		 matrix.postTranslate(moveX, pad);
			        	 }else{
			        		 matrix.postTranslate(moveX, -pad);
			        	 }
		          }else{
		        	  matrix.postTranslate(moveX > 0 ? pad : -pad, moveY > 0 ? pad : -pad);
		          }
				break;
		}
		   
		iv.setImageMatrix(matrix);
		// Returning true consumes the gesture, so touches on the icon are handled here rather than
		// by the enclosing tab layout's click listener.
		return true;
	}
	   
   }
	
}
