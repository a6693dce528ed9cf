/*
 * Holds the current user's session in static fields: login token and uid, profile bean, real-name
 * status, IM credentials, city, device token and last known location, plus a TelephonyManager for
 * device queries. initContext must run before getDeviceId, getSimSerial or getPhoneNumber, since
 * those call the manager it creates. Being static, this state is shared across the whole process,
 * and clearLogin resets only part of it.
 */
package com.dralatec.students.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocation;
import com.dralatec.students.bean.home.HomeCityBean;
import com.dralatec.students.bean.user.UserInfoBean;
import com.dralatec.students.utils.BeanUtils;
import com.dralatec.students.utils.PreferencesUtil;

import java.io.Serializable;

/**
 * The context of current user.
 */
public class UserContext implements Serializable {

	public static BDLocation location;

	private static final long serialVersionUID = 1L;

	/**
	 * Created on the first initContext call and kept afterwards; until then it is null, and the
	 * three device getters fail with a NullPointerException.
	 */
	private static TelephonyManager telephoyManager;

	public static Context context;

	/** 用户uid*/
	public static String UID;
	/** 用户token*/
	public static String token;
	/** 用户基本信息*/
	public static UserInfoBean    userInfoBean;
	/** 是否完成实名认证（0未完成，1完成）*/
	public static int             certification;
	/** 网易IM注册帐号*/
	public static String          imAccid;
	/** 网易IM Token*/
	public static String          imToken;
	/** 用户所在城市*/
	public static HomeCityBean    cityBean = new HomeCityBean();
	/** 设备Tocken*/
	public static String          deviceToken;
	
	//用于本地保存是否注册过
	public static int             isRegister;

	/**
	 * The stored context is replaced on every call, while the telephony manager is fetched only
	 * once.
	 */
	public static void initContext(Context context) {
		UserContext.context = context;
		if (telephoyManager == null) {
			telephoyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}

	/**
	 * check user is login.
	 *
	 * @return true,false
	 */
	public static boolean isLogined() {
		// Login state comes only from the in-memory token, not from the value saved in
		// preferences.
		return !BeanUtils.isEmpty(token);
	}

	/**
	 * 退出登陆
	 *
	 * @param context
	 */
	public static void clearLogin(Context context) {
		// Clears certification, token and UID in memory and blanks the saved token; userInfoBean,
		// IM credentials, city and device token are left as they were.
		setCertification(0);
		UserContext.setToken("");
		UserContext.setUID("");
		new PreferencesUtil(context).setSettingParam(GlobalConstants.TOKEN_KEY, "");
	}

	/**
	 * 获取设备ID号
	 *
	 * @return
	 */
	public static String getDeviceId() {
		return telephoyManager.getDeviceId();
	}

	/**
	 * 获取SIM卡序列号
	 *
	 * @return
	 */
	public static String getSimSerial() {
		return telephoyManager.getSimSerialNumber();
	}

	/**
	 * 通过手机本机取电话号码
	 *
	 * @return
	 */
	public static String getPhoneNumber() {
		return telephoyManager.getLine1Number();
	}

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		UserContext.token = token;
	}

    public static UserInfoBean getUserInfoBean() {
		return userInfoBean;
	}

	public static void setUserInfoBean(UserInfoBean userInfoBean) {
		UserContext.userInfoBean = userInfoBean;
	}

	public static String getUID() {
		return UID;
	}

	public static void setUID(String UID) {
		UserContext.UID = UID;
	}

	public static int getCertification() {
		return certification;
	}

	public static void setCertification(int certification) {
		UserContext.certification = certification;
	}

	public static int getIsRegister() {
		return isRegister;
	}

	public static void setIsRegister(int isRegister) {
		UserContext.isRegister = isRegister;
	}

	public static String getImAccid() {
		return imAccid;
	}

	public static void setImAccid(String imAccid) {
		UserContext.imAccid = imAccid;
	}

	public static String getImToken() {
		return imToken;
	}

	public static void setImToken(String imToken) {
		UserContext.imToken = imToken;
	}

	public static HomeCityBean getCityBean() {
		// Recreates the bean when setCityBean(null) has cleared it, so this getter does not return
		// null.
		if (cityBean == null) {
			cityBean = new HomeCityBean();
		}
		return cityBean;
	}

	public static void setCityBean(HomeCityBean cityBean) {
		UserContext.cityBean = cityBean;
	}

	public static String getDeviceToken() {
		return deviceToken;
	}

	public static void setDeviceToken(String deviceToken) {
		UserContext.deviceToken = deviceToken;
	}

	/**
	 * Returns this instance, though every field it could reach is static.
	 */
	public UserContext getUserContext(){
		return this;
	}
}
