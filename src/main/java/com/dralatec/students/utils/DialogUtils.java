/*
 * Builds and shows confirmation dialogs from the dialog_common_tip layout wrapped in a
 * CommonDialog, returning the dialog so callers can dismiss it later. The short overloads fill in
 * defaults and funnel into the seven-argument version, which hides the cancel button when no
 * cancel text is given, dismisses on either button and then forwards the click. A separate
 * three-argument form shows both buttons with the layout's labels, and the type-based pair leaves
 * dismissal to the caller's listener and sets cancelability from the button count.
 */
package com.dralatec.students.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.dialog.CommonDialog;

public class DialogUtils {
	/**
	 * 显示通知消息对话框（单个button）
	 * @return CommonDialog
	 */
	public static CommonDialog showTipsDialog(Context context,String msgStr,String okStr){
		// Passes a null listener, so the buttons only dismiss the dialog.
		return showTipsDialog(context, msgStr, okStr, null);
	}

	/**
	 * 显示通知消息对话框（单个button）
	 * @param msgStr--新消息到来，请查收
	 * @param okStr--查看
	 * @param context
	 * @param clickListener
	 * @return	CommonDialog
	 */
	public static CommonDialog showTipsDialog(Context context,String msgStr
			,String okStr, final View.OnClickListener clickListener){
		// Empty cancel text and an empty title give a single-button dialog with no title, e.g.
		// showTipsDialog(ctx, msg, ok, l) shows just the message and the ok button.
		return showTipsDialog(context, msgStr, "", okStr, "", clickListener);
	}
	
	/**
	 * 
	 * 显示通知消息对话框
	 * @param context
	 * @param msgStr--新消息到来，请查收
	 * @param cancelStr--取消
	 * @param okStr--查看
	 * @param title--提示
	 * @param clickListener
	 * @return
	 */
	public static CommonDialog showTipsDialog(Context context,String msgStr
			,String cancelStr,String okStr,String title,final View.OnClickListener clickListener){
		// Defaults to cancelable, so the back key and touches outside the dialog close it.
		return showTipsDialog(context, msgStr, cancelStr, okStr, title, true, clickListener);
	}
	
	/**
	 * 显示通知消息对话框
	 * @return CommonDialog
	 */
	public static CommonDialog showTipsDialog(final Context context,String msgStr
			,String cancelStr,String okStr,String title,boolean isCancelable,final View.OnClickListener clickListener){
		LayoutInflater inflater = LayoutInflater.from(context);
		final View customView = inflater.inflate(R.layout.dialog_common_tip,null);
		final CommonDialog commonDialog = new CommonDialog(context, customView);
		
		// Both buttons dismiss the dialog first and then call the caller's listener, which may be
		// null here; the view id tells that listener which button fired.
		final View.OnClickListener clickHanlder = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_button_cancel:
				case R.id.dialog_button_ok:
					commonDialog.dismiss();
					break;
				}
				if(clickListener != null){
					clickListener.onClick(v);
				}
			}
		};
		TextView txt = (TextView) customView.findViewById(R.id.dialog_message_text);
		txt.setText(msgStr);
		final TextView titleTxt = (TextView) customView.findViewById(R.id.dialog_title_text);
		final Button okButtonView = (Button) customView.findViewById(R.id.dialog_button_ok);
		final Button cancelButtonView = (Button) customView.findViewById(R.id.dialog_button_cancel);
		// Without cancel text, the ok button takes the bottom-rounded background, and the divider
		// and cancel button are hidden, leaving one button.
		if(TextUtils.isEmpty(cancelStr)){
			okButtonView.setBackgroundResource(R.drawable.dialog_common_bottom);
			customView.findViewById(R.id.view_line).setVisibility(View.GONE);
			cancelButtonView.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(cancelStr)){
			cancelButtonView.setText(cancelStr);
		}
		
		// Empty ok text keeps whatever label the layout defines.
		if(!TextUtils.isEmpty(okStr)){
			okButtonView.setText(okStr);
		}
		// The title view is made visible only for a non-empty title; otherwise its layout
		// visibility stands.
		if(!TextUtils.isEmpty(title)){
			titleTxt.setVisibility(View.VISIBLE);
			titleTxt.setText(title);
		}
		okButtonView.setOnClickListener(clickHanlder);
		cancelButtonView.setOnClickListener(clickHanlder);
		commonDialog.setCancelable(isCancelable);
		commonDialog.setCanceledOnTouchOutside(isCancelable);
		// The cast means callers must pass a BaseActivity; for a finishing activity show() is
		// skipped but the unshown dialog is still returned.
		if (!((BaseActivity) context).isFinishing()) {
		
			commonDialog.show();
		}
		return commonDialog;
	}
	
	
	
	/**
	 * 显示对话框
	 * @param msgStr--新消息到来，请查收
	 * @param context
	 * @param clickListener
	 * @return	CommonDialog
	 */
	public static CommonDialog showTipsDialog(final Context context,final String msgStr
			,final View.OnClickListener clickListener){
		LayoutInflater inflater = LayoutInflater.from(context);
		final View customView = inflater.inflate(R.layout.dialog_common_tip,null);
		final CommonDialog commonDialog = new CommonDialog(context, customView);
		
		final View.OnClickListener clickHanlder = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.dialog_button_cancel:
				case R.id.dialog_button_ok:
					commonDialog.dismiss();
					break;
				}
				// Called without a null check, so this overload needs a non-null listener.
				clickListener.onClick(v);
			}
		};
		TextView txt = (TextView) customView.findViewById(R.id.dialog_message_text);
		txt.setText(msgStr);
		final Button okButtonView = (Button) customView.findViewById(R.id.dialog_button_ok);
		// Both buttons stay visible with the layout's own labels; only the message text is set.
		final Button cancelButtonView = (Button) customView.findViewById(R.id.dialog_button_cancel);
		
		okButtonView.setOnClickListener(clickHanlder);
		cancelButtonView.setOnClickListener(clickHanlder);
		commonDialog.show();
		return commonDialog;
	}

	public static CommonDialog showTipsDialog(final Context context,String title,String okBtnText,String cancelBtnText,String msg,int type,final View.OnClickListener clickListener){
		// Defaults the message gravity to centered.
		return showTipsDialog(context, title, okBtnText, cancelBtnText, msg, type, Gravity.CENTER, clickListener);
	}

	/**
	 * 显示提示对话框
	 * @param context
	 * @param title
	 * @param okBtnText
	 * @param cancelBtnText
	 * @param msg
	 * @param type 1 是单按钮，其他是双按钮
	 * @param clickListener
	 */
	public static CommonDialog showTipsDialog(final Context context,String title,String okBtnText,String cancelBtnText,String msg,int type,int gravity,final View.OnClickListener clickListener){
		LayoutInflater inflater = LayoutInflater.from(context);
		final View customView = inflater.inflate(R.layout.dialog_common_tip,null);

		TextView titleTxt = (TextView) customView.findViewById(R.id.dialog_title_text);
		TextView txt = (TextView) customView.findViewById(R.id.dialog_message_text);
		Button okButtonView = (Button) customView.findViewById(R.id.dialog_button_ok);
		Button cancelButtonView = (Button) customView.findViewById(R.id.dialog_button_cancel);
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setText(title);
		txt.setText(msg);
		txt.setGravity(gravity);
		okButtonView.setText(okBtnText);


		// type 1 hides the cancel button and divider; any other value keeps both and sets the
		// cancel label.
		if(type == 1){//单按钮
			okButtonView.setBackgroundResource(R.drawable.dialog_common_bottom);
			customView.findViewById(R.id.view_line).setVisibility(View.GONE);
			cancelButtonView.setVisibility(View.GONE);
		}else{//双按钮
			cancelButtonView.setText(cancelBtnText);
		}
		// The listener goes straight onto the buttons, so clicks do not dismiss; the caller must
		// dismiss the returned dialog.
		okButtonView.setOnClickListener(clickListener);
		cancelButtonView.setOnClickListener(clickListener);
		final CommonDialog commonDialog = new CommonDialog(context, customView);

		// A single-button dialog can't be closed by back or an outside touch, leaving the ok
		// button as the only way out; two-button dialogs allow both.
		commonDialog.setCancelable(type!=1);//true 是双按钮
		commonDialog.setCanceledOnTouchOutside(type==1?false:true);//true 是双按钮

		commonDialog.show();
		return commonDialog;
	}
}
