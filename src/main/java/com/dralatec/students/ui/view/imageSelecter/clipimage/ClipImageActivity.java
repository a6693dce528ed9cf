/*
 * Lets the user crop a picture and passes the cropped file on. The source path and a load_type
 * flag come in through the intent, and the picture is rotated by its reported degree before it is
 * shown in the crop layout. On commit, cropping, saving and compressing run on a worker thread.
 * The resulting path is posted to a main-thread handler, which either opens PhotoPreviewActivity
 * (load_type 1) or returns the path as the activity result, and then closes.
 */
package com.dralatec.students.ui.view.imageSelecter.clipimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dralatec.students.R;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.ui.view.dialog.LoadingDialog;
import com.dralatec.students.ui.view.imageSelecter.PhotoPreviewActivity;
import com.dralatec.students.utils.ImageUtils;

import java.io.File;

public class ClipImageActivity extends Activity {
    /**
     * Its value matches the "output_path" key that PhotoPreviewActivity reads, so both handler
     * branches pass the path under the same key.
     */
    public static String OUTPUT_PATH = "output_path";
    public static String TEMP_FILE_PATH = "temp_file_path";

    private TextView tv_back;
    private Button tvUse;
    private LoadingDialog loadingDialog;
    private ClipImageLayout mClipImageLayout = null;
    /**
     * 1 sends the crop to PhotoPreviewActivity; any other value, including the default 0 when the
     * extra is missing, returns it to the caller.
     */
    private int load_type= 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        initView();
    }

    private void initView() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCanceledOnTouchOutside(false);
        tv_back = (TextView) findViewById(R.id.btn_back);
        tvUse = (Button) findViewById(R.id.commit);
        tvUse.setOnClickListener(clickListener);
        tv_back.setOnClickListener(clickListener);
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.clipImageLayout);
        String filePath = this.getIntent().getStringExtra(TEMP_FILE_PATH);
         load_type= this.getIntent().getIntExtra("load_type", 0);
        // A degree of 0 shows the bitmap as decoded; any other value shows a rotated copy.
        int degree = ImageUtils.readPictureDegree(filePath);
        Bitmap bitmap = ImageUtils.getBitmap(filePath);
        if (bitmap != null) {
            if (degree == 0) {
                mClipImageLayout.setImageBitmap(bitmap);
            } else {
                mClipImageLayout.setImageBitmap(ImageUtils.rotaingImageView(degree, bitmap));
            }
        } else {
            // With no decodable bitmap there is nothing to crop, so the screen closes without
            // setting a result.
            finish();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.commit:
                    loadingDialog.setMessage("正在剪切...");
                    loadingDialog.show();
                    // The heavy work runs off the main thread, and the path comes back through
                    // handler because the dialog and activity must be used on the main thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = mClipImageLayout.clip();
                            // A millisecond timestamp gives each crop its own file name in the
                            // cache directory.
                            String imgPath = GlobalConstants.AppDirConstants.CACHE + System.currentTimeMillis() + ".jpg";
                            ImageUtils.savePhotoToSDCard(bitmap, imgPath);
                            File f = ImageUtils.compress(imgPath);
                            Message msg = Message.obtain();
                            msg.what = 0;
                            // The caller receives the compressed file's path, not imgPath.
                            msg.obj = f.getAbsolutePath();
                            handler.sendMessage(msg);
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Built with the activity on the main thread, so its messages are handled there.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                String path = (String) msg.obj;
                loadingDialog.dismiss();
                if (load_type==1){
                    Intent data = new Intent();
                    data.putExtra("output_path", path);
                    data.setClass(ClipImageActivity.this, PhotoPreviewActivity.class);
                    ClipImageActivity.this.startActivity(data);
                }else {
                    Intent data = new Intent();
                    data.putExtra(OUTPUT_PATH, path);
                    setResult(RESULT_OK, data);
                }
                // In the preview branch no result is set for the caller.
                finish();
            }
            return false;
        }
    });
}
