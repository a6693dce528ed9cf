/*
 * Drives a question-practice screen. It fetches an ordered list of question ids for the chosen
 * subject and mode, then fetches question bodies in batches and attaches each body to its id
 * entry. LearningPager flips between two inflated copies of one layout; onNext and onPrevious
 * first rebind the view fields to the incoming copy through setItemView, then toNext or toPrevious
 * moves currentIndex and setContent renders that entry. Choices are scored through isCorrect and
 * checked, then recorded by submitNote; in mode 5 they count toward a timed exam that submitTest
 * sends to the server. The id list, the current index and the right and wrong lists are shared by
 * the network handler, the grid dialog and the navigation methods.
 */
package com.dralatec.students.ui.learning.questions;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.OnClick;

import com.dralatec.students.R;
import com.dralatec.students.bean.learning.SequenceIdBean;
import com.dralatec.students.bean.learning.SequenceLearnBean;
import com.dralatec.students.bean.learning.TestInfoBean;
import com.dralatec.students.common.GlobalConstants;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.http.base.CommonResult;
import com.dralatec.students.http.base.dyna.DynaCommonResult;
import com.dralatec.students.ui.adapter.AllTopicAdapter;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.ui.learning.special.ExaminationSiteDetailActivity;
import com.dralatec.students.ui.view.LearningPager;
import com.dralatec.students.ui.view.dialog.CommonDialog;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.DateUtil;
import com.dralatec.students.utils.FileUtils;
import com.dralatec.students.utils.ImageLoadUtils;
import com.dralatec.students.utils.PreferencesUtil;
import com.dralatec.students.utils.UIHelper;
import com.dralatec.students.common.GlobalMessageType.MessageId;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 顺序刷题
 */
public class SequenceLearnActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener, LearningPager.OnViewChangeListener {
	/**
	 * 0 hides the analysis panel and 1 shows it on each newly rendered question; the radio group
	 * sets it and initCheck reads it.
	 */
	private int mShowType = 0;
	/** 下一页 */
	private int mMode = 1;

	private PreferencesUtil preferencesUtil;

	/**
	 * Zero-based position in idList of the question on screen. In mode 0 it is restored from and
	 * saved to preferences under the key "<uid>_<subjectType>".
	 */
	private int currentIndex = 0;
	private LearningPager learning_pager;
	private TextView sequence_learn_subject, tv_type, tv_suject, all_topic, examination_site, tv_answer, add_coll;
	private RadioGroup main_radio_group;
	private RadioButton radio_btn_home;
	private TextView fragment_title, special_learn_parse, subject_error_correction;
	private CheckBox a_select, b_select, c_select, d_select;
	private ImageView iv_picture, iv_no_img;
	ImageView iv_loading;
	private TextView tv_ok, tv_answer_content, tv_no_text, tv_time;
	private LinearLayout dialog_parse, ll_examination_layout, ll_no_layout;
	/** 总数 */
	private int totalIndex = 0;
	private CommonDialog allDialog;
	private GridView gridView;
	/** 顺序刷题数据集合 */
	private List<SequenceIdBean> idList = new ArrayList<SequenceIdBean>();
	/** 正确数据id集合 */
	private List<SequenceIdBean> okidList = new ArrayList<SequenceIdBean>();
	/** 错误数据id集合 */
	private List<SequenceIdBean> erroridList = new ArrayList<SequenceIdBean>();
	/**
	 * The idList entry at currentIndex; currentBean is its body, which stays null until the batch
	 * holding it has arrived.
	 */
	private SequenceIdBean currentIdBean;
	private SequenceLearnBean currentBean;

	private VideoView videoView;
	RelativeLayout rl_video, rl_bg;
	private AnimationDrawable anima_draw;
	/**
	 * Created only in mode 5; other modes leave it null.
	 */
	private CountdownUtil timer;

	private int mSubjectType;
	private AllTopicAdapter allTopicAdapter;
	/**
	 * Maps option letters to their plain letter icons; checked() looks each option box up by its
	 * getTag() value.
	 */
	private Map<String, Integer> resours = new HashMap<String, Integer>();
	/** 专项名称 */
	private String special;
	/**
	 * Set by the first body batch, so the exam timer start and the empty-view check happen once.
	 */
	private boolean isStart = false;
	/** 是否是缓存刷数据 */
	private boolean isCache = false;
	/** 考试是否继续作答 */
	private boolean isContinue = false;
	private int mType;
	/**
	 * Built by submitTest and handed to the results screen.
	 */
	private TestInfoBean currentTestBean;

	@Override
	protected int initLayout() {
		return R.layout.activity_sequence_learn;
	}

	@Override
	protected void initView() {
		initTitleBack(this);
		preferencesUtil = new PreferencesUtil(mContext);
		// Two copies of the question layout let the pager show one while the other is prepared;
		// the first is bound before the pager receives both.
		View view = View.inflate(mContext, R.layout.layout_learning, null);
		View view2 = View.inflate(mContext, R.layout.layout_learning, null);
		setItemView(view);
		ll_no_layout = getView(R.id.ll_no_layout);
		iv_no_img = getView(R.id.iv_no_img);
		tv_no_text = getView(R.id.tv_no_text);
		tv_time = getView(R.id.tv_time);
		learning_pager = getView(R.id.learning_pager);
		add_coll = getView(R.id.sequence_learn_mine);
		main_radio_group = getView(R.id.main_radio_group);
		radio_btn_home = getView(R.id.radio_btn_home);
		fragment_title = getView(R.id.fragment_title);
		tv_suject = getView(R.id.tv_suject);
		special_learn_parse = getView(R.id.special_learn_parse);
		all_topic = getView(R.id.all_topic);
		learning_pager.setOnViewChangeListener(this);
		learning_pager.initUI(view, view2);
		// 获取科目类型
		mSubjectType = getIntent().getIntExtra("subjectType", 1);
		// 获取练习模式
		mType = getIntent().getIntExtra("type", 0);
		// Any subject type other than 1 gets the second label.
		tv_suject.setText(mSubjectType == 1 ? "科目一" : "科目四");
		// Must run before initData, because mode 7 fills allTopicAdapter there.
		initDialog();
		initData();
	}

	/**
	 * 初始化刷题数据
	 */
	private void initData() {
		// 修改标题栏内容
		fragment_title.setText(UIHelper.getTypeName(mType));
		radio_btn_home.setText(UIHelper.getTypeName(mType));
		tv_no_text.setText(UIHelper.getNoDataText(mType));
		resours.put("A", R.mipmap.ic_a);
		resours.put("B", R.mipmap.ic_b);
		resours.put("C", R.mipmap.ic_c);
		resours.put("D", R.mipmap.ic_d);

		// Only mode 0 resumes from a saved position; other modes start at index 0.
		if (mType == 0) {
			currentIndex = preferencesUtil.getSettingParam(UserContext.getUID() + "_" + mSubjectType, 0);
		}

		if (mType == 3) {
			iv_no_img.setImageResource(R.mipmap.ic_xx_zwsc);
		}

		if (mType == 5) {
			main_radio_group.setVisibility(View.GONE);
			fragment_title.setVisibility(View.VISIBLE);
			tv_time.setVisibility(View.VISIBLE);
			// 30 minutes for subject 4, otherwise 45; for example 45 * 60 * 1000 = 2,700,000 ms,
			// ticking once per second.
			int limit = mSubjectType == 4 ? 30 : 45;
			timer = new CountdownUtil(limit * 60 * 1000, 1000);
			special_learn_parse.setText("交卷");

			Drawable drawable = getResources().getDrawable(R.mipmap.ic_ks_jj);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			special_learn_parse.setCompoundDrawablePadding(UIHelper.dpToPx(9));
			special_learn_parse.setCompoundDrawables(null, drawable, null, null);
		}

		if (mType == 7) {
			main_radio_group.setVisibility(View.GONE);
			fragment_title.setVisibility(View.VISIBLE);
			ll_examination_layout.setVisibility(View.GONE);
			ll_no_layout.setVisibility(View.GONE);
			// Mode 7 takes its entries from the "errData" extra and renders at once. It never asks
			// the server for bodies (see setContent), so an entry without a body shows nothing.
			idList = (List<SequenceIdBean>) getIntent().getSerializableExtra("errData");
			totalIndex = idList.size();
			special_learn_parse.setVisibility(View.GONE);
			allTopicAdapter.addAll(idList);
			setContent();
		} else {
			if (mType == 6) {
				special = getIntent().getStringExtra("title");
				radio_btn_home.setText(special);
				subject_error_correction.setVisibility(View.GONE);
				ll_examination_layout.setVisibility(View.GONE);
			}
			// 获取ID集合
			loadIdList();
		}
	}

	/**
	 * 设置item布局
	 * 
	 * @param view
	 */
	private void setItemView(View view) {

		// Stops playback in the outgoing view before the fields are repointed to the new one.
		if (videoView != null && videoView.isPlaying()) {
			videoView.stopPlayback();
			videoView.setVisibility(View.GONE);
			videoView = null;
		}

		tv_type = getView(view, R.id.tv_type);
		sequence_learn_subject = getView(view, R.id.sequence_learn_subject);
		a_select = getView(view, R.id.a_select);
		b_select = getView(view, R.id.b_select);
		c_select = getView(view, R.id.c_select);
		d_select = getView(view, R.id.d_select);
		tv_ok = getView(view, R.id.tv_ok);
		iv_picture = getView(view, R.id.iv_picture);
		videoView = getView(view, R.id.videoView);
		dialog_parse = getView(view, R.id.dialog_parse);
		tv_answer = getView(view, R.id.answer);
		subject_error_correction = getView(view, R.id.subject_error_correction);
		tv_answer_content = getView(view, R.id.tv_answer_content);
		examination_site = getView(view, R.id.examination_site);
		ll_examination_layout = getView(view, R.id.ll_examination_layout);
		rl_video = getView(view, R.id.rl_video);
		rl_bg = getView(view, R.id.rl_bg);
		iv_loading = getView(view, R.id.iv_loading);

		// The loading overlay stays up until the prepared callback hides it and starts the video
		// looping.
		rl_bg.setVisibility(View.VISIBLE);
		iv_loading.setVisibility(View.VISIBLE);
		videoView.setVisibility(View.VISIBLE);

		anima_draw = (AnimationDrawable) iv_loading.getBackground();
		a_select.setOnClickListener(this);
		b_select.setOnClickListener(this);
		c_select.setOnClickListener(this);
		d_select.setOnClickListener(this);
		tv_ok.setOnClickListener(this);
		subject_error_correction.setOnClickListener(this);
		examination_site.setOnClickListener(this);
		videoView.setOnPreparedListener(new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				rl_bg.setVisibility(View.GONE);
				iv_loading.setVisibility(View.GONE);
				anima_draw.stop();
				mp.start();
				mp.setLooping(true);
			}
		});
	}

	/**
	 * 加载顺序刷题IDList
	 */
	private void loadIdList() {
		showLodingDialog();
		learningAccess.sequenceIdList(mSubjectType, mType, special, getHandler());
	}

	/**
	 * 加载顺序刷题数据
	 * 
	 * @param isReplaceDialog 是否显示加载框
	 * @param id 题目id
	 * @param position 题目位置
	 */
	private void loadData(boolean isReplaceDialog, int id, int position) {
		// Modes 4, 5 and 6 request explicit ids: up to 11 of them, from position forward when
		// mMode is 1 or backward when it is 0, clipped to the list bounds. For example, position
		// 95 of a 100-entry list going forward yields ids 95 to 99. Other modes send only one id
		// and the direction.
		if (mType == 4 || mType == 5 || mType == 6) {
			List<Integer> idRamList = new ArrayList<Integer>();
			if (mMode == 1) {
				for (int i = 0; i <= 10; i++) {
					if (position + i <= idList.size() - 1) {
						idRamList.add(idList.get(position + i).getPracticeId());
					}
				}
			} else {
				for (int i = 0; i <= 10; i++) {
					if (position - i >= 0) {
						idRamList.add(idList.get(position - i).getPracticeId());
					}
				}
			}

			// When no ids fall in range, nothing is requested and no dialog is shown.
			if (idRamList.size() > 0) {
				if (isReplaceDialog)
					showLodingDialog("正在加载题目..");
				loadRamData(idRamList);
			}
		} else {
			if (isReplaceDialog)
				showLodingDialog("正在加载题目..");
			learningAccess.sequenceLearnList(mSubjectType, id, mType, mMode, getHandler());
		}
	}

	/**
	 * 安随机练习加载数据
	 * 
	 * @param idRamList
	 */
	private void loadRamData(List<Integer> idRamList) {
		learningAccess.sequenceLearnIdTOList(mSubjectType, idRamList, getHandler());
	}

	@Override
	protected void handleStateMessage(Message msg, CommonResult result) {
		super.dimssDialog();
		super.handleStateMessage(msg, result);
		switch (msg.what) {
		case MessageId.MESSAGE_ID_1_END:
			// Id-list reply: it sets the total, fills the grid and shows the empty view when there
			// are no ids; otherwise it loads the batch around currentIndex.
			idList = ((DynaCommonResult) result).getArrayData(SequenceIdBean.class);
			totalIndex = idList.size();
			allTopicAdapter.addAll(idList);
			ll_no_layout.setVisibility(BeanUtils.isEmpty(idList) ? View.VISIBLE : View.GONE);
			if (BeanUtils.isEmpty(idList))
				return;
			loadData(true, idList.get(currentIndex).getPracticeId(), currentIndex);
			break;
		case MessageId.MESSAGE_ID_1_ERR:
			showToast(result.msg);
			break;
		case MessageId.MESSAGE_ID_2_END:
			// Body-batch reply: each body is attached to every id entry with a matching practice
			// id, so later visits to those entries need no request.
			List<SequenceLearnBean> beanList = ((DynaCommonResult) result).getArrayData(SequenceLearnBean.class);
			if (!isStart) {
				if (mType == 5)
					timer.start();
				ll_no_layout.setVisibility(BeanUtils.isEmpty(beanList) ? View.VISIBLE : View.GONE);
				isStart = true;
			}
			if (!BeanUtils.isEmpty(beanList)) {
				for (SequenceLearnBean bean : beanList) {
					for (SequenceIdBean idBean : idList) {
						if (bean.getId() == idBean.getPracticeId()) {
							idBean.setBean(bean);
						}
					}
				}
			}

			// 处理缓存时不需要加载
			if (!isCache)
				setContent();

			break;
		case MessageId.MESSAGE_ID_4_END:
			add_coll.setSelected(true);
			showToast("收藏成功！");
			break;
		// Opens the results screen with the subject, the summary built by submitTest and the
		// wrong-answer entries.
		case MessageId.MESSAGE_ID_4_ERR:
			Bundle bundle = new Bundle();
			bundle.putInt("subjectType", mSubjectType);
			bundle.putSerializable("bean", currentTestBean);
			bundle.putSerializable("errData", (Serializable) erroridList);
			UIHelper.forwardStartActivity(mContext, TestResultsActivity.class, bundle, true);
			break;
		}
	}

	/**
	 * 初始化dialog
	 */
	private void initDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_all_topic, null);
		gridView = (GridView) view.findViewById(R.id.gv_item);
		allTopicAdapter = new AllTopicAdapter(mContext, new ArrayList<SequenceIdBean>());
		gridView.setAdapter(allTopicAdapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A grid tap jumps straight to the entry without the pager animation; mMode keeps
				// its last direction.
				currentIndex = position;
				setContent();
				allDialog.dismiss();
			}

		});
		// The dialog covers half the screen height, for example 960 px on a 1920 px display.
		int screenHeight = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
		int dialogHeight = (int) (screenHeight * 0.5);
		allDialog = new CommonDialog(mContext, view, Gravity.BOTTOM, LayoutParams.MATCH_PARENT, dialogHeight, R.style.popwindow_anim_style);
	}

	// 上一题
	private void toPrevious() {
		// The direction is set before the bounds check, so it changes even on the first question.
		mMode = 0;
		if (!isFrist()) {
			currentIndex--;
			setContent();
		}
	}

	// 下一题
	private void toNext() {
		mMode = 1;
		if (!isLast()) {
			currentIndex++;
			setContent();
		}
	}

	@OnClick({ R.id.top_topic, R.id.next_topic, R.id.all_topic, R.id.special_learn_parse, R.id.sequence_learn_mine })
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.button_back:
			onFinish();
			break;
		case R.id.top_topic:
			learning_pager.goToPrevious();
			break;
		case R.id.next_topic:
			learning_pager.goToNext();
			break;
		case R.id.all_topic:
			allDialog.show();
			break;
		case R.id.sequence_learn_mine: // 收藏
			if (currentIdBean == null) // no question on screen (an empty set)
				return;
			if (currentIdBean.getIsFavorite() == 1) {
				learningAccess.cancelFavorite(currentBean.getId(), getHandler());
			} else {
				showLodingDialog(R.string.dialog_add_tips);
				learningAccess.addFavorite(currentBean.getId(), mSubjectType, getHandler());
			}

			// The icon and flag flip right after the request is sent, whatever the reply; 1 - x
			// toggles between 0 and 1.
			add_coll.setSelected(!add_coll.isSelected());
			currentIdBean.setIsFavorite(1 - currentIdBean.getIsFavorite());
			break;
		// Comes from the submit-confirmation dialog, which gets this activity as its listener.
		case R.id.dialog_button_ok: // 交卷
			submitTest();
			break;
		case R.id.a_select:
		case R.id.b_select:
		case R.id.c_select:
		case R.id.d_select:
			if (currentBean == null)
				return;
			// Multi-choice (type 2) only toggles the box and waits for tv_ok; other types are
			// judged at once.
			if (currentBean.getType() == 2) {
				mutilChange((CheckBox) v);
			} else {
				radioChange((CheckBox) v, 0);
			}
			break;
		case R.id.tv_ok: // 多选提交
			judge();
			break;
		case R.id.special_learn_parse:
			if (mType == 5) {
				int okSize = okidList.size(), errorSize = erroridList.size();
				if (okSize != 0 || errorSize != 0) {
					// For example, 100 questions with 30 right and 5 wrong leaves 65 unanswered
					// for the prompt.
					int unansweredSize = idList.size() - okSize - errorSize;
					showTipsTitleDialog(getString(R.string.simulation_text, "" + unansweredSize), "继续作答", "确定", "温馨提示", this);
				} else {
					showToast("未答题不能交卷!");
				}
			} else {
				dialog_parse.setVisibility(dialog_parse.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
			break;
		case R.id.subject_error_correction: // 纠错
			bundle.putInt("id", currentIdBean.getPracticeId());
			UIHelper.forwardStartActivity(mContext, ErrorCorrectionActivity.class, bundle, false);
			break;
		case R.id.examination_site:
			bundle.putString("title", examination_site.getText().toString());
			bundle.putInt("subjectType", mSubjectType);
			UIHelper.forwardStartActivity(mContext, ExaminationSiteDetailActivity.class, bundle, false);
			break;
		}
	}

	/**
	 * 提交考试
	 */
	private void submitTest() {
		int scores = 0;
		int okSize = okidList.size(), errorSize = erroridList.size();
		currentTestBean = new TestInfoBean();
		timer.cancel();
		long time = timer.getConsumptionTime();
		currentTestBean.setTime(time);
		currentTestBean.setRight(okSize);
		currentTestBean.setWrong(errorSize);
		// Subject 1 scores 1 point per correct answer, any other subject 2; for example, 45 right
		// in subject 4 gives 90.
		if (mSubjectType == 1) {
			scores = okSize * 1;
			currentTestBean.setScore(scores);
		} else {
			scores = okSize * 2;
			currentTestBean.setScore(scores);
		}

		// The pass flag is set only when the consumed time reaches the full limit.
		if (time >= timer.totalTime)
			currentTestBean.setThrough(1);

		showLodingDialog("正在交卷...");
		learningAccess.saveTestResult(mSubjectType, time, okSize, errorSize, getHandler());
	}

	/**
	 * 设置内容
	 */
	private void setContent() {

		// Saves the position on every render, so mode 0 resumes where the user left it.
		if (mType == 0)
			preferencesUtil.setSettingParam(UserContext.getUID() + "_" + mSubjectType, currentIndex);

		// In the exam, once exactly 10 wrong answers are recorded, asks whether to stop. Cancel
		// submits; OK sets isContinue, which suppresses the prompt.
		if (mType == 5 && erroridList.size() == 10 && !isContinue) {
			showTipsTitleDialog(getString(R.string.simulation_text_3), "取消", "继续作答", "温馨提示", new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.dialog_button_ok)
						isContinue = true;
					else if (v.getId() == R.id.dialog_button_cancel) {
						submitTest();
					}
				}
			});
		}

		// For example, index 4 of 100 shows "5/100".
		all_topic.setText((currentIndex + 1) + "/" + totalIndex);
		if (idList.size() == 0)
			return;

		currentIdBean = idList.get(currentIndex);
		add_coll.setSelected(currentIdBean.getIsFavorite() == 1);
		currentBean = currentIdBean.getBean();

		if (currentBean != null) {
			setType(currentBean.getType());
			initCheck();
			sequence_learn_subject.setText(currentBean.getQuestionsStems());
			a_select.setVisibility(TextUtils.isEmpty(currentBean.getOptionA()) ? View.GONE : View.VISIBLE);
			b_select.setVisibility(TextUtils.isEmpty(currentBean.getOptionB()) ? View.GONE : View.VISIBLE);
			c_select.setVisibility(TextUtils.isEmpty(currentBean.getOptionC()) ? View.GONE : View.VISIBLE);
			d_select.setVisibility(TextUtils.isEmpty(currentBean.getOptionD()) ? View.GONE : View.VISIBLE);
			a_select.setText(currentBean.getOptionA());
			b_select.setText(currentBean.getOptionB());
			c_select.setText(currentBean.getOptionC());
			d_select.setText(currentBean.getOptionD());
			iv_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			// The picture field holds either a video or an image path; both are appended to
			// PHOTO_URL.
			if (!TextUtils.isEmpty(currentBean.getPicture())) {
				if (FileUtils.isVedioFile(currentBean.getPicture())) {
					rl_video.setVisibility(View.VISIBLE);
					rl_bg.setVisibility(View.VISIBLE);
					iv_loading.setVisibility(View.VISIBLE);
					anima_draw.start();
					if (videoView != null && videoView.isPlaying())
						videoView.stopPlayback();
					Uri uri = Uri.parse(GlobalConstants.Common.PHOTO_URL + currentBean.getPicture());
					videoView.setVideoURI(uri);
					videoView.start();
				} else {
					iv_picture.setVisibility(View.VISIBLE);
					ImageLoadUtils.imageLoadForHttp2(mContext, iv_picture, GlobalConstants.Common.PHOTO_URL + currentBean.getPicture());
				}
			}

			ll_examination_layout.setVisibility(View.GONE);
			tv_answer.setText("答案：" + currentBean.getAnswer());
			tv_answer_content.setText(currentBean.getAnalyse());

			// Shows the second comma-separated part of the examination point, e.g. "x,y" shows
			// "y"; with fewer than two parts the row stays hidden.
			if (TextUtils.isEmpty(currentBean.getSpecialType()) && mType != 7) {
				String examinations = currentBean.getExaminationPoint();
				String[] str = examinations.split(",");
				if (str.length > 1) {
					examination_site.setText(str[1]);
					ll_examination_layout.setVisibility(View.VISIBLE);
				}
			}
			if (mType == 7)
				return;

			// Prefetch is skipped near the ends: within the first 10 positions going back, or in
			// the last four going forward (with 100 entries, indexes 96 to 99).
			if (mMode == 0 && (currentIndex < 10))
				return;

			if (mMode == 1 && (currentIndex > totalIndex - 5))
				return;

			// 提前缓存前后第4题的数据
			int nextIndex = mMode == 0 ? currentIndex - 4 : currentIndex + 4;

			SequenceIdBean sequenceIdBean = nextIndex > idList.size() - 1 ? null : idList.get(nextIndex);
			if (sequenceIdBean != null && sequenceIdBean.getBean() == null) {

				isCache = true;
				loadData(false, sequenceIdBean.getPracticeId(), nextIndex);
			}
		} else {
			if (mType == 7)
				return;

			// The body is missing, so isCache is cleared and the reply renders this question.
			isCache = false;
			loadData(true, currentIdBean.getPracticeId(), currentIndex);
		}
	}

	/**
	 * 判断当前 选择对错
	 */
	private void judge() {
		// States written by checked(): 1 means selected, 0 not selected.
		int as = (Integer) a_select.getTag(R.id.checkId);
		int bs = (Integer) b_select.getTag(R.id.checkId);
		int cs = (Integer) c_select.getTag(R.id.checkId);
		int ds = (Integer) d_select.getTag(R.id.checkId);

		if (as == 0 && bs == 0 && cs == 0 && ds == 0) {
			showToast("请选择之后在提交！");
			return;
		}

		// isCorrect gives 1 for selected and correct, 3 for a missed correct option, 2 for a wrong
		// pick and 0 for untouched and not in the answer.
		int aS = isCorrect("A", as);
		int bS = isCorrect("B", bs);
		int cS = isCorrect("C", cs);
		int dS = isCorrect("D", ds);

		checked(aS, a_select);
		checked(bS, b_select);
		checked(cS, c_select);
		checked(dS, d_select);

		boolean isCorrect = true;
		// Any wrong pick or missed option fails the question. Example: answer "AC" and picks A and
		// B give 1, 2, 3, 0, so the result is wrong and opt is "AB".
		if (aS == 2 || bS == 2 || cS == 2 || dS == 2 || aS == 3 || bS == 3 || cS == 3 || dS == 3)
			isCorrect = false;

		String opt = "";
		if (as == 1)
			opt += "A";
		if (bs == 1)
			opt += "B";
		if (cs == 1)
			opt += "C";
		if (ds == 1)
			opt += "D";

		submitNote(isCorrect ? 1 : 0, opt);
	}

	private int isCorrect(String opt, int sc) {
		// Tests whether the option letter occurs anywhere in the answer string, character by
		// character.
		char[] answer = currentBean.getAnswer().toCharArray();
		boolean isAnswer = false;
		for (char op : answer) {
			if (opt.equals(String.valueOf(op))) {
				isAnswer = true;
			}
		}

		if (isAnswer && sc == 1) {
			return 1;
		} else {
			if (isAnswer && sc == 0) {
				return 3;
			}
			if (!isAnswer && sc == 0) {
				return 0;
			} else {
				return 2;
			}
		}
	}

	/**
	 * 多选切换
	 * 
	 * @param v
	 */
	private void mutilChange(CheckBox v) {
		// Flips the stored state between 0 and 1; a box with no state yet counts as 0.
		checked(1 - (v.getTag(R.id.checkId) == null ? 0 : (Integer) v.getTag(R.id.checkId)), v);
	}

	/**
	 * 单选切换
	 * 
	 * @param v
	 */
	private void radioChange(CheckBox v, int state) {
		// Compares the box's letter tag with the whole answer string. On a miss the correct box is
		// marked (except in the exam) and the chosen box is marked wrong. State 1 skips recording;
		// callers in this class pass 0.
		String answer = currentBean.getAnswer();
		CheckBox checkBox = null;
		String vTag = (String) v.getTag();
		int mState = 0;
		if (vTag.equals(answer)) {
			checked(1, v);
			mState = 1;
		} else {
			switch (answer) {
			case "A":
				checkBox = a_select;
				break;
			case "B":
				checkBox = b_select;
				break;
			case "C":
				checkBox = c_select;
				break;
			case "D":
				checkBox = d_select;
				break;
			}
			if (mType != 5)
				checked(1, checkBox);
			checked(2, v);
		}

		if (state != 1)
			submitNote(mState, vTag);
	}

	/**
	 * 修改笔记
	 */
	private void submitNote(int mState, String vTag) {
		// Stores the choice so setCheck can redraw it when the question is shown again.
		currentIdBean.setUserOpt(vTag);

		if (mType == 5) {
			if (mState == 0)
				erroridList.add(currentIdBean);
			else
				okidList.add(currentIdBean);
		}

		a_select.setEnabled(false);
		b_select.setEnabled(false);
		c_select.setEnabled(false);
		d_select.setEnabled(false);
		tv_ok.setVisibility(View.GONE);
		// The grid cell status becomes 1 for a correct answer and 2 for a wrong one.
		allTopicAdapter.getItem(currentIndex).setStatus(2 - mState);
		// Outside the exam and mode 7, the analysis opens and a note is sent, using the
		// "isRemoved" preference with a default of 1.
		if (mType != 5 && mType != 7) {
			dialog_parse.setVisibility(View.VISIBLE);
			int isRemoved = preferencesUtil.getSettingParam("isRemoved", 1);
			learningAccess.addNote(mSubjectType, currentBean.getId(), mState, isRemoved, getHandler());
		}
		// Advances automatically after a correct answer, and after every answer in the exam.
		if (mState == 1 || mType == 5)
			learning_pager.goToNext();
	}

	public boolean isFrist() {
		return currentIndex == 0;
	}

	public boolean isLast() {
		return currentIndex == totalIndex - 1;
	}

	/**
	 * 设置类型
	 * 
	 * @param type
	 */
	private void setType(int type) {
		switch (type) {
		case 0:
			tv_type.setText("判断");
			tv_ok.setVisibility(View.GONE);
			break;
		case 1:
			tv_type.setText("单选");
			tv_ok.setVisibility(View.GONE);
			break;
		case 2:
			tv_type.setText("多选");
			tv_ok.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 设置选择状态
	 */
	private void setCheck() {
		// Redraws an answered question: each letter in userOpt is scored as selected, so it shows
		// as right if it is in the answer and wrong otherwise. An unanswered exam question gets
		// its options enabled again.
		String userOpt = currentIdBean.getUserOpt();
		if (TextUtils.isEmpty(userOpt)) {
			if (mType == 5) {
				setEnable(true);
			}
			return;
		}

		char[] chs = userOpt.toCharArray();
		for (char c : chs) {
			String v = String.valueOf(c);
			CheckBox view = null;
			switch (v) {
			case "A":
				view = a_select;
				break;
			case "B":
				view = b_select;
				break;
			case "C":
				view = c_select;
				break;
			case "D":
				view = d_select;
				break;
			}
			checked(isCorrect((String) view.getTag(), 1), view);
		}
		tv_ok.setVisibility(View.GONE);
	}

	/**
	 * 初始化选择内容
	 */
	private void initCheck() {

		checked(0, a_select);
		checked(0, b_select);
		checked(0, c_select);
		checked(0, d_select);
		// setCheck may re-enable the options afterwards for an unanswered exam question.
		setEnable(mType != 5 && mType != 7); // 错题本考试不允许作答

		if (mType == 7 || mType == 5) {
			if (mType == 7)
				dialog_parse.setVisibility(View.VISIBLE);
			setCheck();
		} else {
			dialog_parse.setVisibility(mShowType == 1 ? View.VISIBLE : View.GONE);
		}

	}

	/**
	 * 设置点击事件
	 * 
	 * @param b
	 */
	private void setEnable(boolean b) {
		a_select.setEnabled(b);
		b_select.setEnabled(b);
		c_select.setEnabled(b);
		d_select.setEnabled(b);
	}

	/**
	 * 设置选择状态
	 * 
	 * @param state
	 * @param checkBox
	 */
	private void checked(int state, CheckBox checkBox) {
		// The state is kept under the checkId tag so judge and mutilChange can read it back. State
		// 3 draws the same letter icon as 0 but keeps a distinct stored state.
		Drawable drawable = getResources().getDrawable(resours.get(checkBox.getTag()));
		switch (state) {
		case 0: // 未选择
			drawable = getResources().getDrawable(resours.get(checkBox.getTag()));
			break;
		case 1: // 正确
			drawable = getResources().getDrawable(R.mipmap.ic_yes);
			break;
		case 2: // 错误
			drawable = getResources().getDrawable(R.mipmap.ic_no);
			break;
		case 3: // 漏选
			drawable = getResources().getDrawable(resours.get(checkBox.getTag()));
			break;
		}
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		checkBox.setTag(R.id.checkId, state);
		checkBox.setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * currentTime holds the remaining milliseconds from the last tick; the consumed time is the
	 * total minus that value.
	 */
	private class CountdownUtil extends CountDownTimer {
		long totalTime;
		long currentTime;

		public CountdownUtil(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			this.totalTime = millisInFuture;
		}

		@Override
		public void onFinish() {
			currentTime = 0;
			tv_time.setText("00:00");
			// When time is up, a dialog opens; choosing cancel closes the screen.
			showTipsTitleDialog(getString(R.string.test_result_tips_text), "取消", "继续作答", "清空错题", new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.dialog_button_cancel) {
						finish();
					}
				}
			});

		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_time.setText(DateUtil.getMSTime(millisUntilFinished));
			currentTime = millisUntilFinished;
		}

		public long getConsumptionTime() {
			return totalTime - currentTime;
		}
	}

	@Override
	protected void initListener() {
		main_radio_group.setOnCheckedChangeListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
			onFinish();
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		switch (checkedId) {
		case R.id.radio_btn_home:
			mShowType = 0;
			dialog_parse.setVisibility(View.GONE);
			break;
		case R.id.radio_btn_category:
			mShowType = 1;
			dialog_parse.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onNext(View v) {
		// The pager passes the view coming into sight; the fields must point to it before toNext
		// renders.
		setItemView(v);
		toNext();
	}

	@Override
	public void onPrevious(View v) {
		setItemView(v);
		toPrevious();
	}

	/**
	 * In the exam, closing needs confirmation and cancels the timer first; other modes close at
	 * once.
	 */
	public void onFinish() {
		if (mType == 5)
			showTipsTitleDialog(getString(R.string.simulation_text_2), "", new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.dialog_button_ok) {
						timer.cancel();
						finish();
					}
				}
			});
		else
			super.finish();
	}
}
