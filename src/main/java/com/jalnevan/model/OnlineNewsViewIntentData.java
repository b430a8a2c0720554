/*
 * Serializable bundle of what is needed to open a news page: its URL, language and unicode flags,
 * whether to load original content, and display details. Most values come through the constructor,
 * while curatedNewsId and newsType are null until their setters run.
 */
package com.jalnevan.model;

import java.io.Serializable;

public class OnlineNewsViewIntentData implements Serializable {
    /**
     * The fixed serialVersionUID keeps Java serialization of this class matching across builds, as
     * long as the value and the fields stay compatible.
     */
    public static final long serialVersionUID = 5888332215832772906L;

    public String url;
    public boolean isNewsInBanglaLanguage;
    public boolean isUnicode;
    public boolean loadOriginalContent;
    public String curatedNewsId;
    public String newsSourceName;
    public String title;
    public String publishedDate;
    public String imageUrl;
    public String newsType;

    /**
     * The trailing arguments run title, newsSourceName, publishedDate, imageUrl, all strings.
     * Swapping two of them compiles silently, so callers must keep this order.
     */
    public OnlineNewsViewIntentData(String url, boolean isNewsInBanglaLanguage, boolean isUnicode,
            boolean loadOriginalContent, String title, String newsSourceName, String publishedDate,
            String imageUrl) {
        this.url = url;
        this.isNewsInBanglaLanguage = isNewsInBanglaLanguage;
        this.isUnicode = isUnicode;
        this.loadOriginalContent = loadOriginalContent;
        this.title = title;
        this.newsSourceName = newsSourceName;
        this.publishedDate = publishedDate;
        this.imageUrl = imageUrl;
    }

    public String getCuratedNewsId() {
        return curatedNewsId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getNewsSourceName() {
        return newsSourceName;
    }

	public String getNewsType() {
		return newsType;
	}

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isLoadOriginalContent() {
        return loadOriginalContent;
    }

    public boolean isNewsInBanglaLanguage() {
        return isNewsInBanglaLanguage;
    }

    public boolean isUnicode() {
        return isUnicode;
    }

    public void setCuratedNewsId(String curatedNewsId) {
        this.curatedNewsId = curatedNewsId;
    }

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}
}
