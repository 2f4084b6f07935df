/*
 * Downloads one URL over a single HttpURLConnection on the caller's thread and writes it to
 * saveDir, reporting the running byte count after each chunk. The volatile start flag is both the
 * go signal and the cancel signal. setStart(true) must be called before download, otherwise the
 * loop reads nothing and an empty file is left behind.
 */
package com.selsalio.company.updateverson;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载器：把url下载到目录saveDir下，文件名取url路径的最后一段。
 * 下载在调用download的线程里进行，每收到一段数据报告一次已下载的字节数。
 */
public class FileDownloader {

    private static final int TIMEOUT = 30 * 1000;

    private String downloadUrl;
    private File saveDir;
    private String fileName;
    private long fileSize = 0;
    private volatile boolean start = false;

    /**
     * @param threadNum 下载线程数，这里只用一条连接
     */
    public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) {
        this.downloadUrl = downloadUrl;
        this.saveDir = saveDir;
        String path = downloadUrl;
        int query = path.indexOf('?');
        if (query != -1) {
            path = path.substring(0, query);
        }
        this.fileName = path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 开始下载，start为false时（cancel）停止。连接失败时抛出异常，
     * 下载中途网络出错时以neterror=true报告已下载的大小。结束后isStart()为false。
     */
    public void download(DownloadProgressListener listener) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("下载失败：" + conn.getResponseCode());
            }
            // getContentLength returns -1 when the server sends no length, or when the length does
            // not fit in an int, and then the download stops with an exception.
            fileSize = conn.getContentLength();
            if (fileSize <= 0) {
                throw new IOException("未知的文件大小");
            }
            saveDir.mkdirs();
            long size = 0;
            InputStream in = conn.getInputStream();
            // Opening the stream creates the file or truncates an existing one before any data
            // arrives.
            FileOutputStream out = new FileOutputStream(new File(saveDir, fileName));
            try {
                byte[] buffer = new byte[8192];
                int len;
                // start is checked before each read, so cancel or setStart(false) from another
                // thread stops the loop after at most one more 8192-byte chunk. The partial file
                // stays, and nothing is reported for it.
                while (start && (len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    size += len;
                    listener.onDownloadSize(false, size);
                }
            } catch (IOException e) {
                e.printStackTrace();
                listener.onDownloadSize(true, size);
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
            // Whatever the outcome, the downloader ends stopped, so isStart() tells callers the
            // run is over.
            start = false;
        }
    }

    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void cancel() {
        start = false;
    }
}
