/*
 * Local cache helpers: text cached through JSonAPI, Java-serialized objects in internal or
 * external app storage, and creation of subdirectories for images and downloads. Objects written
 * with saveObject must be read back with loadObject using the same name and isSdCard flag.
 */
package com.selsalio.company.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地缓存文件：联网返回的文本、序列化的对象，以及图片、下载用的目录
 */
public class FileOperation {

	private static FileOperation instance;

	public FileOperation() {
	}

	public static FileOperation getInstance() {
		if (instance == null) {
			instance = new FileOperation();
		}
		return instance;
	}

	/** 读取 save 存的文本，没有时返回 "" */
	public String load(Context context, String name) {
		String str = JSonAPI.loadJSonFile(context, name);
		return str == null ? "" : str;
	}

	public void save(Context context, String name, String str) {
		// JSonAPI takes the content before the file name, the reverse of this method's parameter
		// order.
		JSonAPI.saveJSonFile(context, str, name);
	}

	/**
	 * 读取 saveObject 存的对象，文件不存在或读取失败时抛出异常
	 * @param isSdCard true：在外部存储的应用目录；false：在应用私有目录
	 */
	public Object loadObject(Context context, String name, boolean isSdCard) throws Exception {
		// Stored objects must implement Serializable. A missing file surfaces as an exception
		// here, never as null.
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(getDir(context, isSdCard), name)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	public void saveObject(Context context, String name, Object object, boolean isSdCard) throws Exception {
		// Overwrites any previous object stored under the same name.
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(getDir(context, isSdCard), name)));
		try {
			out.writeObject(object);
		} finally {
			out.close();
		}
	}

	private File getDir(Context context, boolean isSdCard) {
		return isSdCard ? context.getExternalFilesDir(null) : context.getFilesDir();
	}

	/** 应用私有目录下的子目录（已创建），如 img/h5 */
	public String getSavePath(Context context, String dir) {
		File file = new File(context.getFilesDir(), dir);
		// The result of mkdirs is not checked. Example: dir "img/h5" returns the absolute path of
		// img/h5 inside the app's files directory.
		file.mkdirs();
		return file.getAbsolutePath();
	}

	/** 下载目录（已创建），以 "/" 结尾，在 context.getFilesDir() 下（FileProvider 的 files-path） */
	public String getDownPath(Context context, String dir) {
		// The trailing "/" lets callers append a file name directly, for example
		// getDownPath(context, "apk") + "app.apk".
		return getSavePath(context, dir) + "/";
	}
}
