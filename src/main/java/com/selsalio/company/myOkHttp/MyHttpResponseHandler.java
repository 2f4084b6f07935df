/*
 * Turns a raw HTTP response string into calls on subclass hooks and Handler messages. onSuccess
 * may DES-decrypt the text, parses it as JSON, and routes on a result code. That code comes from
 * message.head and then message.body, or, when neither key exists, from JSonAPI.JSonGetCode on the
 * whole text. A success code reaches the abstract doRecode0000, the session-expiry codes reach
 * doRecode3002, and any other code reaches doRecodeNot0000; the routes then post a refresh message
 * through doRefreshView. The shared fields handler, needError, processPullToRefreshView and
 * refreshType decide which messages reach the UI, and the dialog opened by showDialog is closed by
 * onFinish or doDialogDismiss.
 */
package com.selsalio.company.myOkHttp;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.selsalio.company.UILApplication;
import com.selsalio.company.dlg.LoadingProgressDialog;
import com.selsalio.company.receiver.BroadcastConfig;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.JSonAPI;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONObject;

public abstract class MyHttpResponseHandler extends BaseCallBack {
 /**
  * Set by showDialog and reset to null by doDialogDismiss, so a second dismiss call does nothing.
  */
 public LoadingProgressDialog progressDialog =null;
 //是否要显示错误信息
 public boolean needError = true;
 /**
  * When false, doRefreshView sends nothing, whatever the result.
  */
 public boolean processPullToRefreshView = true;
 /**
  * Optional target for UI messages; the first constructor leaves it null, and most senders skip
  * their message when it is null.
  */
 public Handler handler;




 private String busiCode = "";
/**
 * Filters which results doRefreshView forwards: 0 forwards all of them, while any other value
 * forwards success plus only an equal result, e.g. refreshType 1 passes doRefreshView(1) but drops
 * doRefreshView(2).
 */
public int refreshType = 0;
    /**
     * 回调Handler为空的默认构造方法
     */
    public MyHttpResponseHandler(int msgid) {
        // Without a handler, doRefreshView, doJSONError and doNetError send nothing, and
        // doRecode3002 falls back to the logout broadcast.
        this.handler = null;
           this.msgid =  msgid;
         // Every constructor copies the global DES flag, which onSuccess reads through isDes to
         // decide whether to decrypt.
         setDes(Constants.isDes);
    }

    public MyHttpResponseHandler(Handler handler,int msgid) {
        this.handler = handler;
          this.msgid =  msgid;
      setDes(Constants.isDes);
    }
    public MyHttpResponseHandler(Handler handler,int msgid,boolean needError) {
        this.handler = handler;
        this.msgid =  msgid;
        this.needError =  needError;
        setDes(Constants.isDes);
    }
    /**
     * The only constructor without an msgid argument; msgid is not assigned here.
     */
    public MyHttpResponseHandler(Handler handler,boolean needError) {
        this.handler = handler;
        this.needError =  needError;
        setDes(Constants.isDes);
    }
    //根据body中的resCode处理返回结果
    public void doHeaderRecode0(String response, org.json.JSONObject body) {
                   // Reached from onSuccess only after the head code was a success; the body's
                   // resCode is routed the same way.
                   String recode = null;
                try {
                    recode = body.optString("resCode", "0");//body中没有resCode时按成功处理
                    // -1 marks a code that is not a number, and the string checks still catch "0"
                    // and "000000": "000000" parses to 0 anyway, while "ABC" stays -1 and ends in
                    // the default branch.
                    int resc=-1;
                    try{
                        resc=Integer.parseInt(recode);
                    }catch (Exception e){
                        //非数字的resCode按字符串比较
                    }
                    if (resc== 0||recode.equals("0")||recode.equals("000000")) {
                        doRecode0000(response);
                        doRefreshView(0);
                    } else {

                        // Body codes 105003, 2 and 3002 are treated as session expiry; any other
                        // non-success code is a plain failure.
                        switch (resc){
                            case 105003://失效
                            case  2://失效
                            case  3002://失效
                                 doRecode3002(handler,body.toString(), needError);
                                break;
                            default:
                                doRecodeNot0000(body.toString(), recode);
                                break;
                        }
                        doRefreshView(1);
                    }

                } catch (Exception e) {
                    // A null body or an exception thrown by doRecode0000 lands here and is
                    // reported as a data error.
                    doJSONError(response, e);
                    doRefreshView(1);
                    return;
                }finally {
                    // Runs on every path, including the early return, so the dialog is always
                    // closed.
                    doDialogDismiss();
                }
    }

    /**
     * 出现3002login登入失效跳转
     * @param needError
     */
    public void doRecode3002(Handler handler, String m, boolean needError) {
        // With needError and a handler, the server's message text is shown through MSG_NET_LOG;
        // otherwise a logout broadcast carrying info "1" is sent, so the expiry is still acted on.
        if(needError && handler != null){
            Message msg = handler.obtainMessage(NetMsgConstants.MSG_NET_LOG, JSonAPI.getString(m, "message"));
            handler.sendMessage(msg);
        }else{
            Intent intnet = new Intent(BroadcastConfig.ACTION_LOGOUT);
            intnet.putExtra("info", "1");
            UILApplication.getContext().sendBroadcast(intnet);
        }
    }

    /**
     * 除成功之外的返回值
     * @param m
     * @param recode
     */
    public void doRecodeNot0000(String m, String recode) {
        // Failures are silent when needError is false; the handler is passed on even if it is
        // null.
        if(needError){
            DoNetWork.doRecodeNot0000(handler, m, recode, msgid, NetMsgConstants.MSG_SHIBAI);
        }

    }

    /**
     * 刷新View状态
     * @param refreshSucess
     */
    public void doRefreshView(int refreshSucess) {


        if (handler == null || !processPullToRefreshView)
            return;
        // refreshSucess is 0 for success and 1 for failure. For example, with refreshType 2 a
        // failure call sends nothing, while a success always sends MSG_REFRESH_TO_INIT with arg1
        // set to the result.
        if (refreshSucess == 0||(refreshType==0)||(refreshType != 0 && refreshType == refreshSucess)) {
            Message msg = handler.obtainMessage();
            msg.what = NetMsgConstants.MSG_REFRESH_TO_INIT;
            msg.arg1 = refreshSucess;
            handler.sendMessage(msg);
        }
    }

    /**
     * 返回数据格式错误异常
     *
     * @param response
     */
    public void doJSONError(String response, Exception e) {

        // e is null when onError received no exception.
        if (needError&&handler!= null) DoNetWork.errorDataCheckMsgID(handler, e, msgid);

    }

    /**
     * net连接错误,弹出错误提示信息
     *
     * @param e
     */
    public void doNetError(Throwable e) {

        if (needError&&handler!= null) DoNetWork.errorDataCheckMsgID(handler, e, msgid);
    }

    /**
     * 返回错误 没有异常时按数据错误处理
     * @param response
     * @param t
     */
    @Override
    public void onError(String response,int code,Exception t) {
        // A null exception means the server answered with a non-2xx status and a readable body, so
        // this case is reported as a data error rather than a network error.
        if (t == null) {
            doJSONError(response, t);
        } else {
            doNetError(t);
        }
    }

    /**
     * 网络异常需要调用的方法
     * @param call
     * @param t
     */
    @Override
    public void onFailure(Call call,IOException t) {
        Log.d("精灵管家TV------onFailure"+msgid, call+"链接失败"+t.toString());
        t.printStackTrace();
        // Unlike onError, this path resets the refresh view before reporting.
        doRefreshView(1);
        doNetError(t);
    }

    /**
     * 构造对话框
     * @param context
     */
    public void   showDialog(Context context){
        showDialog(context,"加载中，请稍候");
    }

    /**
     * 构造对话框
     * @param context
     */
    public void   showDialog(Context context,String message){
        // The dialog receives this handler and msgid.
        progressDialog = LoadingProgressDialog.show(context, "请稍等", message, true);
        if(progressDialog != null){
            progressDialog.setMessageid(handler, msgid);
        }
    }



    /**
     * 关闭对话框
     */
    public void doDialogDismiss() {
        if (progressDialog != null  && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                // Nulling in finally means a dismiss that threw is not retried.
                progressDialog = null;
            }
        }
    }

    //请求结束时关闭对话框
    @Override
    public final void onFinish() {
        // Final so subclasses cannot skip closing the dialog; OkHttpManager posts it after each
        // success, error or failure.
        doDialogDismiss();
    }

    public abstract void doRecode0000(String response);
    @Override
    public void onSuccess(Object result) {
        // The cast expects the body text that OkHttpManager posts.
        String response = (String) result;
        try {
            if (isDes()) {
                String tempjm = DesUtil.decryptDES(response, "12345678");
                // If decryption yields an empty string, the original text is kept and parsed as it
                // is.
                if (!tempjm.equals("")) {
                    response = tempjm;
                }
                if (Constants.isLog)
                    Log.i("精灵管家TV解密recode", msgid + response);
            } else {
                if (Constants.isLog)
                    Log.i("精灵管家TV原始=recode", msgid + response);
            }
            boolean hasHeadOrBody = false;
            JSONObject jo = new JSONObject(response);
            // getJSONObject throws when "message" is missing, which ends in doJSONError.
            JSONObject jsonMessage = jo.getJSONObject("message");

                Iterator<String> keyIter = jsonMessage.keys();

            // Stops at the first head or body key, so the flag only says that one of them exists.
            while (keyIter.hasNext()) {
                String key = keyIter.next();
                if (key.equals("body")) {
                    hasHeadOrBody = true;
                    break;
                }
                if (key.equals("head")) {
                    hasHeadOrBody = true;
                    break;
                }

            }
            //如果包含head或body
            if (hasHeadOrBody) {
                // org.json get throws if a key is absent, so a message that has only one of head
                // or body is reported as a JSON error.
                JSONObject head = (JSONObject) jsonMessage.get("head");
                JSONObject body = (JSONObject) jsonMessage.get("body");
                String recode = JSonAPI.JSonGetbusiCode(head, "resCode");

                int resc=-1;
                try{
                    resc=Integer.parseInt(recode);
                }catch (Exception e){
                    //非数字的resCode按字符串比较
                }
                if(!((resc== 0)||recode.equals("0")||recode.equals("000000"))){
                    // Head codes 2, 105003 and 3002 mean session expiry, and the body is then
                    // ignored.
                    switch (resc){
                        case 2://失效
                        case  105003:
                        case  3002://失效
                            doRecode3002(handler,head.toString(), needError);
                            break;
                        default:
                            doRecodeNot0000(head.toString(), recode);
                            break;
                    }
                    doRefreshView(1);
                    return;
                }

                // Only a successful head code reaches body processing.
                doHeaderRecode0(response, body);
                return;
            }

            // A message without head or body takes its code from the whole text, and here only
            // "0000" counts as success.
            String  recode = JSonAPI.JSonGetCode(response);

            if (recode.equals("0000")) {

                doRecode0000(response);
                doRefreshView(0);
            } else if(recode.equals("4567")) {
                //4567不做处理
            }else{
                doRecodeNot0000(response, recode);
                doRefreshView(1);
            }
            return;

        } catch (Exception e) {
            // Parsing errors and exceptions from the subclass hook both end here as a data error
            // plus a failed refresh.
            Log.d("精灵管家TV------" + msgid, "链接异常" + e.toString());
            e.printStackTrace();
            doJSONError(response, e);
            doRefreshView(1);
        }
    }

    public String getBusiCode() {
        return busiCode;
    }

    public void setBusiCode(String busiCode) {
        this.busiCode = busiCode;
    }
}
