/*
 * Base callback for HTTP requests: subclasses handle failure, success with a typed result and
 * error codes, and onFinish runs after either outcome. It also carries a message id, the request
 * URL and an isDes flag.
 */
package com.selsalio.company.myOkHttp;

import com.selsalio.company.utils.Constants;

import java.io.IOException;

import okhttp3.Call;

public abstract class  BaseCallBack<T> {
    public abstract void onFailure(Call call, IOException e);

    public abstract void onSuccess(T t);

    /**
     * 当一个请求结束后回调(无论失败与成功)
     */
    public abstract void onFinish();

    public abstract void onError(String recode , int recodenum , Exception e);

    public int msgid ;

    private boolean isDes ;

    public void setDes(boolean isDes){
        this.isDes = isDes;
    }

    public boolean isDes(){
        return isDes;
    }

    public int getMessageId(){
        return msgid;
    }

    private String urlString = "" ;

    public String  getUrlString(){
        return urlString;
    }

    public void  setUrlString(String urlString){
        this.urlString = urlString ;
        // Setting the URL also copies the current Constants.isDes into this callback.
        setDes(Constants.isDes);
    }
}
