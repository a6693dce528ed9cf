/*
 * Collects an error report for one question: the user ticks problem types in one grid, writes a
 * description and an optional phone number, and attaches up to four screenshots in a second grid.
 * Images picked in the selector come back in onActivityResult, which refills urls and calls
 * load(0). Each upload reply reaching handleStateMessage records the server URL in urlDatas under
 * its local path and then calls load for the next index, so uploads run one at a time in list
 * order. onClick joins the ticked type keys and the non-empty server URLs into comma-separated
 * strings and sends them with the question id through userAccess.feedback.
 */
package com.dralatec.students.ui.learning.questions;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.OnClick;

import com.dralatec.students.R;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.ErrorCorrectionAdapter;
import com.dralatec.students.ui.adapter.SelectedImageAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.view.UnscrollableGridView;
import com.dralatec.students.ui.view.imageSelecter.MultiImageSelectorActivity;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 题目纠错
 */
public class ErrorCorrectionActivity extends BaseActivity
		implements
		TextWatcher,
		View.OnClickListener {

	private EditText phone_number;// 联系电话
	private TextView tv_limit;// 限制200字
	private EditText et_feedback_content;// 内容
	private GridView mGridView;// 问题类型
	private UnscrollableGridView gv_images;// 截图上传
	private ErrorCorrectionAdapter adapter;
	private SelectedImageAdapter selectedImageAdapter;
	private TextView tv_img_limit;// 限制4张
	private int id;// 题目id

	/**
	 * Runs when the image adapter reports a removed image: dropping its entry keeps its server URL
	 * out of the submitted list, then the counter is redrawn. The count is reduced by one because
	 * the last grid cell is the add slot. Entries whose value is the empty failure marker are
	 * kept, but onClick skips them anyway.
	 */
	private SelectedImageAdapter.Callback callback = new SelectedImageAdapter.Callback() {

		@Override
		public void onCallback(String url) {
			// 把对应的url删除
			if (urlDatas.containsKey(url)
					&& !TextUtils.isEmpty(urlDatas.get(url))) {
				urlDatas.remove(url);
			}
			tv_img_limit.setText((selectedImageAdapter.getCount() - 1) + "/4");
		}
	};

	/**
	 * key :url 本地图像路径 value:上传到服务器的URL
	 */
	private Map<String, String> urlDatas = new HashMap<>();
	/**
	 * Local paths of the currently selected images, shared with SelectedImageAdapter; an upload
	 * message's arg1 is an index into this list.
	 */
	private ArrayList<String> urls = new ArrayList<>();

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the last cell, the add slot, opens the picker; taps on existing images do
			// nothing here.
			if (position == selectedImageAdapter.getCount() - 1) {
				// 最后一个，这是添加的
				Intent intent = new Intent(mContext,
						MultiImageSelectorActivity.class);
				// 是否显示调用相机拍照
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA,
						true);
				// 最大图片选择数量
				intent.putExtra(
						MultiImageSelectorActivity.EXTRA_SELECT_COUNT,
						4);
				// 设置模式：多选
				intent.putExtra(
						MultiImageSelectorActivity.EXTRA_SELECT_MODE,
						MultiImageSelectorActivity.MODE_MULTI);
				// 默认选择
				if (urls != null && urls.size() > 0) {
					// The current selection is passed in so it starts ticked; the picker's result
					// replaces the whole list in onActivityResult.
					intent.putExtra(
							MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST,
							urls);
				}
				// REQUEST_IMAGE must match the check in onActivityResult.
				startActivityForResult(intent,
						GlobalConstants.RequestCode.REQUEST_IMAGE);
			}

		}
	};

	@Override
	protected int initLayout() {
		return R.layout.subject_error_correction;
	}

	@Override
	protected void initView() {
		initTitleBack();
		setTitleName("题目纠错");
		// -1 means no id was passed; the screen closes and returns before any view or adapter is
		// set up.
		id = getIntent().getIntExtra("id", -1);
		if (id == -1) {
			showToast("请传入题目id");
			finish();
			return;
		}
		mGridView = getView(R.id.gridview);
		et_feedback_content = getView(R.id.et_feedback_content);
		tv_limit = getView(R.id.tv_limit);
		tv_img_limit = getView(R.id.tv_img_limit);
		phone_number = getView(R.id.phone_number);

		gv_images = getView(R.id.gv_images);

		initAdapter();
	}

	private void initAdapter() {
		adapter = new ErrorCorrectionAdapter(mContext);
		mGridView.setAdapter(adapter);

		selectedImageAdapter = new SelectedImageAdapter(mContext, urls,
				callback);
		gv_images.setAdapter(selectedImageAdapter);

	}

	@Override
	protected void initListener() {
		et_feedback_content.addTextChangedListener(this);
		gv_images.setOnItemClickListener(itemClickListener);
	}

	@Override
	@OnClick(R.id.tv_ok)
	public void onClick(View v) {
		if (v.getId() == R.id.tv_ok) {
			String message = BeanUtils.filterCharToNormal(et_feedback_content
					.getText().toString());
			String phone = phone_number.getText().toString();

			Map<Integer, Boolean> selecteds = adapter.getSelecteds();

			// Only keys whose value is true are appended. For example, {1:true, 3:false, 5:true}
			// gives "1,5," and the trailing comma is cut after the empty check, giving "1,5".
			StringBuffer stringBuffer = new StringBuffer();
			Set<Integer> keySet = selecteds.keySet();
			for (Integer scene : keySet) {
				if (selecteds.get(scene)) {
					stringBuffer.append(scene + ",");
				}
			}
			String scenes = stringBuffer.toString();

			// This check has to come before the substring, because cutting one character off an
			// empty string would call substring(0, -1) and throw.
			if (TextUtils.isEmpty(scenes)) {
				showToast("请选择问题！");
				return;
			}
			scenes = scenes.substring(0, scenes.length() - 1);

			if (TextUtils.isEmpty(message)) {
				showToast("请填写内容！");
				return;
			}

			// The phone number is optional, so it is validated only when something was typed.
			if (!TextUtils.isEmpty(phone) && !BeanUtils.isMobileNO(phone)) {
				showToast("手机号不合法！");
				return;
			}

			// Failed uploads are stored as an empty string and skipped here, so only server URLs
			// are sent; imgs stays empty when no upload succeeded.
			StringBuffer bufferUrls = new StringBuffer();
			Set<String> keySets = urlDatas.keySet();
			for (String key : keySets) {
				String url = urlDatas.get(key);
				if (!TextUtils.isEmpty(url)) {
					bufferUrls.append(url + ",");
				}
			}
			String imgs = bufferUrls.toString();
			if (!TextUtils.isEmpty(imgs)) {
				imgs = imgs.substring(0, imgs.length() - 1);
			}

			showLodingDialog(R.string.dialog_submit_tips);
			userAccess
					.feedback(2, id, scenes, message, imgs, phone, getHandler());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == GlobalConstants.RequestCode.REQUEST_IMAGE) {

			if (resultCode == RESULT_OK) {
				// The picker returns the full selection, so both the paths and the uploaded URLs
				// are reset, and every image is uploaded again starting from index 0.
				urls.clear();
				// 图片选择结果回调
				List<String> paths = data
						.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
				urls.addAll(paths);
				selectedImageAdapter.notifyDataSetChanged();
				tv_img_limit.setText((selectedImageAdapter.getCount() - 1) + "/4");
				urlDatas.clear();
				load(0);
			}
		}
	}

	/**
	 * Uploads the image at index on a background thread; the reply goes through the handler. An
	 * index past the end ends the chain: with three images, replies for 0, 1 and 2 lead to
	 * load(3), which does nothing.
	 */
	private void load(final int index) {
		if (index < urls.size()) {
			showLodingDialog("正在上传第" + (index + 1) + "张");
			new Thread(new Runnable() {

				@Override
				public void run() {
					userAccess.uploadPhtot(new File(urls.get(index)), index,
							getHandler());
				}
			}).start();
		}
	}

	@Override
	protected void handleStateMessage(Message msg, CommonResult obj) {// 主线程中的事件处理
		// The dialog is dismissed for every message; load reopens it for the next image.
		dimssDialog();
		super.handleStateMessage(msg, obj);
		switch (msg.what) {
		case MessageId.MESSAGE_ID_1_END:
			showToast("已提交！");
			finish();
			break;
		case MessageId.MESSAGE_ID_1_ERR:
			showToast(obj.msg);
			break;
		case MessageId.PHOTO_UPLOAD_END: {
			DynaCommonResult result = (DynaCommonResult) obj;
			// arg1 is the index passed to uploadPhtot, which maps the reply back to its local
			// path.
			int arg1 = msg.arg1;
			String url = result.getData().getString("url");
			urlDatas.put(urls.get(arg1), url);
			load(arg1 + 1);
		}
			break;

		case MessageId.PHOTO_UPLOAD_ERR: {
			int arg1 = msg.arg1;
			// An empty value marks a failed upload; the chain still moves on so that one failure
			// does not stop the remaining images.
			urlDatas.put(urls.get(arg1), "");
			showToast("第" + (arg1 + 1) + "张上传失败");
			load(arg1 + 1);
		}
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Redraws the length counter on every edit.
		tv_limit.setText(s.length() + "/200");
	}
}
