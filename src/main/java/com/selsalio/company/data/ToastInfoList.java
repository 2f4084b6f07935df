/*
 * Keeps one process-wide map from tip keys to display strings. The map is filled from a JSON reply
 * whose message.body holds a timeId and a tipsList of tipsKey/tipsVal objects. load restores the
 * object from a private file by Java serialization, and if that fails for any reason it rebuilds
 * the map from the bundled toastlist.txt asset through init; save writes the current object back.
 * Callers read texts through getValByKey, which falls back to a given default, a string resource
 * or an empty string.
 */
package com.selsalio.company.data;

import android.content.Context;

import com.selsalio.company.UILApplication;
import com.selsalio.company.utils.JSonAPI;
import com.selsalio.company.utils.Tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToastInfoList implements Serializable {
	// 序列化版本标识
	private static final long serialVersionUID = -2546134700024326675L;
	private final static String name = "toastlist";

	/**
	 * volatile pairs with the double check in getInstance so other threads see a fully built
	 * object; load also replaces this reference.
	 */
	private volatile static ToastInfoList singleton;
	HashMap<String, String> ToastInfoList = new HashMap<String, String>();
	private ToastInfoList() {
		ToastInfoList = new HashMap<String, String>();
	}

	public static ToastInfoList getInstance() {
		if (singleton == null) {
			synchronized (ToastInfoList.class) {
				if (singleton == null) {
					singleton = new ToastInfoList();
				}
			}
		}
		return singleton;
	}

	/**
	 * "-1" marks that no reply has been applied yet; it is serialized with the map, so a loaded
	 * object keeps the timeId it was saved with.
	 */
	private String timeId = "-1";

	public boolean init(String jsonString) {
		try {
			JSONObject body = (JSONObject) new JSONObject(jsonString).getJSONObject("message").get("body");
			if (ToastInfoList == null) {
				ToastInfoList = new HashMap<String, String>();
			}
			// A reply with the same timeId as the stored one returns false and leaves the map
			// untouched.
			if (JSonAPI.getJSonString(body, "timeId").equals(getTimeId())) {
				return false;
			}

			// The new timeId is stored before tipsList is parsed, so a reply whose list fails to
			// parse still updates the timeId while init returns false from the catch.
			setTimeId(JSonAPI.getJSonString(body, "timeId"));
			String jSonString = JSonAPI.getJSonString(body, "tipsList");
			JSONArray jsonArray = null;
			// Entries are merged into the existing map: keys absent from this reply keep their
			// earlier values.
			if (jSonString != null && !jSonString.equals("[]") && !jSonString.equals("")) {
				jsonArray = new JSONArray(jSonString);
				for (int i = 0; i != jsonArray.length(); i++) {
					body = jsonArray.getJSONObject(i);
					String key = JSonAPI.getString(body, "tipsKey", "");
					String value = JSonAPI.getString(body, "tipsVal", "");
					add(key, value);
				}
			}
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Null or empty keys are dropped; a repeated key ends with the last value seen, e.g. entries
	 * a=x then a=y leave a mapped to y.
	 */
	private void add(String key, String value) {
		if (key == null || key.equals("")) {
			return;
		}
		if (ToastInfoList.get(key) == null) {
			ToastInfoList.put(key, value);
		} else {
			ToastInfoList.remove(key);
			ToastInfoList.put(key, value);
		}
	}

	public String getTimeId() {
		return timeId;
	}

	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}

	/**
	 * Assigns the static singleton, so getInstance returns the loaded or rebuilt object
	 * afterwards; any exception, including a missing file or a class mismatch, takes the asset
	 * path.
	 */
	public static ToastInfoList load(Context context) {
		try {
			FileInputStream istream = context.openFileInput(name);
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			try {
				while ((len = istream.read(buffer)) != -1) {
					ostream.write(buffer, 0, len);
				}
			} finally {
				istream.close();
			}
			ostream.close();
			ByteArrayInputStream byteStream = new ByteArrayInputStream(ostream.toByteArray());
			ObjectInputStream objStream = new ObjectInputStream(byteStream);
			singleton = (ToastInfoList) objStream.readObject();
		} catch (Exception e) {
			e.printStackTrace();
			String jsonString = Tools.getFromAssets(context, "toastlist.txt");
			singleton = new ToastInfoList();
			singleton.init(jsonString);
		}

		return singleton;
	}

	/**
	 * Serializes into memory first, so if writeObject fails the method returns before opening the
	 * file and the earlier copy stays; otherwise the file is overwritten.
	 */
	public void save(Context context) {
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			try {
				ObjectOutputStream objStream = new ObjectOutputStream(byteStream);
				objStream.writeObject(this);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			ByteArrayInputStream dais = new ByteArrayInputStream(byteStream.toByteArray());
			FileOutputStream writer = context.openFileOutput(name, Context.MODE_PRIVATE);
			byte[] buffer = new byte[1024];
			int len = 0;
			try {
				while ((len = dais.read(buffer)) != -1) {
					writer.write(buffer, 0, len);
				}
				writer.flush();
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing key or a null value gives an empty string.
	 */
	public String getValByKey(String name) {
		if (ToastInfoList.get(name) != null) {
			return ToastInfoList.get(name);
		} else {
			return "";
		}

	}

	public String getValByKey(String name, String defv) {
		if (ToastInfoList.get(name) != null) {
			return ToastInfoList.get(name);
		} else {
			return defv;
		}

	}

	/**
	 * defv is a string resource id, resolved only when the key has no value.
	 */
	public String getValByKey(String name, int defv) {
		if (ToastInfoList.get(name) != null) {
			return ToastInfoList.get(name);
		} else {
			return UILApplication.getResString(defv);
		}

	}

}
