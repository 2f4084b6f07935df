/*
 * Orders ad items so those with popType 3 come first and the rest follow by popType from high to
 * low, with equal types comparing as 0. For example, types 1, 3, 2 sort to 3, 2, 1. Every popType
 * must parse as an int.
 */
package com.selsalio.company.dlg;

import java.util.Comparator;

/**
 * 首页广告列表排序
 */

public class SyADDialogBeanSort implements Comparator<SyADDialogBean.ListBean> {
    @Override
    public int compare(SyADDialogBean.ListBean o1, SyADDialogBean.ListBean o2) {
        int result = -1;
        int beforePopType = Integer.parseInt(o2.getPopType());
        int afterPopType = Integer.parseInt(o1.getPopType());
        if (afterPopType == 3){
            result = beforePopType == 3 ? 0 : -1;
        } else if (beforePopType == 3){
            result = 1;
        } else if (beforePopType >= afterPopType){
            result = beforePopType > afterPopType ? 1 : 0;
        }
        return result;
    }
}
