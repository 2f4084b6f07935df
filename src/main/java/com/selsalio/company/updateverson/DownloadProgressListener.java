package com.selsalio.company.updateverson;

/**
 * 下载进度监听
 */
public interface DownloadProgressListener {
    /**
     * @param neterror 网络出错，下载中断
     * @param size     已下载的字节数
     */
    void onDownloadSize(boolean neterror, long size);
}
