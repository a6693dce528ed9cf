/*
 * initView reads the extras, seeds the selection and sizes a three-column grid to the screen
 * width. Once read permission is held, loadImages fills mImages from MediaStore on a worker
 * thread. A tap goes either to showCameraAction, which captures into mTmpFile through a
 * FileProvider URI and picks that photo in onActivityResult, or to onImageClick, which edits
 * mResultList. mResultList is the state shared by the grid's marks, the title's done button and
 * onPicked, which returns it; a denied permission is asked for and the step is retried in
 * onRequestPermissionsResult.
 */
package com.dralatec.students.ui.view.imageSelecter;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dralatec.students.R;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.imageSelecter.clipimage.ClipImageActivity;
import com.dralatec.students.ui.view.imageSelecter.utils.FileUtils;
import com.dralatec.students.utils.ActivityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's images, newest first, with a camera cell in front when
 * show_camera is set.
 * <p>
 * Extras: show_camera (boolean, default true), select_count_mode (0 single, 1 multi; default 1),
 * max_select_count (int, default 9), default_list (ArrayList of paths already chosen, multi mode),
 * default_HEAD (int; 1 picks a new avatar: the picture goes on to ClipImageActivity with
 * load_type 1).
 * <p>
 * Result: RESULT_OK with select_result, the ArrayList of the chosen file paths. A tap in single
 * mode returns at once; in multi mode a tap toggles a picture and the title's 完成 returns.
 */
public class MultiImageSelectorActivity extends BaseActivity {

    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
    public static final String EXTRA_DEFAULT_HEAD = "default_HEAD";
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    private static final int DEFAULT_IMAGE_SIZE = 9;
    private static final int COLUMNS = 3;

    /**
     * Request codes that tell the camera result and the two permission answers apart.
     */
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_STORAGE_PERMISSION = 110;
    private static final int REQUEST_CAMERA_PERMISSION = 111;

    private boolean mShowCamera;
    private int mMode;
    private int mMaxCount;
    private boolean mIsHead;

    private GridView mGridView;
    private ImageAdapter mAdapter;
    /**
     * Chosen paths in the order they were picked; they are returned as select_result, and the
     * adapter reads them to mark cells.
     */
    private ArrayList<String> mResultList = new ArrayList<String>();
    /**
     * Replaced only on the UI thread once loading ends, so the grid never reads a list that is
     * being filled.
     */
    private List<String> mImages = new ArrayList<String>();
    /**
     * Where the camera writes its photo; it is deleted again when the capture does not succeed.
     */
    private File mTmpFile;

    @Override
    protected int initLayout() {
        return R.layout.activity_multi_image_selector;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);
        mIsHead = intent.getIntExtra(EXTRA_DEFAULT_HEAD, 0) == 1;
        // An avatar is always a single picture, whatever select_count_mode says.
        mMode = mIsHead ? MODE_SINGLE : intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        // A limit of 0 or less becomes 1.
        mMaxCount = Math.max(1, intent.getIntExtra(EXTRA_SELECT_COUNT, DEFAULT_IMAGE_SIZE));
        ArrayList<String> defaults = intent.getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST);
        // Paths passed in are kept only in multi mode; single mode starts empty.
        if (mMode == MODE_MULTI && defaults != null) {
            mResultList.addAll(defaults);
        }

        initTitleBack();
        setTitleName(R.string.mis_title);
        updateDoneButton();

        mGridView = getView(R.id.mis_grid);
        mGridView.setNumColumns(COLUMNS);
        mGridView.setEmptyView(getView(R.id.mis_empty));
        // the layout's 2dp spacing between columns
        int spacing = (int) (2 * getResources().getDisplayMetrics().density);
        // Side of a square cell; e.g. a 1080 px screen at density 3 gives spacing 6 and (1080 -
        // 12) / 3 = 356 px.
        int itemSize = (getResources().getDisplayMetrics().widthPixels - spacing * (COLUMNS - 1)) / COLUMNS;
        mAdapter = new ImageAdapter(itemSize);
        mGridView.setAdapter(mAdapter);

        // Without the read permission the grid stays empty until onRequestPermissionsResult loads
        // the images after a grant.
        String permission = getReadPermission();
        if (ActivityUtil.lacksPermission(this, permission)) {
            ActivityUtil.requestPermissions(this, REQUEST_STORAGE_PERMISSION, permission);
        } else {
            loadImages();
        }
    }

    @Override
    protected void initListener() {
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter.isCamera(position)) {
                    // The camera cell is refused when the selection is full, since the photo would
                    // be added to it.
                    if (mMode == MODE_MULTI && mResultList.size() >= mMaxCount) {
                        showToast(getString(R.string.mis_msg_amount_limit, mMaxCount));
                    } else {
                        showCameraAction();
                    }
                } else {
                    onImageClick(mAdapter.getItem(position));
                }
            }
        });
    }

    private static String getReadPermission() {
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES"
                : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * Reads the paths of the device's images on a worker thread, newest first; entries whose file
     * is gone are left out.
     */
    private void loadImages() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> images = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED},
                            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                    if (cursor != null) {
                        // Only the file path column is read; DATE_ADDED is there for the
                        // newest-first sort.
                        int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(dataColumn);
                            if (path != null && path.length() > 0 && new File(path).exists()) {
                                images.add(path);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result that arrives after the activity has begun finishing is dropped.
                        if (isFinishing()) {
                            return;
                        }
                        mImages.clear();
                        mImages.addAll(images);
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    /**
     * Single mode replaces the choice and returns at once. Multi mode toggles the path: e.g. with
     * a limit of 9 and 9 chosen, a new path only shows the limit toast, while tapping a chosen one
     * removes it and leaves 8.
     */
    private void onImageClick(String path) {
        if (mMode == MODE_SINGLE) {
            mResultList.clear();
            mResultList.add(path);
            onPicked();
            return;
        }
        if (mResultList.contains(path)) {
            mResultList.remove(path);
        } else if (mResultList.size() >= mMaxCount) {
            showToast(getString(R.string.mis_msg_amount_limit, mMaxCount));
            return;
        } else {
            mResultList.add(path);
        }
        updateDoneButton();
        mAdapter.notifyDataSetChanged();
    }

    private void updateDoneButton() {
        if (mMode != MODE_MULTI) {
            return;
        }
        // The label is built from the count chosen and the limit; it can be pressed with nothing
        // chosen, which returns an empty list.
        setTitleRight(getString(R.string.mis_action_done, mResultList.size(), mMaxCount), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPicked();
            }
        });
    }

    /**
     * Returns the chosen paths; an avatar goes on to be clipped first.
     */
    private void onPicked() {
        // For an avatar the first path is sent to ClipImageActivity with load_type 1; this
        // activity still sets its result and finishes right after.
        if (mIsHead && !mResultList.isEmpty()) {
            Intent clip = new Intent(mContext, ClipImageActivity.class);
            clip.putExtra(ClipImageActivity.TEMP_FILE_PATH, mResultList.get(0));
            clip.putExtra("load_type", 1);
            startActivity(clip);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, mResultList);
        setResult(RESULT_OK, data);
        finish();
    }

    private void showCameraAction() {
        // Asks for the camera permission and stops; a grant comes back through
        // onRequestPermissionsResult, which calls this method again.
        if (ActivityUtil.lacksPermission(this, Manifest.permission.CAMERA)) {
            ActivityUtil.requestPermissions(this, REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA);
            return;
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to take the picture, only a toast is shown.
        if (captureIntent.resolveActivity(getPackageManager()) != null) {
            mTmpFile = FileUtils.getCameraSaveFile(this);
            // The authority must match a FileProvider declared for this package under its name
            // plus .provider, and the file must lie in one of its configured paths, or
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", mTmpFile);
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // Lets the camera app write the photo through the content URI.
            captureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(captureIntent, REQUEST_CAMERA);
        } else {
            showToast(R.string.msg_no_camera);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are handled only by super.
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // The photo counts only when the capture reported success and the file is there. Single
        // mode replaces the choice and multi mode adds the path once; either way the result is
        // returned at once.
        if (resultCode == RESULT_OK && mTmpFile != null && mTmpFile.exists()) {
            // the new photo is chosen along with any pictures already ticked
            String path = mTmpFile.getAbsolutePath();
            if (mMode == MODE_SINGLE) {
                mResultList.clear();
            }
            if (!mResultList.contains(path)) {
                mResultList.add(path);
            }
            onPicked();
        } else if (mTmpFile != null && mTmpFile.exists()) {
            mTmpFile.delete();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first answer is read; an empty array, as when the request is interrupted,
        // counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            if (granted) {
                loadImages();
            } else {
                showToast(R.string.mis_error_no_permission);
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (granted) {
                showCameraAction();
            } else {
                showToast(R.string.mis_error_no_camera_permission);
            }
        }
    }

    /**
     * Adapter over mImages, with the camera cell at position 0 when show_camera is set.
     */
    private class ImageAdapter extends BaseAdapter {

        private int mItemSize;

        ImageAdapter(int itemSize) {
            mItemSize = itemSize;
        }

        boolean isCamera(int position) {
            return mShowCamera && position == 0;
        }

        @Override
        public int getCount() {
            return mImages.size() + (mShowCamera ? 1 : 0);
        }

        @Override
        public String getItem(int position) {
            // Shifts past the camera cell; e.g. position 3 with the camera shown is
            // mImages.get(2), and the camera cell itself has no path.
            return isCamera(position) ? null : mImages.get(mShowCamera ? position - 1 : position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_multi_image_selector, parent, false);
                // Fills the column width and is mItemSize tall, giving square cells.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemSize));
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.mis_image);
                holder.camera = convertView.findViewById(R.id.mis_camera);
                holder.mask = convertView.findViewById(R.id.mis_mask);
                holder.check = (TextView) convertView.findViewById(R.id.mis_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (isCamera(position)) {
                // A recycled cell may still have a thumbnail loading or shown, so it is cleared
                // before it becomes the camera cell.
                Glide.clear(holder.image);
                holder.image.setImageDrawable(null);
                holder.camera.setVisibility(View.VISIBLE);
                holder.mask.setVisibility(View.GONE);
                holder.check.setVisibility(View.GONE);
                return convertView;
            }

            String path = getItem(position);
            holder.camera.setVisibility(View.GONE);
            // Glide loads the file and crops it to fill the cell; a new load into a recycled view
            // replaces the request it had.
            Glide.with(mContext)
                    .load(new File(path))
                    .centerCrop()
                    .into(holder.image);
            // The mask marks a chosen picture in both modes; the check box is shown only in multi
            // mode.
            boolean selected = mResultList.contains(path);
            holder.mask.setVisibility(selected ? View.VISIBLE : View.GONE);
            if (mMode == MODE_MULTI) {
                holder.check.setVisibility(View.VISIBLE);
                holder.check.setText(selected ? "✓" : "");
                holder.check.setBackgroundResource(selected ? R.color.widgets_check_on : R.color.widgets_check_off);
            } else {
                holder.check.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Kept in the cell's tag, so getView looks the child views up only when it inflates a cell.
     */
    private static class ViewHolder {
        ImageView image;
        View camera;
        View mask;
        TextView check;
    }
}
