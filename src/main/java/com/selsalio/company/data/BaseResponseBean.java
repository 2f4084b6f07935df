/*
 * Generic wrapper for every network reply: a head with the result code and message, plus a typed
 * body. For Gson to build body as T, the parse must pass the full parameterized type, for example
 * through a TypeToken. With the raw class, body becomes a generic map.
 */
package com.selsalio.company.data;

/**
 * 联网返回的外层：{"message":{"head":{…},"body":T}}，由Gson解析
 */
public class BaseResponseBean<T> {

    private MessageBean<T> message;

    public MessageBean<T> getMessage() {
        return message;
    }

    public static class MessageBean<T> {
        private HeadBean head;
        private T body;

        public HeadBean getHead() {
            return head;
        }

        public T getBody() {
            return body;
        }
    }

    public static class HeadBean {
        /**
         * No defaults here, so resCode and message are null when the head omits them.
         */
        private String resCode;
        private String message;

        public String getResCode() {
            return resCode;
        }

        public String getMessage() {
            return message;
        }
    }
}
