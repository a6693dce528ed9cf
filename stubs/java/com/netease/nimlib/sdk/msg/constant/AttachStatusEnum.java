// Stand-in for the NetEase IM SDK (not served by any registry): the transfer state of an
// attachment. The stand-in keeps files where they are, so a stored image is transferred at once.
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def,
    transferring,
    transferred,
    fail
}
