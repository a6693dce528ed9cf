/*
 * Holds app-wide constants: response and result codes, preference keys, runtime permission names
 * with their request codes, activity request codes, storage directory paths and server endpoints.
 * The nested interfaces expose fields that are implicitly static and final. The Common class uses
 * public static fields that are not final, so they can be reassigned while the app runs. PHOTO_URL
 * is built from SERVER_URL once, when Common is first loaded, so reassigning SERVER_URL afterwards
 * leaves PHOTO_URL on the old host. Most endpoint strings are paths beginning with /a/ that carry
 * no host. Those ending in a slash let a following segment be joined without adding one.
 */
package com.dralatec.students.common;

import android.os.Environment;

/**
 * Global Constants
 */
public final class GlobalConstants {
	// global static controllers
	public final static boolean DEBUG_MODE = false;

	/**
	 * ERROR_CODE and SUCCESS_CODE form one pair of status values, separate from the REQUEST_*
	 * result codes below, which use 2, -2 and 0; the two families are not interchangeable when
	 * comparing.
	 */
	public static final int ERROR_CODE = 400;

	/**
	 * Changing this name points anything that opens storage by it at a different file, so values
	 * saved earlier would no longer be found.
	 */
	public final static String PREFS_NAME = "STU_PREF_FILE";

	public static final int REQUEST_ERROR_CODE = 2;

	/**
	 * Negative, so it cannot collide with the success value 0 or the error value 2.
	 */
	public static final int REQUEST_NOT_LOGIN_CODE = -2;

	public static final int REQUEST_SUCCESS_CODE = 0;

	public static final int SUCCESS_CODE = 200;

	/**
	 * UserContext.clearLogin overwrites the value saved under this key with an empty string on
	 * logout.
	 */
	public static final String TOKEN_KEY = "TOKEN_KEY";

	/**
	 * Package names are matched exactly, so this string must stay character for character.
	 */
	public static final String WEIXIN_PACKAGENAME = "com.tencent.mm";

	/**
	 * 权限状态码
	 */
	public interface PermissionsCode {
		/**
		 * Codes run from BASE + 1, giving CAMERA 33, LOCATION 34, SDCARD 35 and CALL_PHONE 36,
		 * which lie outside the 17 to 22 range used by RequestCode.
		 */
		int BASE = 32;
		int CAMERA = BASE + 1;
		int LOCATION = BASE + 2;
		int SDCARD = BASE + 3;
		int CALL_PHONE = BASE + 4;
	}

	/**
	 * 权限
	 */
	public interface Permission {
		/**
		 * Each value is the literal Android permission name, the same text as the matching
		 * android.Manifest.permission constant, so it can be passed directly to permission checks.
		 */
		String CAMERA = "android.permission.CAMERA";
		String CALL_PHONE = "android.permission.CALL_PHONE";
		String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
		String NETWORK_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
		String GPS_LOCATION = "android.permission.ACCESS_FINE_LOCATION";// 空间定位权限
		String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
		String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
	}

	// request子Code状态码
	public interface RequestCode {
		/**
		 * Values start at BASE + 1, so REQUEST_ADDRESS is 17 and REQUEST_SIGNED is 22; a new code
		 * added at BASE + 7 would be 23.
		 */
		int BASE = 16;
		/* 获取地址 */
		int REQUEST_ADDRESS = BASE + 1;
		/* 打开相册 */
		int REQUEST_IMAGE = BASE + 2;
		/* 裁切图片 */
		int REQUEST_CLIPL_IMAGE = BASE + 3;
		/* 扫描二维码 */
		int REQUEST_CODE = BASE + 4;
		/* 启动相机 */
		int REQUEST_CAMERA = BASE + 5;
		/* 签约 */
		int REQUEST_SIGNED = BASE + 6;

	}

	// request子Code状态码
	public interface Login {
		/**
		 * This interface starts from the same BASE of 16, so REGISTER_REQUESTCODE is 17 and
		 * FORGET_PASSWORD_REQUESTCODE is 18, the same numbers as RequestCode.REQUEST_ADDRESS and
		 * REQUEST_IMAGE.
		 */
		int BASE = 16;

		int REGISTER_REQUESTCODE = BASE + 1;
		int FORGET_PASSWORD_REQUESTCODE = BASE + 2;
		/**
		 * The stored key text differs from the constant name; saved data depends on the string
		 * value, not on the identifier IS_LOGIN_KEY.
		 */
		String IS_LOGIN_KEY = "LOGIN_PREF_KEY";
	}

	// 存储目录
	public interface AppDirConstants {
		String PUBLIC = "/students";
		/**
		 * Evaluated once, when this interface is first used, from the external storage path at
		 * that moment; every path below is derived from it.
		 */
		String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + PUBLIC;
		/**
		 * Subdirectory paths end in a slash so a file name can be appended directly, for example
		 * LOG + "app.txt" gives ROOT + "/log/app.txt". ROOT itself has no trailing slash, which is
		 * why PUBLIC starts with one.
		 */
		String LOG = ROOT + "/log/";
		String TEMP = ROOT + "/temp/";
		String CACHE = ROOT + "/cache/";
		String DOWNLOAD = ROOT + "/download/";
		String UPGRADE = ROOT + "/upgrade/";
		String NIM = ROOT + "/nim/";
	}

	/**
	 * 服务器接口地址
	 */
	public static class Common {
		/* 服务器 */
		public static String SERVER_URL = "https://server.example";
		//图片地址
		public static String PHOTO_URL  = SERVER_URL+"/img/download/";
		//登录
		public static String LOGIN_URL="/a/login";
		//注册
		public static String REGISTER_URL="/a/register";
		//发送验证码
		public static String SEND_CAPTCHA_URL="/a/code/send";
		//获取报名须知列表
		public static String GET_ENROLLNSTR_URL="/a/info/list";
		//忘记密码
		public static String FIND_PASSWORD_URL="/a/password/forget";
		//驾校列表
		public static String POST_SCHOOLLIST_URL="/a/school/list";
		//图片上传
		public static String PHOTO_UPLOAD_URL="/a/u/img/";
		//获取学员详情
		public static String GET_USER_INFO_URL="/a/u/student/detail";
		//更新个人资料
		public static String PUT_USER_DETAIL_URL="/a/u/student/detail";
		//获取模拟考试结果
		public static String GET_TEST_RESULT_URL="/a/u/exercised/record";
		//获取考场信息
		public static String GET_SITE_LIST_URL="/a/u/venues/list";
		//获取IM账号
		public static String GET_IM_ACCOUNT_URL="/a/u/im/account";
		//反馈意见
		public static String FEED_BACK_URL="/a/u/feedback";
		//修改密码
		public static String RESET_PASSWORD_URL="/a/u/student/pwd";
		//获取首页banner
		public static String GET_HOME_BANNER_URL="/a/banner/list";
		//获取约车订单列表
		public static String GET_ORDER_LIST_URL="/a/u/car/order/list";
		//推荐教练搜索
		public static String GET_SEARCH_COACH="/a/u/coach/search";
		//获取签到详情
		public static String GET_MARK_DETAILS_URL="/a/u/sign/";
		//关注推荐教练
		public static String POST_FOCUS_COACH="/a/u/coach/attention/";
		//获取常量
		public static String GET_COACH_CONSTANT_URL="/a/u/constant";
		//获取签到详情列表
		public static String GET_MARK_DETAILS_LIST_URL="/a/u/sign/list";
		//获取消息列表
		public static String GET_MESSAGE_LIST_URL="/a/u/message/list";
		//获取签到记录
		public static String  GET_MARK_LIST_URL="/a/u/sign/record";
		//提交考试记录
		public static String SAVE_TEST_RESULT_URL="/a/u/mocks";
		//获取推荐教练详情
		public static String POST_COACH_DETAIL="/a/u/coach/";
		//我预约的教练
		public static String COACH_ARRANGE_URL="/a/u/coach/arrange/";
		//获取城市
		public static String GET_CITY_URL="/a/city/list";
		//获取预约教练
		public static String CLASS_SEARCH_URL="/a/u/coach/class/search";
		//修改消息状态
		public static String CHANGE_MESSAGE_STATUS_URL="/a/u/message";
		//获取驾校班型列表
		public static String GET_SCHOOLCLASSLIST_URL="/a/schoolclass/list";
		//获取驾校详情
		public static String GET_SCHOOLDETAILS_URL="/a/school/";
		//修改单个消息状态
		public static String CHANGE_MESSAGE_SINGLE_STATUS_URL="/a/u/message/";
		//获取签到电话
		public static String GET_SIGN_MOBILE_URL="/a/u/school/officemobile";
		//确认约课
		public static String DETERMINE_ARRANGE_URL="/a/u/arrange";
		//获取班型列表
		public static String GET_CLASS_TYPE_LIST_URL="/a/class/list";
		//获取班型详情
		public static String GET_CLASS_TYPE_DETAIL_URL="/a/class/";
		//获取报名须知详情
		public static String GET_ENROLLNSTR_DETAIL_URL="/a/info/";
		//兑换卡
		public static String EXCHANGE_CARD_URL="/a/u/card";
		//获取卡列表
		public static String GET_CARD_LIST_URL="/a/u/card/list";
		//添加笔记
		public static String ADD_NOTE_URL="/a/u/note";
		//免费学车体验
		public static String FREE_LEARN_URL="/a/experience";
		//获取绑定销售
		public static String GET_BINDINGSALESMAN_URL = "/a/version";
		//获取交费列表
		public static String GET_USER_PAY_LIST_URL="";
		//获取内容详情
		public static String GET_CONTENT_DETAIL_URL = "/a/subject/content/";
		//获取内容列表
		public static String GET_CONTENT_LIST_URL = "/a/subject/content/list";
		//获取新闻类型列表
		public static String GET_NEW_TYPE_LIST_URL = "/a/news/list";
		//获取新闻类型详情
		public static String GET_NEW_TYPE_DETAILS_URL = "/a/content/";
		//生成合同
		public static String GET_CONTRACT_URL = "/a/u/contract";
		//联系销售人员
		public static String SALEMAN_FEED_BACK_URL = "/a/u/salesmanfeedback";
		//获取离下次考试时间
		public static String GET_TEST_PLAN_URL = "/a/u/test/plan";
		//获取模拟考试结果列表
		public static String GET_TEST_RESULT_LIST_URL = "/a/u/mocks/list";
		//获取专项考点详情
		public static String EXAMINATION_SITE_DETAIL_URL = "/a/u/special";
		//获取app的版本信息
		public static String GET_VERSION_INFO_URL = "/a/version";
		//七步顺序学习
		public static String SEQUENCELEARN_URL="/a/u/practice/portion/list";
		//七步顺序学习id获取题目状态
		public static String SEQUENCELEARN_ID_TO_LIST_URL="/a/u/practice/list";
		//创建订单
		public static String CREATE_ORDER_URL="/a/u/order";
		//七步顺序学习求七步里面所有待做的错题
		public static String SEQUENCE_IDLIST_URL="/a/u/practice/key/list";
		//获取学车日期
		public static String GET_LEARN_DATE_URL="/a/experience";
		//生成合同url
		public static String CREATE_SIGNED_URL="/a/u/order/contract/";
		//保存支付结果
		public static String SAVE_PAY_RESULT_URL="/a/u/order/result/";
		//保存支付方式
		public static String SAVE_PAY_WAY_URL="/a/u/order/pay/";
		//获取任务列表
		public static String GET_TASKLIST_URL="/a/u/task/list";
		//更新任务记录
		public static String GET_UPDATE_TASK_URL="/a/u/task/record/";
		//清除七步错题标记
		public static String CLEAR_ALL_ERROR_TITLE_URL="/a/u/note/error";
		//获取未读消息数
		public static String GET_MESSAGE_SIZE_URL="/a/u/message/unread";
		//获取未读消息列表
		public static String  GET_MESSAGE_ALERT_LIST_URL="/a/u/message/unread/list";
		//获取微信支付参数
		public static String CREATE_WX_PAY_URL="/a/u/order/wx/key/";
		//量子保链接
		public static String LZB_URL = "http://openweb.liangzibao.cn/getway/web?app_key=YOUR_APP_KEY&biz_content=YOUR_BIZ_CONTENT";
		//学车支付宝key值
		public static String ORDER_ALIPAY_PAY_URL="/a/u/order/alipay/key/";
		//取消订单
		public static String ORDER_CANCEL_URL="/a/u/car/order/cancel/";
		//阅读页面
		public static String STU_M_READ="http://reader.example/app";
		//获取教练评价列表
		public static String ORDER_EVALUATION_LIST_URL="/a/u/coach/evaluate/lhist/";
		//评论订单
		public static String ORDER_EVALUATION_URL="/a/u/car/order/evaluate/";
		//收藏
		public static String OPER_FAVORITE_URL="/a/u/favorite";
		//获取语音验证码
		public static String GET_VOICE_CODE_URL="/a/code/voice";
	}

}
