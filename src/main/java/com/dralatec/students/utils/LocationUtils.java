/*
 * Gets a single Baidu location fix and records it in UserContext. getInstance stores the handler
 * and lazily builds the client with GPS, bd09ll coordinates and address lookup; start() begins
 * locating; onReceiveLocation saves the fix and city name, sends LOCATION_END to the handler,
 * stops the client and clears the singleton so the next getInstance builds a fresh client.
 * setCityId then matches that city name against a city list.
 */
package com.dralatec.students.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.dralatec.students.bean.home.HomeCityBean;
import com.dralatec.students.common.UserContext;
import com.dralatec.students.common.GlobalMessageType.MessageType;

import java.util.List;

/**
 * 定位工具类
 */
public class LocationUtils implements BDLocationListener {
	private LocationClient mLocClient;
	private static LocationUtils utils;
	/**
	 * Static and overwritten on every getInstance call, so the callback notifies the most recently
	 * supplied handler.
	 */
	private static Handler mHandler;

	public static LocationUtils getInstance(Context context, Handler handler) {
		LocationUtils.mHandler = handler;
		if (utils == null) {
			utils = new LocationUtils(context);
		}
		return utils;
	}

	private LocationUtils(Context context) {
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(this);

		// 设置定位模式
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
	}
	/**
	 * 按当前定位的城市名在列表中查找城市并保存
	 * @param list
	 * @return 是否找到
	 */
	public static boolean setCityId(List<HomeCityBean> list) {
		String cityName = UserContext.getCityBean().getName();
		if (!BeanUtils.isEmpty(list) && !BeanUtils.isEmpty(cityName)) {
			for (HomeCityBean bean : list) {
				// Matches by substring in either direction, e.g. a located name "Foo City" matches
				// an entry named "Foo"; the first match replaces the stored city bean.
				if (cityName.contains(bean.getName())
						|| bean.getName().contains(cityName)) {
					UserContext.setCityBean(bean);
					return true;
				}
			}
		}
		return false;
	}

	public void start() {
		// A second start is ignored while the client is already running.
		if(mLocClient != null && !mLocClient.isStarted()){
			mLocClient.start();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		LatLng latLng = null;
		if (location != null) {
			// Only fixes with positive latitude and longitude are stored as the user location.
			if (location.getLatitude() > 0 && location.getLongitude() > 0) {
				latLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				UserContext.location = location;
			}
			if (latLng != null) {
				Log.e("tag", "latitude--->" + latLng.latitude + ",------longitude-->"
						+ latLng.longitude);
			}
			Log.e("tag", "getAddrStr--->" + location.getAddrStr()
					+ ",------getCity-->" + location.getCity());
			// The city name is written whenever a location object arrives, even when its
			// coordinates were rejected above.
			UserContext.getCityBean().setName(location.getCity());
		}
		// Sent unconditionally, so a null location still ends the caller's wait.
		mHandler.sendEmptyMessage(MessageType.LOCATION_END);
		if(mLocClient != null){
			mLocClient.stop();
		}
		// Clearing the singleton makes the next getInstance create and register a new client.
		utils = null;
	}

}
