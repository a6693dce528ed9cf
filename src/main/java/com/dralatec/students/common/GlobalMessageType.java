package com.dralatec.students.common;

/**
 * The message type definition in the application.
 */
public interface GlobalMessageType {

	/**
	 * The message type for self
	 */
	interface MessageType {

		/**
		 * Own-event codes run from BASE + 1 to BASE + 10 (0x10000001 to 0x1000000A), a range apart
		 * from MessageId, so the two never share a value.
		 */
		int BASE = 0x10000000;

		/** 用户未登录信息*/
		int USER_NOT_LOGIN = BASE + 1;

		/** 用户登录token过期*/
		int USER_TOKEN_EXPIRE = BASE + 2;

		/** 用户退出登陆*/
		int USER_LOGIN_OUT = BASE + 3;

		/** 发送白点信息*/
		int SEND_WHIT = BASE + 4;

		/** 消息类型信息 */
		int MSG_TYPE = BASE + 5;

		/** 定位信息完成 */
		int LOCATION_END = BASE + 6;

		/** 刷新主页view */
		int REFRESH_VIEW_END = BASE + 7;

		/** 修改七步训练的状态*/
		int CHANGE_PRACTISE = BASE + 8;

		/** 刷新用户信息结束*/
		int USER_INFO = BASE + 9;

		/** 刷新主页信息 跳到车辆预约界面whit */
		int REFRESH_MAIN_VIEW_END= BASE + 10;
	}

	/**
	 * 请求结果消息ID
	 *
	 */
     interface MessageId {
		/**
		 * Most ids are chained from an earlier one, and each _ERR is its _END plus 1. Worked
		 * values: SERVER_ERROR is BASE - 1 (0x1FFFFFFF), MESSAGE_ID_1_END BASE + 1,
		 * MESSAGE_ID_4_END BASE + 7, APP_VERSION_INFO_END BASE + 16, ACCOUNT_END BASE + 32.
		 * Changing one offset moves every id chained after it.
		 */
		int BASE = 0x20000000;
		/** 服务器返回错误 */
		int SERVER_ERROR           = BASE - 1;
		/** 消息类型【GetUserInfoAfter】结束标志 */
		int MESSAGE_ID_1_END       = SERVER_ERROR + 2;
		/** 消息类型【GetUserInfoAfter】错误标志 */
		int MESSAGE_ID_1_ERR       = MESSAGE_ID_1_END + 1;
		/** 消息类型【GetTestResultAfter】结束标志 */
		int MESSAGE_ID_2_END       = MESSAGE_ID_1_END + 2;
		/** 消息类型【GetTestResultAfter】错误标志 */
		int MESSAGE_ID_2_ERR       = MESSAGE_ID_2_END + 1;
		/** 消息类型【GetCityInfoAfter】结束标志 */
		int MESSAGE_ID_3_END       = MESSAGE_ID_2_END + 2;
		/** 消息类型【GetCityInfoAfter】错误标志 */
		int MESSAGE_ID_3_ERR       = MESSAGE_ID_3_END + 1;
		/** 消息类型【提交考试记录】结束标志 */
		int MESSAGE_ID_4_END       = MESSAGE_ID_3_END + 2;
		/** 消息类型【提交考试记录】错误标志 */
		int MESSAGE_ID_4_ERR       = MESSAGE_ID_4_END + 1;
		int MESSAGE_ID_5_END       = BASE + 44;
		int MESSAGE_ID_5_ERR       = MESSAGE_ID_5_END + 1;
		/** app 版本更新 */
		int APP_VERSION_INFO_END   = MESSAGE_ID_4_END + 9;
		/** app 版本更新 */
		int APP_VERSION_INFO_ERR   = APP_VERSION_INFO_END + 1;
		/** 联系方式 */
		int ACCOUNT_END = APP_VERSION_INFO_END + 16;
		/** 联系方式 */
		int ACCOUNT_ERR = ACCOUNT_END + 1;
		/** 获取地址 */
		int GET_ADDRESS_END = BASE + 14;
		/** 获取地址 */
		int GET_ADDRESS_ERR = GET_ADDRESS_END + 1;
		/** 点击登录 */
		int LOGIN_END = BASE + 12;
		/** 点击登录 */
		int LOGIN_ERR = LOGIN_END + 1;
		/** 图片上传结束 */
		int PHOTO_UPLOAD_END = BASE + 10;
		/** 图片上传结束 */
		int PHOTO_UPLOAD_ERR = PHOTO_UPLOAD_END + 1;
		/** 获取教练类型 */
		int COACH_CONSTANT_END = PHOTO_UPLOAD_END + 10;
		/** 获取教练类型 */
		int COACH_CONSTANT_ERR = COACH_CONSTANT_END + 1;
		/** 我的教练 */
		int MY_COACH_END = BASE + 18;
		/** 我的教练 */
		int MY_COACH_ERR = MY_COACH_END + 1;
		/** 我预约的教练*/
		int COACH_ARRANGE_END = MY_COACH_END + 4;
		/** 我预约的教练*/
		int COACH_ARRANGE_ERR = COACH_ARRANGE_END + 1;
		/** 搜索推荐教练*/
		int SEARCH_COACH_END = COACH_ARRANGE_END + 2;
		/** 搜索推荐教练*/
		int SEARCH_COACH_ERR = SEARCH_COACH_END + 1;
		/** 关注推荐教练*/
		int FOCUS_COACH_END = SEARCH_COACH_END + 2;
		/** 关注推荐教练*/
		int FOCUS_COACH_ERR = FOCUS_COACH_END + 1;
		/** 教练搜索*/
		int CLASS_SEARCH_END = FOCUS_COACH_END + 2;
		/** 教练搜索*/
		int CLASS_SEARCH_ERR = CLASS_SEARCH_END + 1;
		/** 确认约课*/
		int DETERMINE_ARRANGE_END = CLASS_SEARCH_END + 2;
		/** 确认约课*/
		int DETERMINE_ARRANGE_ERR = DETERMINE_ARRANGE_END + 1;
		/** 获取未读消息列表长度*/
		int MSG_SIZE_END = DETERMINE_ARRANGE_END + 4;
		/** 获取未读消息列表长度*/
		int MSG_SIZE_ERR = MSG_SIZE_END + 1;
		/** 获取签到电话号*/
		int GET_SIGN_MOBILE_END = MSG_SIZE_END + 2;
		/** 获取签到电话号*/
		int GET_SIGN_MOBILE_ERR = GET_SIGN_MOBILE_END + 1;
		/** 获取联系销售 */
		int MESSAGE_ID_6_END = GET_SIGN_MOBILE_END + 2;
		/** 获取联系销售 */
		int MESSAGE_ID_6_ERR = MESSAGE_ID_6_END + 1;
		/** 获取约课信息 */
		int MESSAGE_ID_7_END = MESSAGE_ID_6_END + 2;
		/** 获取约课信息 */
		int MESSAGE_ID_7_ERR = MESSAGE_ID_7_END + 1;
		/** 获取绑定信息 */
		int MESSAGE_ID_8_END = MESSAGE_ID_7_END + 2;
		/** 获取绑定信息 */
		int MESSAGE_ID_8_ERR = MESSAGE_ID_8_END + 1;


	}
}
