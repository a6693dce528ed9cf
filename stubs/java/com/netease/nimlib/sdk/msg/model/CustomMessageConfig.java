// Stand-in for the NetEase IM SDK (not served by any registry): per-message options. The stand-in
// has no push service; it only keeps the flag the app sets.
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    public boolean enablePush = true;
}
