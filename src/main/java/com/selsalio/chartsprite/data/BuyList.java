/*
 * Holds the purchase menu that Gson maps from a response body: the expiry date of the current
 * access plus one row per plan. Each row extends DialogListModel so it can be shown directly in
 * the purchase dialog.
 */
package com.selsalio.chartsprite.data;

import com.selsalio.company.data.DialogListModel;

import java.util.List;

/**
 * 购买列表（10240106返回的body），由Gson按字段名解析
 */
public class BuyList {

    /**
     * 当前权限的截止日期
     */
    private String accDate = "";
    /**
     * This field has no default, unlike the string fields, so getMenuList returns null when the
     * JSON has no menuList. accDate stays "" in that case because Gson runs the no-argument
     * constructor.
     */
    private List<MenuListBean> menuList;

    public String getAccDate() {
        return accDate;
    }

    public List<MenuListBean> getMenuList() {
        return menuList;
    }

    /**
     * 一个套餐，在购买对话框里作为一行DialogListModel
     */
    public static class MenuListBean extends DialogListModel {
        private String menuId = "";
        private String menuName = "";
        private String menuMoney = "";
        private String rebateMoney = "";
        private String lotteryName = "";

        public String getMenuId() {
            return menuId;
        }

        public String getMenuName() {
            return menuName;
        }

        public String getMenuMoney() {
            return menuMoney;
        }

        public String getRebateMoney() {
            return rebateMoney;
        }

        public String getLotteryName() {
            return lotteryName;
        }
    }
}
