// Stand-in for the pop-up page library's AdManager (com.uuch.adlibrary), which no registry serves.
// A small working replacement, written from HomeFragment's calls: a full-screen Dialog over a
// coloured backdrop, holding a ViewPager with one page per AdInfo. Each page shows the info's
// HTML content, its place ("1/3") and a button that calls the button click listener.
package com.uuch.adlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.uuch.adlibrary.bean.AdInfo;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    /**
     * Told when a page's button is clicked, with that page's AdInfo.
     */
    public interface OnButtonClickListener {

        void onButtonClick(View view, AdInfo info);
    }

    /** Space left and right of the pages, in dp. */
    private static final int PADDING_DP = 44;
    /** Page width divided by page height. */
    private static final float WIDTH_PER_HEIGHT = 0.75f;

    private final Activity context;
    private final List<AdInfo> advList = new ArrayList<AdInfo>();
    private final AnimDialogUtils animDialogUtils = new AnimDialogUtils();
    private OnButtonClickListener onButtonClickListener;
    private int backViewColor = Color.parseColor("#bf000000");
    private boolean dialogCloseable = true;
    private Dialog dialog;
    private ViewPager viewPager;

    public AdManager(Activity context, List<AdInfo> advList) {
        this.context = context;
        if (advList != null) {
            this.advList.addAll(advList);
        }
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Colour of the backdrop behind the pages (ARGB).
     */
    public AdManager setBackViewColor(int backViewColor) {
        this.backViewColor = backViewColor;
        return this;
    }

    /**
     * When false, back and a tap on the backdrop leave the dialog open; it closes only through
     * lastPageClose or dismissAdDialog.
     */
    public AdManager setDialogCloseable(boolean dialogCloseable) {
        this.dialogCloseable = dialogCloseable;
        return this;
    }

    public AnimDialogUtils getAnimDialogUtils() {
        return animDialogUtils;
    }

    /**
     * Shows the pages, starting at the first. The animation type is accepted but no animation
     * is played.
     */
    public void showAdDialog(int animType) {
        if (advList.isEmpty() || context.isFinishing()) {
            return;
        }
        dismissAdDialog();
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(buildContent());
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setCancelable(dialogCloseable);
        dialog.setCanceledOnTouchOutside(dialogCloseable);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                viewPager = null;
            }
        });
        animDialogUtils.setDialog(dialog);
        dialog.show();
    }

    public void dismissAdDialog() {
        animDialogUtils.dismiss();
    }

    /**
     * Shows the next page; does nothing on the last page or when the dialog is closed.
     */
    public void nextPage() {
        if (viewPager == null || !animDialogUtils.isShowing()) {
            return;
        }
        int current = viewPager.getCurrentItem();
        if (current < advList.size() - 1) {
            viewPager.setCurrentItem(current + 1, true);
        }
    }

    /**
     * Closes the dialog when the last page is the one shown.
     */
    public void lastPageClose() {
        if (viewPager == null || !animDialogUtils.isShowing()) {
            return;
        }
        if (viewPager.getCurrentItem() >= advList.size() - 1) {
            dismissAdDialog();
        }
    }

    private View buildContent() {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(backViewColor);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogCloseable) {
                    dismissAdDialog();
                }
            }
        });

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int padding = dp(PADDING_DP);
        int width = Math.max(metrics.widthPixels - 2 * padding, dp(120));
        int height = (int) (width / WIDTH_PER_HEIGHT);
        if (metrics.heightPixels > 0) {
            height = Math.min(height, metrics.heightPixels - 2 * padding);
        }

        viewPager = new ViewPager(context);
        viewPager.setAdapter(new PageAdapter());
        // Clicks on the page area do not reach the backdrop.
        viewPager.setClickable(true);
        root.addView(viewPager, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        return root;
    }

    private View buildPage(int position) {
        final AdInfo info = advList.get(position);
        int pad = dp(16);

        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        page.setPadding(pad, pad, pad, pad);

        TextView counter = new TextView(context);
        counter.setText((position + 1) + "/" + advList.size());
        counter.setTextColor(Color.GRAY);
        counter.setTextSize(12);
        counter.setGravity(Gravity.RIGHT);
        page.addView(counter, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ScrollView scroll = new ScrollView(context);
        TextView content = new TextView(context);
        String html = info.getContent() == null ? "" : info.getContent();
        content.setText(Html.fromHtml(html));
        content.setTextColor(Color.BLACK);
        content.setTextSize(16);
        scroll.addView(content, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        page.addView(scroll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button button = new Button(context);
        button.setText("我知道了");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onButtonClick(v, info);
                }
            }
        });
        page.addView(button, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return page;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return advList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = buildPage(position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
