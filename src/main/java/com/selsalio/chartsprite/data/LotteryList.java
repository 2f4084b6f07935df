/*
 * Parses the chart list JSON and flattens it into one ordered list of charts, grouped lottery by
 * lottery. The position in that flat list is the key other code uses. getLotteryList is the only
 * place that fills each chart's lotteryIndex, so instances should come from it. The lookup methods
 * rebuild the flat list on every call and rely on message and body being non-null, which
 * getLotteryList guarantees.
 */
package com.selsalio.chartsprite.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 图表列表（10240201的返回）：message.body.list[彩种].charts[图表]。
 * 图表按彩种顺序排成一列，位置即首页图表的tag和id。
 */
public class LotteryList {

    private MessageBean message;

    /**
     * 解析缓存的文本或返回内容，不能解析时（例如""）返回null
     */
    public static LotteryList getLotteryList(String json) {
        // Any parse failure falls through to the catch and returns null. This includes malformed
        // text, an explicit null list and a null charts array, which throw a NullPointerException
        // in the loop below.
        try {
            LotteryList lotteryList = new Gson().fromJson(json, LotteryList.class);
            if (lotteryList == null || lotteryList.message == null || lotteryList.message.body == null) {
                return null;
            }
            // 记下每个图表所属彩种的位置
            List<MessageBean.BodyBean.ListBean> list = lotteryList.message.body.list;
            // Example: lotteries A (2 charts) and B (3 charts) give flat positions 0 to 4, with
            // lotteryIndex 0,0,1,1,1. lotteryIndex is transient, which Gson skips, so it must be
            // set here after parsing.
            for (int i = 0; i < list.size(); i++) {
                for (MessageBean.BodyBean.ListBean.ChartsBean chart : list.get(i).charts) {
                    chart.lotteryIndex = i;
                }
            }
            return lotteryList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public MessageBean getMessage() {
        return message;
    }

    /**
     * 所有图表按显示顺序排成一列
     */
    public ArrayList<MessageBean.BodyBean.ListBean.ChartsBean> getChartArrayList() {
        // A new list is built on each call, so the returned list can be changed without affecting
        // the parsed data. It costs one pass over all charts each time.
        ArrayList<MessageBean.BodyBean.ListBean.ChartsBean> charts = new ArrayList<>();
        for (MessageBean.BodyBean.ListBean listBean : message.body.list) {
            charts.addAll(listBean.charts);
        }
        return charts;
    }

    /**
     * url对应的图表在列表中的位置，没有时返回-1
     */
    public int getChartBeanIndex(String url) {
        ArrayList<MessageBean.BodyBean.ListBean.ChartsBean> charts = getChartArrayList();
        for (int i = 0; i < charts.size(); i++) {
            // The first chart with an equal url wins when urls repeat. A null argument never
            // matches, so the result is -1.
            if (charts.get(i).url.equals(url)) {
                return i;
            }
        }
        return -1;
    }

    public MessageBean.BodyBean.ListBean.ChartsBean getChartBean(String url) {
        // Builds the flat list twice, once for the index and once for the lookup. An unknown url
        // gives -1, which the range check turns into null.
        return getChartBean(getChartBeanIndex(url));
    }

    /**
     * 超出范围时返回null
     */
    public MessageBean.BodyBean.ListBean.ChartsBean getChartBean(int index) {
        ArrayList<MessageBean.BodyBean.ListBean.ChartsBean> charts = getChartArrayList();
        if (index < 0 || index >= charts.size()) {
            return null;
        }
        return charts.get(index);
    }

    public static class MessageBean {
        private BodyBean body;

        public BodyBean getBody() {
            return body;
        }

        public static class BodyBean {
            /**
             * Starts as an empty list so size() works when the JSON omits list. An explicit JSON
             * null still replaces it.
             */
            private List<ListBean> list = new ArrayList<>();

            /**
             * 彩种数
             */
            public int size() {
                return list.size();
            }

            public List<ListBean> getList() {
                return list;
            }

            public static class ListBean {
                private String lotteryName = "";
                private String count = "";
                private List<ChartsBean> charts = new ArrayList<>();

                public String getLotteryName() {
                    return lotteryName;
                }

                public String getCount() {
                    return count;
                }

                public List<ChartsBean> getCharts() {
                    return charts;
                }

                public static class ChartsBean implements Parcelable {
                    private String name = "";
                    private String url = "";
                    private String thumbnail = "";
                    /**
                     * Kept as text. "0" is the value when the server sends no angle.
                     */
                    private String rotationAngle = "0";
                    /**
                     * 所属彩种在list中的位置，解析后填入
                     */
                    private transient int lotteryIndex;

                    public ChartsBean() {
                    }

                    /**
                     * Reads the fields in exactly the order writeToParcel writes them. Any new
                     * field must be added at the same place in both methods, or every later field
                     * reads the wrong value.
                     */
                    protected ChartsBean(Parcel in) {
                        name = in.readString();
                        url = in.readString();
                        thumbnail = in.readString();
                        rotationAngle = in.readString();
                        lotteryIndex = in.readInt();
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {
                        dest.writeString(name);
                        dest.writeString(url);
                        dest.writeString(thumbnail);
                        dest.writeString(rotationAngle);
                        // lotteryIndex must be written explicitly because it is not part of the
                        // JSON and would otherwise be lost when a chart is passed between
                        // components.
                        dest.writeInt(lotteryIndex);
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    public static final Creator<ChartsBean> CREATOR = new Creator<ChartsBean>() {
                        @Override
                        public ChartsBean createFromParcel(Parcel in) {
                            return new ChartsBean(in);
                        }

                        @Override
                        public ChartsBean[] newArray(int size) {
                            return new ChartsBean[size];
                        }
                    };

                    public String getName() {
                        return name;
                    }

                    public String getUrl() {
                        return url;
                    }

                    public String getThumbnail() {
                        return thumbnail;
                    }

                    public String getRotationAngle() {
                        return rotationAngle;
                    }

                    public int getLotteryIndex() {
                        return lotteryIndex;
                    }
                }
            }
        }
    }
}
