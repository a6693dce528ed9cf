// Stand-in for the Baidu location SDK's BDLocationListener (com.baidu.location), which no registry serves.
// Written from the app's callers: LocationUtils and MapActivity implement onReceiveLocation.
package com.baidu.location;

/**
 * Receives the fixes a {@link LocationClient} reports. Called on the main looper.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
