package com.tencent.mm.sdk.modelmsg;

/**
 * Stand-in for the WeChat SDK: a shared web page.
 */
public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
