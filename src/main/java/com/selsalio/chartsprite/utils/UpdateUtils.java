/*
 * Drives the app-update flow through one shared instance. createGengXinDialog shows the prompt,
 * and its OK button with message id 2 calls download. download builds a VersionUpdateUtils,
 * forwards its progress to update and opens a progress dialog under id 3. On that dialog, OK calls
 * the downloader's installApk and cancel stops a running download. Dismissing that dialog calls
 * onDestroy, which drops the stored activity and dialog.
 */
package com.selsalio.chartsprite.utils;

import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selsalio.chartsprite.R;
import com.selsalio.company.UILApplication;
import com.selsalio.company.base.BaseActivity;
import com.selsalio.company.dlg.BaseDialog;
import com.selsalio.company.dlg.CustomDialog;
import com.selsalio.company.updateverson.VersionUpdateUtils;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.DensityUtil;
import com.selsalio.company.utils.ToastUtils;
import com.selsalio.company.utils.Tools;

import java.io.File;

public class UpdateUtils {
	/**
	 * Volatile so the double-checked locking in getInstance hands out a fully built instance; it
	 * is created lazily on the first call.
	 */
	private volatile static UpdateUtils singleton ;
	private VersionUpdateUtils downloadBinder;
	private BaseActivity activity;
	
	public static UpdateUtils getInstance(){
		if(singleton == null){
			synchronized (UpdateUtils.class) {
				if(singleton == null){
					singleton = new UpdateUtils();
				}
			}
		}
		return singleton;
	}
	
	/**
	 * Also reached from the progress dialog's onDismiss, so a later update call finds updateDlg
	 * null and does nothing.
	 */
	public void onDestroy(){
		activity=null;
		if(updateDlg!=null){
			updateDlg.dismiss();
			updateDlg=null;
		}
	}
	
	/**
	 * 安装APK
	 * @param activity
	 * @param filename
	 */
	public void installApk(BaseActivity activity, String filename){
		// Reuses the existing downloader or creates one, and passes the path to requestPermission
		// before installing the file at that path.
		if(downloadBinder == null){
			downloadBinder = new VersionUpdateUtils();
		}
		File apkfile = new File(filename);
		downloadBinder.requestPermission(filename);
		downloadBinder.install(activity, apkfile);
	}
	
	/**
	 * messageid 2 下载更新 3安装更新
	 * @param messageid
	 */
	 private boolean doDialogYesFragment(BaseActivity activity,int messageid){
		 // Stays true for id 2 and for unknown ids. For id 3 it takes installApk's answer, and
		 // createUpdateDialog keeps its dialog open when that answer is false.
		 boolean result = true;
		 switch(messageid){
			 case 2:{
				 download(activity,Constants.newVersionUrl,Constants.isMust);
				 break;
			 }
			 case 3:{
				 if(downloadBinder != null){
					result = downloadBinder.installApk(activity); 
				 }
				 break;
			 }
			 default:{
				 break;
			 }
		 }
		 return result;
	 }
	 
	 
	public void download(BaseActivity activity,String filename,boolean isMustUpdate){
		// While a download is running, nothing happens and no second dialog opens. Otherwise a
		// fresh downloader replaces any earlier one.
		if(downloadBinder == null || !downloadBinder.isRunning()){
			downloadBinder = new VersionUpdateUtils();
			downloadBinder.init(activity,filename);
			downloadBinder.setDownloawListener(new VersionUpdateUtils.DownloawListener() {
				
				@Override
				public void downloading(int rate) {
					UpdateUtils.this.update(rate);
				}
				
				@Override
				public void downComplete() {
				}
				
				@Override
				public void downCancel() {
			    	ToastUtils.showToast("下载取消了");
				}

				@Override
				public void downError() {
					ToastUtils.showToast("下载出错了");
				}
			});
			// isMustUpdate becomes hideViews, so a forced update shows no cancel button and cannot
			// be cancelled.
			updateDlg = createUpdateDialog(activity,3,isMustUpdate);
		}
	}
	
	CustomDialog updateDlg = null;
		
	 private void doDialogCanelFragment(BaseActivity activity,int messageid){
		 switch(messageid){
		 case 3:{
			  // 停止下载
			  if(downloadBinder != null && downloadBinder.isRunning()){
				  downloadBinder.stop();
			  }
			  break;
		  }
		  default:{
			  break;
		  }
		 }
	 }
	
		public void update(Object arg){
			// The argument must be an Integer percentage. A negative value shows an error toast
			// and dismisses the dialog instead of moving the bar.
			int progess = (Integer) arg;
			if(updateDlg!=null){
				if (progess < 0) {
					ToastUtils.showToast("下载更新文件出错");
					if (updateDlg != null) {
						updateDlg.dismiss();
					}
				} else {
					ProgressBar bar = (ProgressBar) updateDlg.dlgView.findViewById(R.id.progressbar);
					bar.setProgress(progess);
					TextView tv = (TextView) updateDlg.dlgView.findViewById(R.id.tvpro);
					tv.setText(progess+"%");
					// From 100 on, the text switches to a finished label and the buttons switch to
					// install. Only the OK button is shown when Constants.isMust is set; otherwise
					// both install and cancel are shown.
					if (progess >= 100) {
						tv.setText("下载完成");
						if(Constants.isMust){
							updateDlg.setOKButton("安装");
						}else{
							updateDlg.setButton("安装", "取消");
						}
					}
				}
			}
		}
	
	 public CustomDialog createGengXinDialog(BaseActivity activity,String title,String message,String queren,final int msgid,final boolean hideViews){
		this.activity=activity;
		// When hideViews is true, the negated flag goes to the constructor, no close button is
		// shown and the dialog cannot be cancelled.
		CustomDialog dlg = new CustomDialog(this.activity,R.layout.custom_dialog_gengxin,!hideViews);
		dlg.setOnDialogClickListener(new BaseDialog.OnDialogClickListener(){
			public void OnDialogClickCallBack(DialogInterface dialog, int bttype,
					Object obj, Object clickData) {
				// 按钮点击时回调
				if(bttype == 0){
					// Button type 0 is confirm and 1 is cancel; the dialog is dismissed whether or
					// not Tools.isCanClick lets the action run.
					if(Tools.isCanClick()){
						UpdateUtils.this.doDialogYesFragment(UpdateUtils.this.activity,msgid);
					}
					dialog.dismiss();
				}else if(bttype == 1){
					if(Tools.isCanClick()){
						doDialogCanelFragment(UpdateUtils.this.activity,msgid);
					}
					dialog.dismiss();
				}else{
					dialog.dismiss();
				}
			}
			
			public void onDismiss(DialogInterface dialog, Object data) {
			}
		});
		
		new DensityUtil(UILApplication.getContext());
		dlg = dlg.setTitle("").setMessage(message).setOKButton(queren);
		if(!hideViews){
			dlg.setShowCloseButton(true);
		}
		dlg.setMovementMethod(new ScrollingMovementMethod());
		dlg.setCancelable(!hideViews);
		dlg.show();
		return dlg;
	 }
	 private CustomDialog createUpdateDialog(BaseActivity activity,final int msgid,final boolean hideViews){
	  	CustomDialog dlg = new CustomDialog(activity,R.layout.custom_dialog_alert);
		dlg.setOnDialogClickListener(new BaseDialog.OnDialogClickListener(){
			public void OnDialogClickCallBack(DialogInterface dialog, int bttype,
					Object obj, Object clickData) {
				// 按钮点击时回调
				if(bttype == 0){
					if(Tools.isCanClick()){
					  // Unlike the prompt dialog, confirm here dismisses only when the action
					  // reports success, so a false result from installApk leaves the progress
					  // dialog showing.
					  boolean result = doDialogYesFragment(activity,msgid);
					  if (result) {
						  dialog.dismiss();
					  }
					}else{
						dialog.dismiss();
					}
				}else if(bttype == 1){
					if(Tools.isCanClick()){
						doDialogCanelFragment(activity,msgid);
					}
					dialog.dismiss();
				}else{
					dialog.dismiss();
				}
			}
			
			public void onDismiss(DialogInterface dialog, Object data) {
				// Clears the shared activity and updateDlg whenever this dialog goes away, by any
				// path.
				onDestroy();
			}
		});
		View dlgView = LayoutInflater.from(activity).inflate(R.layout.custom_dialog_update_view, null);
		dlg = dlg.setDialogView(dlgView);
		if(!hideViews){
			dlg.setCancelButton("取消");
		}
		dlg.setCancelable(!hideViews);
		dlg.show();
		return dlg;
	 }
}
