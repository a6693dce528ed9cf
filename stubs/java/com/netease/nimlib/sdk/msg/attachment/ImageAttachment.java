// Stand-in for the NetEase IM SDK (not served by any registry): the picture of an image message.
// Nothing is uploaded: path and thumb path are the local file, and the url is its file:// address,
// which both the sender and the receiver (same device) can load.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.File;

public class ImageAttachment implements MsgAttachment {
    private final String path;
    private final String displayName;
    private final long size;

    public ImageAttachment(File file, String displayName) {
        this.path = file.getAbsolutePath();
        this.displayName = displayName != null ? displayName : file.getName();
        this.size = file.length();
    }

    /** the local file of the picture */
    public String getPath() {
        return path;
    }

    /** the local file shown as the thumbnail (the picture itself) */
    public String getThumbPath() {
        return path;
    }

    /** where the picture can be fetched: the file's file:// address */
    public String getUrl() {
        return "file://" + path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getSize() {
        return size;
    }
}
