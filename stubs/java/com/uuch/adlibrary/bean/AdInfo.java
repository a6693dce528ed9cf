// Stand-in for the pop-up page library's AdInfo (com.uuch.adlibrary.bean), which no registry serves.
// Written from HomeFragment: one pop-up page with an id, an HTML content and a link.
package com.uuch.adlibrary.bean;

import java.io.Serializable;

public class AdInfo implements Serializable {

    private String adId;
    private String content;
    private String url;

    public AdInfo() {
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * The page's text, as HTML.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
