// Stand-in for the NetEase IM SDK (not served by any registry): start-up options of NIMClient.init.
// The in-memory stand-in needs none, so the class carries no settings.
package com.netease.nimlib.sdk;

public class SDKOptions {
}
