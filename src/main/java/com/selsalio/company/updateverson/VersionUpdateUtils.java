/*
 * Downloads an update package on a background thread and then launches the system installer. init
 * stores the context and URL, resolves a download folder and calls start, which creates or
 * restarts downloaderThread. That thread builds a FileDownloader and turns its size callbacks into
 * messages posted to mHandler, which forwards them to the registered DownloawListener on the
 * handler's own thread. Once the reported size reaches the file size, saveFileName is set.
 * installApk then adjusts file modes, checks the install-unknown-apps permission on Android 8.0+
 * and tries several URI forms to open the installer.
 */
package com.selsalio.company.updateverson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;

import com.selsalio.company.utils.FileOperation;
import com.selsalio.company.utils.ToastUtils;

import java.io.File;
import java.io.IOException;

//在线更新的下载与安装处理
public class VersionUpdateUtils {
    /**
     * Set by init before start; the download thread reads apkUrl and savePath when it builds the
     * downloader.
     */
    public String apkUrl = ""; // http地址
    private String savePath = ""; // 文件保存路径
    /**
     * Keeps its initial value until the completion callback assigns it, and installApk builds its
     * File from whatever it holds at call time.
     */
    private String saveFileName = ""; // 完整的文件保存路径

    /**
     * These codes travel in Message.what from the download thread to mHandler; only MSG_DOWNING
     * also carries data, the percentage in arg1.
     */
    private final static int MSG_USER_CANCEL = -1; //用户取消
    private final static int MSG_DOWN_ERROR = -2; //下载出错
    private final static int MSG_DOWN_COMPLETE = 200; //下载完成
    private final static int MSG_DOWNING = 1; // 下载中...

    Context context;

    /**
     * 更新结果监听
     */
    public interface DownloawListener {
        /**
         * Every callback is invoked from mHandler, so it runs on the thread the handler is bound
         * to, not on the download thread.
         */
        void downloading(int res);

        void downComplete();

        void downCancel();

        void downError();
    }

    DownloawListener downloawListener;

    public DownloawListener getDownloawListener() {
        return downloawListener;
    }

    public void setDownloawListener(DownloawListener downloawListener) {
        this.downloawListener = downloawListener;
    }

    public void init(Context activity, String url) {
        context = activity;
        apkUrl = url;

        savePath = new FileOperation().getDownPath(context, "down");
        start();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * the object must be created on a thread that has a Looper. Each code maps to one listener
     * method; a message handled while no listener is set is dropped, and unknown codes are
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 正在下载
                case MSG_DOWNING:
                    // A whole percentage from 0 to 100, computed in the download callback.
                    int res = msg.arg1;

                    if (getDownloawListener() != null) {
                        getDownloawListener().downloading(res);
                    }

                    break;
                case MSG_USER_CANCEL:
                    if (getDownloawListener() != null) {
                        getDownloawListener().downCancel();
                    }
                    break;
                case MSG_DOWN_ERROR:
                    if (getDownloawListener() != null) {
                        getDownloawListener().downError();
                    }
                    break;
                // 完成
                case MSG_DOWN_COMPLETE: {

                    if (getDownloawListener() != null) {
                        getDownloawListener().downComplete();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    private int progress; // 当前进度
    /**
     * Replaced by newThread; start inspects its state to decide whether to create, start or leave
     * it.
     */
    public Thread downloaderThread = null;

    /**
     * 文件下载器
     */
    FileDownloader loader;

    public void start() {
        // A loader whose start flag is set means a download is running, so a repeated call does
        // nothing.
        if (loader != null && loader.isStart()) {
            return;
        }

        // Resetting both counters makes a restarted download report progress from zero again.
        progress = 0;
        lastRate = 0;

        if (downloaderThread == null) {
            newThread();
            downloaderThread.start();
        } else if (!downloaderThread.isAlive()) {
            // A Thread can be started only once, so a terminated one is replaced; a NEW one is
            // started, and one that is still alive is left running.
            if (downloaderThread.getState() == Thread.State.TERMINATED) {
                newThread();
            }
            if (downloaderThread.getState() == Thread.State.NEW) {
                try {
                    downloaderThread.start();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private int lastRate = 0;

    /**
     * Only builds the thread; the caller starts it. Each run creates a fresh FileDownloader for
     * the save folder and marks it started before download, so isRunning and start see it as
     * active.
     */
    public void newThread() {
        downloaderThread = new Thread() {
            @Override
            public void run() {
                try {
                    loader = new FileDownloader(context, apkUrl,
                            new File(savePath), 1);
                    loader.setStart(true);
                    loader.download(new DownloadProgressListener() {
                        @Override
                        public void onDownloadSize(boolean neterror, long size) {
                            // After a network failure, a short download is reported as an error
                            // and the rest of this callback is skipped; if the size already covers
                            // the whole file, it continues as a normal update.
                            if(neterror) {//网络不可用，非正常完成
                                if(size < loader.getFileSize()) {
                                    mHandler.sendEmptyMessage(MSG_DOWN_ERROR);
                                    return;
                                }
                            }
                            Message msg = new Message();

                            // The multiplication is done in long before the cast, e.g. size 1500
                            // of 6000 gives 150000 / 6000 = 25.
                            progress = (int) (size * 100 / loader.getFileSize());
                            int currentRate = progress;
                            msg.what = MSG_DOWNING;
                            msg.arg1 = currentRate;
                            // Sends at most one progress message per whole percent gained: with
                            // lastRate 25, a callback at 25 sends nothing, and one at 27 sends 27
                            // and sets lastRate to 27.
                            if ((currentRate >= lastRate + 1) ) {
                                msg.obj = loader.getFileName();
                                mHandler.sendMessage(msg);
                                lastRate = currentRate;
                            }

                            if (size >= loader.getFileSize()) {
                                // The folder and file name are joined with no separator added
                                // between them.
                                saveFileName = savePath + loader.getFileName();
                                if (loader != null) {
                                    // Clearing the start flag lets isRunning report false and lets
                                    // start launch a new download.
                                    loader.setStart(false);
                                }
                                mHandler.sendEmptyMessage(MSG_DOWN_COMPLETE);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception while building or running the downloader clears the start flag
                    // so start can run again, then reports MSG_DOWN_ERROR.
                    if (loader != null) {
                        loader.setStart(false);
                    }
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_DOWN_ERROR);
                }
            }
        };
    }

    /**
     * cancel and stop both only delegate to the downloader's cancel; neither touches the thread or
     * the start flag here.
     */
    public void cancel() {
        if (loader != null) {
            loader.cancel();
        }

    }

    public void stop() {
        if (loader != null) {
            loader.cancel();
        }
    }



    //8.0以上
    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void startInstallPermissionSettingActivity(Context mContext) {
        // Opens the system screen where the user allows this package to install unknown apps;
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        //注意这个是8.0新API
        intent.setData(Uri.parse("package:" + mContext.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Returns everything before the last '/', e.g. "/a/down/app.apk" gives "/a/down"; a path with
     * no '/' is returned unchanged.
     */
    private String getFolderPath(String filePath){
        String folderPath = filePath;
        int pos = filePath.lastIndexOf("/");
        if(pos != -1){
            folderPath = filePath.substring(0,pos);
        }
        return folderPath;
    }

    /**
     * Returns false without installing when Android 8.0+ has not granted the install permission
     * and opens the settings screen instead, so the caller must call again after the user returns.
     * If the permission check itself throws, installation is attempted anyway.
     */
    public boolean installApk(Context mContext) {
        //修改文件权限
        requestPermission(saveFileName);

        File apkfile = new File(saveFileName);
        boolean isOKorcan = true;
        try {
            if (android.os.Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
                boolean hasInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
                if (!hasInstallPermission) {
                    //跳转至“安装未知应用”权限界面，引导用户开启权限
                    startInstallPermissionSettingActivity(mContext);
                    isOKorcan = false;
                    return isOKorcan;
                } else {
                    isOKorcan = install(mContext, apkfile);
                }
            } else {
                isOKorcan = install(mContext, apkfile);
            }
        } catch (Exception e) {
            isOKorcan=install(mContext, apkfile);
        }
        return isOKorcan;
    }

    /**
     * Runs chmod twice as separate processes: 755 on the containing folder, then 644 on the file.
     * Runtime.exec returns without waiting, and no exit status is checked; only an IOException
     * from launching a process is caught and printed.
     */
    public void requestPermission(String fileName) {
        try {
            String strPath = getFolderPath(fileName);
            String[] command = {"chmod", "755", strPath};

            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            String[] command = {"chmod", "644", fileName};

            Runtime runtime = Runtime.getRuntime();
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries up to four ways to open the installer and returns true at the first startActivity that
     * does not throw, false only when all fail. The same Intent is reused, so flags added by
     * earlier attempts remain on later ones.
     */
    public boolean install(Context mContext, File apkfile) {

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri contentUri;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
                String authority = mContext.getPackageName() + ".fileprovider";
                // The authority must match a FileProvider declared in the manifest whose paths
                // cover the file; otherwise getUriForFile throws IllegalArgumentException and the
                // next attempt runs.
                contentUri = FileProvider.getUriForFile(mContext, authority, apkfile);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            mContext.startActivity(intent);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Fallback using a plain file URI built from the same File.
        try {
            contentUri = Uri.fromFile(apkfile);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The last two attempts build the URI from the saveFileName text rather than from apkfile.
        try {
            contentUri = Uri.parse("file:///" + saveFileName);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            contentUri = Uri.parse("content:///" + saveFileName);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            mContext.startActivity(intent);
            return true;
        } catch (Exception exe) {
            exe.printStackTrace();
            // Only this final failure is shown to the user, as a toast with the exception text.
            ToastUtils.showToast("" + exe.toString());
        }

        return false;
    }

	/**
	 * True only while a loader exists and its start flag is set, i.e. from the start of the
	 * thread's run until completion or an exception.
	 */
	public boolean isRunning() {
		return loader==null?false:loader.isStart();
	}
}
