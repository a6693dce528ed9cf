// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi), which no registry serves.
// There is no map engine to set up: initialize is a no-op kept so an Application can call it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    /**
     * Does nothing; the stand-in map needs no setup.
     */
    public static void initialize(Context context) {
    }
}
