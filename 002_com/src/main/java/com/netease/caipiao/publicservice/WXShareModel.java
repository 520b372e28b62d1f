/*
 * Mutable bean for a WeChat share: logo URL, title, content text and two links, wapUrl and url.
 * BaseShareModel carries it to ShareService. Every field starts null, and the setters store values
 * without checks.
 */
package com.netease.caipiao.publicservice;

public class WXShareModel {
    private String logoUrl;
    private String title;
    private String content;
    private String wapUrl;
    private String url;

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
