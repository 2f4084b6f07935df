/*
 * Holds a list of NewsItem entries parsed from a JSON reply's message.body, together with
 * totalPage and pageNo from the same body. The file-based constructor reads cached JSON through
 * FileOperation and parses it with initZiXunData; later replies go through the same method, where
 * page 1 replaces the list and higher pages append to it. The object is passed around as a
 * Parcelable, writing and reading its fields in one fixed order.
 */
package com.selsalio.company.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.utils.FileOperation;
import com.selsalio.company.utils.JSonAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//继承接口Parcelable
public class VectorNews implements Parcelable {
    private static final long serialVersionUID = 2594994940425439110L;
    public String newFlag = "";
    public String filename = "";
    public int totalPage = 1;
    public int pageNo = 1;
    public int pageSize = 1;
    public String listkey = "dataList";
    public String newFlagKey = "newFlag";
    /**
     * Created by the no-argument constructor, which the file constructor and CREATOR both go
     * through, so objects built here never start with it null.
     */
    public List<NewsItem> dataVector;

    public static final Parcelable.Creator<VectorNews> CREATOR = new Parcelable.Creator<VectorNews>() {
        @Override
        public VectorNews createFromParcel(Parcel source) {
            VectorNews news = new VectorNews();
            // Discards the item count that writeToParcel writes first; readTypedList then fills
            // the list the constructor made. The reads must follow the write order exactly.
            // totalPage, pageNo and pageSize are not in the parcel, so a copy has them at 1.
            source.readInt();
            news.newFlag = source.readString();
            news.filename = source.readString();
            news.listkey = source.readString();
            news.newFlagKey = source.readString();
            source.readTypedList(news.dataVector, NewsItem.CREATOR);
            return news;
        }

        @Override
        public VectorNews[] newArray(int size) {
            return new VectorNews[size];
        }
    };


    public VectorNews() {
        newFlag = "-1";
        dataVector = new ArrayList<NewsItem>();
    }

    /**
     * When the stored file gives an empty string, the list stays empty and newFlag stays "-1".
     */
    public VectorNews(BaseActivity act, String filename) {
        this();
        FileOperation fo = new FileOperation();
        String json = fo.load(act, "" + filename);
        if (!json.equals("")) {
            initZiXunData(json);
        }
    }

    public void initZiXunData(String jsonStr) {
        try {
            JSONObject body = (JSONObject) new JSONObject(jsonStr).getJSONObject("message").get("body");
            if (dataVector == null) {
                dataVector = new ArrayList<NewsItem>();
            }

            // If reading totalPage or pageNo throws, list stays empty so nothing is added, and
            // pageNo keeps its earlier value for the clear check below.
            String list = null;
            try {
                list = "";
                totalPage = JSonAPI.getJSonInt(body, "totalPage");
                pageNo = JSonAPI.getJSonInt(body, "pageNo");
                list = JSonAPI.getJSonString(body, "dataList");
            } catch (Exception e) {
            }
            // pageNo of 1 or less starts a new list; a reply with pageNo 2 appends its items after
            // the page-1 items already held.
            if (pageNo <= 1) {
                clear();
            }
            // Each array element becomes one NewsItem, with six string fields copied by name.
            if (!list.equals("")) {
                JSONArray array = new JSONArray(list);
                for (int j = 0; j < array.length(); j++) {
                    JSONObject itemtemp = array.getJSONObject(j);
                    NewsItem itemitem = new NewsItem();
                    itemitem.logoFile = JSonAPI.getJSonString(itemtemp, "logoFile");
                    itemitem.url = JSonAPI.getJSonString(itemtemp, "url");
                    itemitem.title = JSonAPI.getJSonString(itemtemp, "title");
                    itemitem.publishDate = JSonAPI.getJSonString(itemtemp, "publishDate");
                    itemitem.summary = JSonAPI.getJSonString(itemtemp, "summary");
                    itemitem.source = JSonAPI.getJSonString(itemtemp, "source");
                    dataVector.add(itemitem);
                }

            }
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Exception e) {
                ex.printStackTrace();
            }
        }
    }

    public void add(NewsItem item) {
        dataVector.add(item);
    }

    public void add(List<NewsItem> item) {
        dataVector.addAll(item);
    }

    public void clear() {
        dataVector.clear();
    }

    public NewsItem get(int index) {
        return dataVector.get(index);
    }

    public int size() {
        return dataVector.size();
    }

    public String getNewFlag() {
        return newFlag;
    }

    public void setNewFlag(String newFlag) {
        // "-1" is stored as "0"; any other value is kept as given.
        if (newFlag.equals("-1")) {
            this.newFlag = "0";
        } else {
            this.newFlag = newFlag;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The count goes first only to keep the layout that CREATOR expects; the reader skips it.
        dest.writeInt(dataVector.size());
        dest.writeString(newFlag);
        dest.writeString(filename);
        dest.writeString(listkey);
        dest.writeString(newFlagKey);
        dest.writeTypedList(dataVector);
    }
}
