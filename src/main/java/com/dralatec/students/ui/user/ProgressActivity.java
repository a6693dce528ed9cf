/*
 * Shows the user's progress as six step images. initView looks up the images, then reads the
 * progress value from UserContext once and switches each reached step to a completed graphic. The
 * last step uses its own completed graphic, and nothing here redraws the steps after the screen is
 * created.
 */
package com.dralatec.students.ui.user;

import android.view.View;
import android.widget.ImageView;

import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.ui.basic.BaseActivity;

public class ProgressActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_1;
    private ImageView iv_2;
    private ImageView iv_3;
    private ImageView iv_4;
    private ImageView iv_5;
    private ImageView iv_6;

    @Override
    protected void initView() {
        setTitleName("我的进度");
        initTitleBack();
        iv_1 = getView(R.id.iv_1);
        iv_2 = getView(R.id.iv_2);
        iv_3 = getView(R.id.iv_3);
        iv_4 = getView(R.id.iv_4);
        iv_5 = getView(R.id.iv_5);
        iv_6 = getView(R.id.iv_6);
        setProgress();
    }


    /**
     * Each progress value picks which images count as reached. Values 0 to 2 mark only the first
     * image, and a value outside 0 to 7 matches no case, so every image keeps its layout default.
     */
    private void setProgress() {
        switch (UserContext.getUserInfoBean().getProgress()) {
            case 0:
            case 1:
            case 2:
                setThrough(iv_1);
                break;
            case 3:
                setThrough(iv_1,iv_2);
                break;
            case 4:
                setThrough(iv_1,iv_2,iv_4);
                break;
            case 5:
                setThrough(iv_1,iv_2,iv_3);
                break;
            case 6:
                setThrough(iv_1,iv_2,iv_3,iv_4,iv_5);
                break;
            case 7:
                setThrough(iv_1,iv_2,iv_3,iv_4,iv_5,iv_6);
                break;
        }
    }

    /**
     * Comparing view ids against iv_6 gives the final step its own completed graphic, while all
     * earlier steps share the other one.
     */
    private void setThrough(ImageView ...ivs ) {
        for (ImageView iv:ivs){
            if(iv.getId()==iv_6.getId())
                iv.setImageResource(R.mipmap.ic_jd_yd_wc);
            else
                iv.setImageResource(R.mipmap.ic_jdt_yd_wc);
        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_progress;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }
}
