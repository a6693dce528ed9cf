// Stand-in for the Baidu location SDK's LocationClient (com.baidu.location), which no registry serves.
// There is no device here: start() reports one place taken from system properties (see below).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Location client. Each start() of a stopped client reports one fix to the registered listeners,
 * posted on the main looper; a client stopped before the report is delivered reports nothing.
 * The place comes from system properties:
 * <ul>
 * <li>{@code students.location.city} (default 北京市)</li>
 * <li>{@code students.location.lat} (default 39.915)</li>
 * <li>{@code students.location.lng} (default 116.404)</li>
 * <li>{@code students.location.province} (optional; default: the city itself for 北京, 上海,
 * 天津 and 重庆, which are their own province, otherwise empty)</li>
 * <li>{@code students.location.district} (optional; default empty)</li>
 * </ul>
 * The address string joins province (when it differs from the city), city and district. Street
 * and street number are empty. Address parts are filled only when the option asks for the address.
 */
public class LocationClient {

    public static final String PROP_CITY = "students.location.city";
    public static final String PROP_LAT = "students.location.lat";
    public static final String PROP_LNG = "students.location.lng";
    public static final String PROP_PROVINCE = "students.location.province";
    public static final String PROP_DISTRICT = "students.location.district";

    static final String DEFAULT_CITY = "北京市";
    static final double DEFAULT_LAT = 39.915;
    static final double DEFAULT_LNG = 116.404;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = readLocation(option.isNeedAddress());
                // A copy, as listeners may stop the client or register others while being told.
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    static BDLocation readLocation(boolean withAddress) {
        BDLocation location = new BDLocation();
        location.setLatitude(readDouble(PROP_LAT, DEFAULT_LAT));
        location.setLongitude(readDouble(PROP_LNG, DEFAULT_LNG));
        location.setRadius(0f);
        location.setDirection(0f);
        if (withAddress) {
            String city = System.getProperty(PROP_CITY, DEFAULT_CITY);
            String province = System.getProperty(PROP_PROVINCE);
            if (province == null) {
                province = isOwnProvince(city) ? city : "";
            }
            String district = System.getProperty(PROP_DISTRICT, "");
            location.setCity(city);
            location.setProvince(province);
            location.setDistrict(district);
            location.setStreet("");
            location.setStreetNumber("");
            location.setAddrStr((province.equals(city) ? "" : province) + city + district);
        }
        return location;
    }

    private static boolean isOwnProvince(String city) {
        return city.startsWith("北京") || city.startsWith("上海")
                || city.startsWith("天津") || city.startsWith("重庆");
    }

    private static double readDouble(String name, double def) {
        String value = System.getProperty(name);
        if (value == null) {
            return def;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
