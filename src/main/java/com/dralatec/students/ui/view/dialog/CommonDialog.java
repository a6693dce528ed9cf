/*
 * Dialog shell that puts a given content view in a window with a chosen gravity, size and
 * animation. Most constructors chain into init, which sets the content and writes gravity, width,
 * height and animation to the window attributes. The rate-based constructors turn fractions of the
 * display size into pixels. The one-argument constructor sets none of this up, so a setWindow
 * overload must supply the content afterwards; setWindow can also replace the content and layout
 * of an existing dialog.
 */
package com.dralatec.students.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dralatec.students.R;

public class CommonDialog extends Dialog {

    protected Context mContext;

    /**
     * Sets only the theme and context; the dialog has no content until a setWindow call.
     */
    public CommonDialog(Context context) {
        super(context, R.style.commonDialog);
        this.mContext = context;
    }

    public CommonDialog(Context context, View customView) {
        this(context, R.style.commonDialog, customView);
    }

    /**
     * Width is 85% of the display width, e.g. 918 px on a 1080 px display, and the height wraps
     * the content.
     */
    public CommonDialog(Context context, int themeId, View customView) {
        super(context, themeId);
        this.mContext = context;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        init(customView, Gravity.CENTER, (int) (display.getWidth() * 0.85), WindowManager.LayoutParams.WRAP_CONTENT, R.style.dialog_anim_style);
    }

    /**
     * Both rates are fractions of the display size: 0.9 and 0.5 on a 1080 x 1920 display give 972
     * x 960 px.
     */
    public CommonDialog(Context context, int themeId, double widthRate, double heightRate, View customView) {
        super(context, themeId);
        this.mContext = context;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        init(customView, Gravity.CENTER, (int) (display.getWidth() * widthRate), (int) (display.getHeight() * heightRate), R.style.dialog_anim_style);
    }

    /**
     * Width comes from widthRate and the height wraps the content; gravity and animation are the
     * caller's.
     */
    public CommonDialog(Context context, int themeId, View customView, double widthRate, int gravity, int animId) {
        super(context, themeId);
        this.mContext = context;
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        init(customView, gravity,
                (int) (display.getWidth() * widthRate), WindowManager.LayoutParams.WRAP_CONTENT, animId);
    }

    public CommonDialog(Context context, View customView, int width, int height) {
        this(context, customView, Gravity.CENTER, width, height);
    }

    public CommonDialog(Context context, View customView, int gravity, int width, int height) {
        this(context, customView, gravity, width, height, R.style.dialog_anim_style);
    }

    public CommonDialog(Context context, View customView, int gravity, int width, int height, int anim) {
        this(context, R.style.commonDialog, customView, gravity, width, height, anim);
    }

    /**
     * width and height are used as given, so layout constants such as WRAP_CONTENT work as well as
     * pixel sizes.
     */
    public CommonDialog(Context context, int themeId, View customView, int gravity, int width, int height, int anim) {
        super(context, themeId);
        this.mContext = context;
        init(customView, gravity, width, height, anim);
    }

    /**
     * The content is set first, then the changed attributes go back to the window through
     * setAttributes. animId is the window animation style.
     */
    private void init(View customView, int gravity, int width, int height, int animId) {
        setContentView(customView);
        Window window = this.getWindow();
        WindowManager.LayoutParams lwp = window.getAttributes();
        lwp.gravity = gravity;
        lwp.width = width;
        lwp.height = height;
        window.setWindowAnimations(animId);
        window.setAttributes(lwp);
    }

    /**
     * Inflates the layout with no parent, then applies the default centred layout at 85% of the
     * display width.
     */
    public void setWindow(int viewId) {
        View view = View.inflate(mContext, viewId, null);
        setWindow(view);
    }

    /**
     * Applies the same window setup as the three-argument constructor to a dialog that already
     * exists.
     */
    public void setWindow(View customView) {
        setContentView(customView);
        Window window = this.getWindow();
        WindowManager.LayoutParams lwp = window.getAttributes();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        lwp.width = (int) (display.getWidth() * 0.85);
        lwp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lwp.gravity = Gravity.CENTER;
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setAttributes(lwp);
    }

    public void setWindow(View customView, int width, int height) {
        setWindow(customView, width, height, Gravity.CENTER);
    }

    /**
     * Uses the default dialog animation; only the content, size and gravity come from the caller.
     */
    public void setWindow(View customView, int width, int height, int gravity) {
        setContentView(customView);
        Window window = this.getWindow();
        WindowManager.LayoutParams lwp = window.getAttributes();
        lwp.gravity = gravity;
        lwp.width = width;
        lwp.height = height;
        window.setWindowAnimations(R.style.dialog_anim_style);
        window.setAttributes(lwp);
    }

    public void setWindow(int viewId, int width, int height, int gravity) {
        View view = View.inflate(mContext, viewId, null);
        setWindow(view, width, height, gravity);
    }
}
