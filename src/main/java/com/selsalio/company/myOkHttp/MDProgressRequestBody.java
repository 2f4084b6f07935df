/*
 * Request body that streams a byte array in 2048-byte chunks, flushing after each chunk and
 * reporting the running byte count to the listener, tagged with index. Once the written count
 * reaches the length, it reports the end of the transfer, then sets index to -1 and content to
 * null. After that, contentLength is 0 and a later writeTo sends nothing.
 */
package com.selsalio.company.myOkHttp;

import java.io.IOException;

import okio.BufferedSink;

public class MDProgressRequestBody extends FileProgressRequestBody {

    protected long max = 0;
    protected byte[] content;
    int index = 0;


    public MDProgressRequestBody(final byte[] content, int index, final String contentType, final ProgressListener listener) {
        this.content = content;
        this.max = (content == null) ? 0 : content.length;
        this.contentType = contentType;
        this.index = index;
        this.listener = listener;
    }

    @Override
    public long contentLength() {
        return content == null ? 0 : content.length;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        if (content != null) {
            int offset = 0;
            // Whole chunks plus one for any remainder. Example: 5000 bytes gives 2 + 1 = 3 chunks
            // of 2048, 2048 and 904.
            int count = content.length / 2048 + ((content.length % 2048 != 0) ? 1 : 0);
            for (int i = 0; i < count; i++) {
                int len = (i != count - 1 ? 2048 : content.length - offset);
                sink.write(content, offset, len);
                sink.flush();
                offset += len;
                // 变化时发布消息
                listener.transferred(index, max, offset);
            }
            // An empty array skips the loop, but 0 >= 0 still reports the end.
            if (offset >= max) {
                listener.transferrend(index);
                index = -1;
                content = null;
            }
        }
    }

}
