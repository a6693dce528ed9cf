/*
 * Centred loading dialog with a frame animation and a message line. The animation runs only while
 * the dialog is up: show starts it and dismiss stops it.
 */
package com.dralatec.students.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatec.students.R;

public class LoadingDialog extends Dialog {

    public Context context;
    private TextView tvMeesage; // 加载提示
    private ImageView ivLoding; // 加载动画

    private AnimationDrawable anima_draw;

    public LoadingDialog(Context context) {
        super(context, R.style.lodingDialog);
        this.context = context;
        setContentView(R.layout.dialog_loading);
        Window window = this.getWindow();
        WindowManager.LayoutParams lwp = window.getAttributes();
        lwp.gravity = Gravity.CENTER;
        // dimAmount 0 leaves the screen behind the dialog undimmed.
        lwp.dimAmount = 0f;
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setAttributes(lwp);
        bindView();
    }

    private void bindView() {
        tvMeesage = (TextView) findViewById(R.id.tv_message);
        ivLoding = (ImageView) findViewById(R.id.iv_loading);
        ivLoding.setBackgroundResource(R.drawable.anim_gray_loading);
        // The background resource must be an animation list, or this cast throws
        // ClassCastException.
        anima_draw = (AnimationDrawable) ivLoding.getBackground();
    }

    @Override
    public void show() {
        anima_draw.start();
        super.show();
    }

    @Override
    public void dismiss() {
        anima_draw.stop();
        super.dismiss();
    }

    /**
     * Returns the dialog so calls can chain, e.g. setMessage(text).show().
     */
    public LoadingDialog setMessage(String str) {
        tvMeesage.setText(str);
        return this;
    }
}
