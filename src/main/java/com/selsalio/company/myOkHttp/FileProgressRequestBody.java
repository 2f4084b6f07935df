/*
 * Base class for upload bodies that report progress through a ProgressListener, where the index
 * tells concurrent uploads apart.
 */
package com.selsalio.company.myOkHttp;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 带上传进度的请求体，子类负责写出内容并通知listener。
 */
public abstract class FileProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        /**
         * 第index个上传已写出off字节，共max字节
         */
        void transferred(int index, long max, long off);

        /**
         * 第index个上传写完
         */
        void transferrend(int index);
    }

    protected String contentType;
    protected ProgressListener listener;

    @Override
    public MediaType contentType() {
        // contentType must already be a well-formed type string set by the subclass. OkHttp's
        // parse gives null for text it cannot parse.
        return MediaType.parse(contentType);
    }
}
