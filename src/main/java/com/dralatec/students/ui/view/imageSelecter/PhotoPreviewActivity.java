/*
 * Shows a picture file for approval and, on approval, uploads it and saves the returned URL as the
 * user's profile image. The path arrives in the "output_path" intent extra. The upload reply comes
 * back through handleStateMessage, which then starts a profile update; when that update succeeds,
 * it refreshes the cached user info, deletes the local file and closes the screen. Retaking
 * deletes the file and closes the screen without uploading.
 */
package com.dralatec.students.ui.view.imageSelecter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.io.File;

public class PhotoPreviewActivity extends BaseActivity {

    private ImageView imageViewPreview;

    private TextView buttonUpload;

    private TextView buttonReTake;

    private String path = "";

    /**
     * Set from the upload reply and read again when the profile-save reply arrives, so it carries
     * the URL between the two requests.
     */
    private String imageurl="";

    @Override
    protected View getRootView() {
        return null;
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_photo_preview;
    }

    @Override
    protected void initView() {
        imageViewPreview = (ImageView) findViewById(R.id.imageViewPreview);
        buttonUpload = (TextView) findViewById(R.id.buttonUpload);
        buttonReTake = (TextView) findViewById(R.id.buttonReTake);

        // May be null when the extra is absent; the later checks use TextUtils.isEmpty, which
        // treats null as empty.
        path = getIntent().getStringExtra("output_path");
    }

    @Override
    protected void initListener() {
        // decodeFile returns null when the file cannot be decoded, which leaves the preview blank.
        imageViewPreview.setImageBitmap(getPreviewImage(path));
        buttonUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLodingDialog(R.string.dialog_upload_tips);
                userAccess.uploadPhtot(new File(path), 1,getHandler());
            }
        });
        buttonReTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PhotoPreviewActivity.this.finish();
            }
        });
    }

    @Override
    protected void handleStateMessage(Message msg, CommonResult commonResult) {
        // The dialog is dismissed for every reply, before the message id is checked.
        dimssDialog();
        super.handleStateMessage(msg, commonResult);
        switch (msg.what) {
            case MessageId.PHOTO_UPLOAD_END://上传成功
                imageurl=((DynaCommonResult)commonResult).getData().getString("url");
                // Only the image argument carries a value, and the other fields are empty strings.
                // The reply arrives as MESSAGE_ID_2_END or MESSAGE_ID_2_ERR.
                userAccess.putUserDetail("","","","","",imageurl,getHandler());
                break;
            case MessageId.PHOTO_UPLOAD_ERR:{//上传错误
                showToast(R.string.upload_error);
            }
            break;
            case MessageId.MESSAGE_ID_2_END:{//上传图片成功,保存个人信息后的回掉
                // Keeps the in-memory user info in step with the profile just saved.
                UserContext.getUserInfoBean().setImg(imageurl);
                // The local file is no longer needed once the profile holds the image; until then
                // a new tap can upload it again.
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                showToast("修改成功");
                finish();
            }
                break;
            case MessageId.MESSAGE_ID_2_ERR:{
                showToast("修改失败");
            }
            break;
            default:
                break;
        }
    }

    /**
     * Decodes the whole file at full size with default options.
     */
    public static Bitmap getPreviewImage(String path) {
        return BitmapFactory.decodeFile(path);
    }
}
