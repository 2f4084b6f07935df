/*
 * Contract for an OkHttp WebSocket manager: connect and disconnect, track an integer status, and
 * send text or ByteString messages.
 */
package com.selsalio.company.socket;

import okhttp3.WebSocket;

import okio.ByteString;

interface IWsManager {

    void startConnect();

    void stopConnect();

    boolean isWsConnected();

    int getCurrentStatus();

    void setCurrentStatus(int currentStatus);

    boolean sendMessage(String msg);

    boolean sendMessage(ByteString byteString);

    WebSocket getWebSocket();
}
