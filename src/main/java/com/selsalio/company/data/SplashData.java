/*
 * Holds one flag for whether the splash is being shown, set at construction and changeable later.
 */
package com.selsalio.company.data;

/**
 * 闪屏数据
 */

public class SplashData {

    private boolean isShowingSplash;

    public SplashData(boolean ispic){
        isShowingSplash = ispic;
    }

    public boolean isShowingSplash() {
        return isShowingSplash;
    }

    public void setShowingSplash(boolean showingSplash) {
        isShowingSplash = showingSplash;
    }
}
