/*
 * Parcelable carrier for one news entry or banner image, so it can be passed between Activities in
 * an Intent. The public string fields are filled directly by callers or by Gson.
 */
package com.selsalio.company.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条资讯或广告图
 */
public class NewsItem implements Parcelable {
    public String title = "";
    public String logoFile = "";
    public String url = "";
    public String publishDate = "";
    public String summary = "";
    public String source = "";

    public NewsItem() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(logoFile);
        dest.writeString(url);
        dest.writeString(publishDate);
        dest.writeString(summary);
        dest.writeString(source);
    }

    public static final Parcelable.Creator<NewsItem> CREATOR = new Parcelable.Creator<NewsItem>() {
        @Override
        public NewsItem createFromParcel(Parcel source) {
            NewsItem item = new NewsItem();
            item.title = source.readString();
            item.logoFile = source.readString();
            item.url = source.readString();
            item.publishDate = source.readString();
            item.summary = source.readString();
            item.source = source.readString();
            return item;
        }

        @Override
        public NewsItem[] newArray(int size) {
            return new NewsItem[size];
        }
    };
}
