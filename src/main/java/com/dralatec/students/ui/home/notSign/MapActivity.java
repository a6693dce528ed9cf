/*
 * Shows a site on a Baidu map. initMap reads the SiteBean from the bean extra, parses its latitude
 * and longitude strings and asks GeoCoder to reverse-geocode them; onGetReverseGeoCodeResult then
 * fills the name and address labels, places the location marker there and animates the map to zoom
 * 15. MyLocationListenner fills the same labels and marker from a device fix, and initLocation
 * builds the LocationClient that delivers such fixes. The MapView follows the activity through
 * onResume, onPause and onDestroy.
 */
package com.dralatec.students.ui.home.notSign;

import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dralatec.students.R;
import com.dralatec.students.bean.home.SiteBean;
import com.dralatec.students.ui.basic.BaseActivity;
import com.dralatec.students.utils.BeanUtils;

/**
 * 场地地图页面
 */
public class MapActivity extends BaseActivity implements OnGetGeoCoderResultListener {
    @Override
    protected void initView() {
        setTitleName("场地详情");
        initTitleBack();
        tv_name = getView(R.id.tv_name);
        tv_location = getView(R.id.tv_location);
        mMapView = getView(R.id.bmapView);
        // Views are looked up before initMap, since the geocode reply writes to tv_name and
        // tv_location.
        initMap();
    }

    private void initMap() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setMyLocationEnabled(true);
        mCodeSearch = GeoCoder.newInstance();
        // The listener is set before the request so the reply reaches onGetReverseGeoCodeResult.
        mCodeSearch.setOnGetGeoCodeResultListener(this);
        SiteBean bean = (SiteBean) getIntent().getSerializableExtra("bean");
        // Any exception here, such as a missing bean or a coordinate string like abc that
        // Double.parseDouble rejects, shows an error toast and closes the page.
        try {
            LatLng latLng = new LatLng(Double.parseDouble(bean.getLatitude()), Double.parseDouble(bean.getLongitude()));
            mCodeSearch.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
        } catch (Exception e) {
            showToast("场地信息有误！");
            finish();
        }
    }

    private LocationClient mLocClient;
    /**
     * Lets onReceiveLocation act on the first fix only.
     */
    private boolean isFirstLoc = true; // 是否首次定位

    /**
     * 定位监听
     */
    public class MyLocationListenner implements BDLocationListener {
        /**
         * On the first fix it sets the marker with the reported accuracy and direction, fills the
         * labels, animates to zoom 15 and stops the client; once isFirstLoc is false, later fixes
         * change nothing.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            if (isFirstLoc) {
                String province = location.getProvince();
                String district = location.getDistrict();
                String city = location.getCity();
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                                // 此处设置开发者获取到的方向信息，顺时针0-360
                        .direction(location.getDirection()).latitude(latitude)
                        .longitude(longitude).build();
                mBaiduMap.setMyLocationData(locData);
                LatLng ll = new LatLng(latitude, longitude);
                Log.e("tag", "latitude--->" + latitude + ",------longitude-->" + longitude);
                Log.e("tag", "location.getStreet()--->" + location.getStreet() + ",------location.getStreetNumber()-->" + location.getStreetNumber());
                // When BeanUtils.isCity accepts the province, the city part is left out, so the
                // name reads province plus district; other provinces get province, city and
                // district. onGetReverseGeoCodeResult applies the same rule.
                if (BeanUtils.isCity(province)) {
                    tv_name.setText(province + district);
                } else {
                    tv_name.setText(province + city + district);
                }
                // Street and street number are joined and the 号 suffix is appended.
                tv_location.setText(location.getStreet() + location.getStreetNumber() + "号");
                isFirstLoc = false;
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, 15.0f));//动画形式
                // Stopping after the first fix ends the 1000 ms updates configured in
                // initLocation.
                mLocClient.stop();
            }
        }
    }

    /**
     * Requests GPS, bd09ll coordinates, a fix every 1000 ms and address details, the last being
     * needed for the province, city and street fields the listener reads; the listener is
     * registered before start.
     */
    private void initLocation() {
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);// 详细地址放到这里获取
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // On a null or failed reply only a toast is shown; the labels and marker stay as they
        // were.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未能找到结果");
            return;
        }
        String province = result.getAddressDetail().province;
        String city = result.getAddressDetail().city;
        String district = result.getAddressDetail().district;
        if (BeanUtils.isCity(province)) {
            tv_name.setText(province + district);
        } else {
            tv_name.setText(province + city + district);
        }
        tv_location.setText(result.getAddressDetail().street + result.getAddressDetail().streetNumber + "号");
        // The marker gets direction 0 and no accuracy value, unlike the one built from a device
        // fix.
        MyLocationData locData = new MyLocationData.Builder().direction(0).latitude(result.getLocation().latitude).longitude(result.getLocation().longitude).build();

        mBaiduMap.setMyLocationData(locData);

        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), 15.0f));//动画形式


    }

    private MapView mMapView = null;
    private BaiduMap mBaiduMap = null;
    private TextView tv_name;
    private TextView tv_location;
    /**
     * Public and created with the activity, so it already exists when initLocation registers it.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private GeoCoder mCodeSearch = null;

    /**
     * The my-location layer is turned off before the MapView is destroyed, and both happen before
     * the base class tears down.
     */
    @Override
    protected void onDestroy() {
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_map;
    }
}
