/*
 * Relays the system screen-on and screen-off broadcasts to one ScreenStateListener. The
 * constructor keeps the application context and creates the inner receiver.
 * registerListener(listener) stores the callback, then registers that receiver on the application
 * context after unregistering it. The receiver calls the stored listener without a null check, so
 * the callback must be set before registration, which the public registerListener does.
 */
package com.selsalio.company.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class ScreenBroadcastListener {
	public static final String TAG="精灵管家TVScreenBroad";
	 private Context mContext;
	 private ScreenBroadcastReceiver mScreenReceiver;
	 private ScreenStateListener mListener;
	 
	 public ScreenBroadcastListener(Context context){
		 mContext=context.getApplicationContext();
		 if(mScreenReceiver!=null){
			 unRegisterListener(context);
			 mScreenReceiver=null;
		 } 
		 mScreenReceiver=new ScreenBroadcastReceiver();
	 }
	 public void registerListener(ScreenStateListener listener) {
	        mListener = listener;
	        registerListener();
	    }
	 
	  public void unRegisterListener(Context context) {
	    		try{
	    			Log.i(TAG,"unRegisterListener"+mScreenReceiver);
	    			if(mScreenReceiver!=null){
	    				// Pass the application context used for registration. If the receiver
	    				// isn't registered there, the exception is caught and ignored, so calling
	    				// this first has no effect.
	    				context.unregisterReceiver(mScreenReceiver);
	    			}
	    		}catch(Exception e){
	    			
	    		}
	        
	    }
	  //注册广播
	    private void registerListener() {
	        IntentFilter filter = new IntentFilter();
	        //屏幕开
	        filter.addAction(Intent.ACTION_SCREEN_ON);  
	        //屏幕关
	        filter.addAction(Intent.ACTION_SCREEN_OFF);  
	        // Drops any earlier registration of the same receiver, so repeat calls leave it
	        // registered once.
	        unRegisterListener(mContext);
	       mContext.registerReceiver(mScreenReceiver, filter);
	    }
	    private class ScreenBroadcastReceiver extends BroadcastReceiver {
	        private  String action = null;
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            action = intent.getAction();

	            Log.i(TAG,"接受到广播"+action);
	            if (Intent.ACTION_SCREEN_ON.equals(action)) {  //开屏
	                mListener.onScreenOn();
	            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {  //锁屏
	                mListener.onScreenOff();
	            } 
	        }

	    }
	    public interface ScreenStateListener {
	        void onScreenOn();
	        void onScreenOff();
	   }
}
