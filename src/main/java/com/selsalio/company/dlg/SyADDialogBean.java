/*
 * Gson target for the list of home-screen pop-up ads. Each entry carries an image url, how often
 * it may pop up, and where a tap should lead.
 */
package com.selsalio.company.dlg;

import java.util.List;

/**
 * 首页弹出广告列表（11130402返回的body），由Gson按字段名解析
 */
public class SyADDialogBean {

    /**
     * No field here has a default, so any value missing from the JSON, including this list, is
     * null. Callers must check before use.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String id;
        /**
         * 弹出频率："1"每次，"2"每天一次，"3"只弹一次，"4"每个广告一次
         */
        private String popType;
        /**
         * 广告图片地址
         */
        private String url;
        /**
         * 点击后去哪里："H5Page"、"denglu"或推送的功能键
         */
        private String jumpSeat;
        private String jumpUrl;

        public String getId() {
            return id;
        }

        public String getPopType() {
            return popType;
        }

        public String getUrl() {
            return url;
        }

        public String getJumpSeat() {
            return jumpSeat;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}
