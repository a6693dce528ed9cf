// Stand-in for the NetEase IM SDK (not served by any registry): which side of the anchor message a
// history query reads: older messages (QUERY_OLD) or newer ones (QUERY_NEW).
package com.netease.nimlib.sdk.msg.model;

public enum QueryDirectionEnum {
    QUERY_OLD,
    QUERY_NEW
}
