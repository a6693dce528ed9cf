/*
 * Shows the user's profile from UserContext and opens the edit screens for name and ID, nickname
 * and phone. loadData runs on every onResume, so values saved by ChangeNameActivity,
 * ChangeNickActivity or ChangePhoneActivity appear when the user comes back. Tapping the avatar
 * opens a bottom dialog built once in initHead, which offers the gallery picker or the camera. A
 * camera shot is written to mTmpFile through a FileProvider URI and handed to ClipImageActivity in
 * onActivityResult.
 */
package com.dralatec.students.ui.user.set;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.bean.user.UserInfoBean;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.XCRoundImageView;
import com.dralatec.students.ui.view.dialog.CommonDialog;
import com.dralatec.students.ui.view.imageSelecter.MultiImageSelectorActivity;
import com.dralatec.students.ui.view.imageSelecter.clipimage.ClipImageActivity;
import com.dralatec.students.ui.view.imageSelecter.utils.FileUtils;
import com.dralatec.students.utils.ActivityUtil;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.UIHelper;

import java.io.File;

public class UserSettingActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout tv_nick_name, tv_head, tv_phone_number;
    private LinearLayout tv_name_card;
    private TextView ll_nick_name, ll_name, ll_id_card, ll_phone;
    private UserInfoBean userInfoBean;
    private XCRoundImageView avatar_image;

    private CommonDialog commonDialog;// 更换头像对话框
    private TextView choose_photo, take_photo, choose_cancle;
    /**
     * Camera output file, set in showCameraAction just before the capture intent and read back in
     * onActivityResult; it stays null until the camera has been launched once.
     */
    private File mTmpFile;

    @Override
    protected void initView() {
        setTitleName(R.string.setting_info_1);
        initTitleBack();
        avatar_image = getView(R.id.avatar_image);
        avatar_image.setHasZoomAnim(true);
        ll_nick_name = getView(R.id.ll_nick_name);
        ll_name = getView(R.id.ll_name);
        ll_id_card = getView(R.id.ll_id_card);
        tv_name_card = getView(R.id.tv_name_card);
        ll_phone = getView(R.id.ll_phone);
        tv_phone_number = getView(R.id.tv_phone_number);
        // Builds commonDialog, which the avatar click listener in initListener shows.
        initHead();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData();
    }

    private void loadData() { //加载信息
        String img = UserContext.getUserInfoBean().getImg();
        ImageLoadUtils.imageLoadAvatar(mContext, avatar_image, img);
        ll_nick_name.setText(UserContext.getUserInfoBean().getNick());
        String name = UserContext.getUserInfoBean().getName();
        // The first character of the name is replaced by an asterisk, e.g. "Abc" shows as "*bc";
        // an empty or null name leaves the field as it was.
        if (!TextUtils.isEmpty(name)) {
            ll_name.setText("*" + name.substring(1));
        }
        String mobile = BeanUtils.hasEmptyBN(UserContext.getUserInfoBean().getMobile());
        ll_phone.setText(BeanUtils.hideMobileNO(mobile));
        String identification = BeanUtils.hasEmptyBN(UserContext.getUserInfoBean().getIdentification());
        // The ID is masked only when the name is non-empty and the ID is longer than 5 characters.
        // The first four and last four characters are kept around ten asterisks, so
        // "123456789012345678" shows as "1234**********5678".
        if (!TextUtils.isEmpty(name)) {
            if (identification.length() > 5) {
                ll_id_card.setText(identification.substring(0, 4) + "**********" + identification.substring(identification.length() - 4));
            }
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_nick_name).setOnClickListener(this);
        findViewById(R.id.ll_name).setOnClickListener(this);
        tv_name_card.setOnClickListener(this);
        tv_phone_number.setOnClickListener(this);

        avatar_image.setOnImageClickener(new XCRoundImageView.OnImageClickener() { //更换头像
            @Override
            public void onClick(View view) {
                commonDialog.show();
            }
        });
    }

    private void initHead() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_photo, null);
        choose_cancle = (TextView) view.findViewById(R.id.choose_cancle);
        take_photo = (TextView) view.findViewById(R.id.take_photo);
        choose_photo = (TextView) view.findViewById(R.id.choose_photo);

        commonDialog = new CommonDialog(mContext, view, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, R.style.popwindow_anim_style);

        // Each option dismisses the dialog after starting its action; the gallery choice opens
        // MultiImageSelectorActivity in single mode with its camera entry shown, under
        // REQUEST_IMAGE.
        choose_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_HEAD, 1);
                startActivityForResult(intent, GlobalConstants.RequestCode.REQUEST_IMAGE);
                commonDialog.dismiss();
            }
        });
        take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCameraAction();
                commonDialog.dismiss();
            }
        });
        choose_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commonDialog.dismiss();
            }
        });
    }

    private void showCameraAction() {
        // Without camera permission this only asks for the camera and both storage permissions
        // under PermissionsCode.CAMERA, and launches no capture on that tap.
        if (ActivityUtil.lacksPermission(this, Manifest.permission.CAMERA)) {
            ActivityUtil.requestPermissions(this, GlobalConstants.PermissionsCode.CAMERA, Manifest.permission.CAMERA, Manifest
                    .permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE, and
            // msg_no_camera is shown in that case.
            if (captureIntent.resolveActivity(getPackageManager()) != null) {
                mTmpFile = FileUtils.getCameraSaveFile(this);
                // The authority must match a FileProvider declared in the manifest as the package
                // name plus ".provider", or getUriForFile fails. The camera app writes the photo
                // to this content URI instead of returning it in the result.
                Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", mTmpFile);
                captureIntent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                captureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                startActivityForResult(captureIntent, GlobalConstants.RequestCode.REQUEST_CAMERA);
            } else {
                showToast(R.string.msg_no_camera);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GlobalConstants.RequestCode.REQUEST_CAMERA && resultCode == Activity.RESULT_OK) {
            if (mTmpFile != null) {
                Intent it = new Intent();
                it.putExtra("temp_file_path", mTmpFile.getAbsolutePath());
                it.putExtra("load_type", 1);
                it.setClass(mContext, ClipImageActivity.class);
                // The clip screen is started with startActivity, so no result returns to this
                // activity.
                startActivity(it);
            }
        } else {
            // A cancelled shot arrives as RESULT_CANCELED and lands here, deleting the temp file.
            // So does any other request code, including REQUEST_IMAGE, while mTmpFile is still set
            // from an earlier camera launch.
            if (mTmpFile != null && mTmpFile.exists()) {
                mTmpFile.delete();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only these three ids open a screen. Other registered clicks fall through with no action.
        int id = view.getId();
        if (id == R.id.tv_name_card) { //更换身份信息
            UIHelper.forwardStartActivity(mContext, ChangeNameActivity.class, null, false);
        } else if (id == R.id.tv_nick_name) { //更换昵称
            UIHelper.forwardStartActivity(mContext, ChangeNickActivity.class, null, false);
        } else if (id == R.id.tv_phone_number) { //更换手机号
            UIHelper.forwardStartActivity(mContext, ChangePhoneActivity.class, null, false);
        }
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult obj) { // 通过handler处理返回
        // Dismisses any progress dialog before BaseActivity handles the message; this screen acts
        // on no message ids of its own.
        dimssDialog();
        super.handleStateMessage(msg, obj);
        switch (msg.what) {

        }
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_user_setting;
    }
}
