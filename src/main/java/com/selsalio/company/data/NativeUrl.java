/*
 * A process-wide map from a name to a URL, parsed from JSON replies whose payload sits under
 * message.body and persisted with Java serialization in a private app file. load replaces the
 * singleton with the stored copy, or with one built from the bundled urllist.txt asset when
 * reading fails. init fills the map from a full list, and add(String) merges a later list only
 * when its timeId differs from the stored flag. Changes survive a reload only after save.
 */
package com.selsalio.company.data;

import android.content.Context;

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

public class NativeUrl implements Serializable {
	private static final long serialVersionUID = -2546134700024326675L;
	private static volatile NativeUrl singleton;
	private static final String name="urllist";
	private static final String newFlagKey = "timeId";
	
	private String newFlag = "-1";
	
	public String getNewFlag() {
		return newFlag;
	}

	public void setNewFlag(String newFlag) {
		this.newFlag = newFlag;
	}
	/**hash表的关键字为方法名称为内容的URL*/
	HashMap<String, String> urlInfoList = new HashMap<String, String>();

	/**
	 * Double-checked locking on the volatile field creates one instance lazily. load may later
	 * swap in a different instance, so callers holding an older reference keep the old map.
	 */
	public static NativeUrl getInstance(){
    	   if(singleton==null){  
               synchronized (NativeUrl.class) {  
                   if(singleton==null){  
                	   singleton=new NativeUrl();  
                   }  
               }  
           }  
           return singleton;  
	}
	private NativeUrl() {
		urlInfoList = new HashMap<String, String>();
	}
	/**
	 * Returns true after merging and also when dataList is empty, "[]" or missing. Only a
	 * JSONException gives false. The timeId value replaces the stored flag before the list is
	 * checked.
	 */
	public boolean init(String jsonString) {
		boolean result = true;

		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject msgObj = jsonObject.getJSONObject("message");
			JSONObject objBody = (JSONObject) msgObj.get("body");
			newFlag = JSonAPI.getJSonString(objBody, newFlagKey,"");
			String jSonString = JSonAPI.getJSonString(objBody, "dataList");
			if (jSonString == null||jSonString.equals("[]")||jSonString.equals("")) {
				return result;
			} else {
				JSONArray jsonArray = new JSONArray(jSonString);
				if (urlInfoList == null) {
					urlInfoList = new HashMap<String, String>();
				}
				JSONObject tempItem;
				for (int i = 0; i != jsonArray.length(); i++) {
					tempItem = jsonArray.getJSONObject(i);
					add(tempItem);
				}
			}
		} catch (JSONException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * The key comes from title, or from type when title is empty, and the value comes from url, or
	 * from value when url is empty. Rows with an empty key are ignored, and a repeated key takes
	 * the later row's value.
	 */
	private void add(JSONObject tempItem){
		try {
			String key = JSonAPI.getString(tempItem, "title","");
			if(key.equals("")){key = JSonAPI.getString(tempItem, "type","");}
			String value = JSonAPI.getString(tempItem, "url", "");
			if(value.equals("")){value = JSonAPI.getString(tempItem, "value", "");}
			
			if (key != null && !key.equals("")) {
				if(!isContain(key)){
					urlInfoList.put(key, value);
				}else{
					urlInfoList.remove(key);
					urlInfoList.put(key, value);
				}
			} 
		} catch (Exception e) {
		}
	}

	public void add(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject msgObj = jsonObject.getJSONObject("message");
			JSONObject objBody = (JSONObject) msgObj.get("body");
			if (urlInfoList == null) {
				urlInfoList = new HashMap<String, String>();
			}
			
			// For example, with a stored flag "5", a reply carrying timeId "5" changes nothing,
			// while "6" stores "6" and merges its "list" entries. The new flag is kept even when
			// that list is empty.
			String newFlag = JSonAPI.getJSonString(objBody, newFlagKey,"");
			if(!newFlag.equals(this.newFlag)){
				this.newFlag = newFlag;
				String jSonString = JSonAPI.getJSonString(objBody, "list");
				if (jSonString == null||jSonString.equals("[]")||jSonString.equals("")) {
					return ;
				} else {
					JSONArray jsonArray = new JSONArray(jSonString);
					JSONObject tempItem;
					for (int i = 0; i != jsonArray.length(); i++) {
						tempItem = jsonArray.getJSONObject(i);
						add(tempItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A key mapped to an empty string counts as absent.
	 */
	public boolean isContain(String name) {
		if (urlInfoList == null) {
			return false;
		}
		if (urlInfoList.get(name) == null || urlInfoList.get(name).equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * 从本地读取url列表，失败时从assets初始化
	 * @param context
	 * @return
	 */
	public static NativeUrl load(Context context){
		try {
			FileInputStream istream = context.openFileInput(name);
			ByteArrayOutputStream ostream = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = istream.read(buffer)) != -1) {
				ostream.write(buffer, 0, len);
			}
			istream.close();
			ostream.close();

			ByteArrayInputStream byteStream = new ByteArrayInputStream(ostream.toByteArray());
			ObjectInputStream objStream = new ObjectInputStream(byteStream);

			// Any failure in this block, including a missing file or one that fails to
			// deserialize, falls through to rebuilding from the asset.
			singleton =(NativeUrl)objStream.readObject();
		}catch (Exception e){
			e.printStackTrace();
			String jsonString = Tools.getFromAssets(context,"urllist.txt");
			singleton =new NativeUrl();
			singleton.init(jsonString);
			
		}
		return singleton;
	}
	/**
	 * 保存对象到本地
	 * @param context
	 */
	public void save(Context context){
		// 对象转化成二进制数组
		try {
			// 转化成2进制流
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

			try {
				// If serialization fails, the method returns before the file is opened, leaving
				// the previously saved copy intact.
				ObjectOutputStream objStream = new ObjectOutputStream(byteStream);
				objStream.writeObject(this);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			ByteArrayInputStream dais = new ByteArrayInputStream(byteStream.toByteArray());
			// MODE_PRIVATE 覆盖写入当前文件
			FileOutputStream writer = context.openFileOutput(name,Context.MODE_PRIVATE);
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = dais.read(buffer)) != -1) {
				writer.write(buffer, 0, len);
			}
			writer.flush();
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据方法名称取得url
	 * @param mName 方法名称
	 *            
	 * @return
	 */
	public String getValByKey(String mName){
		String result ="";
		if (urlInfoList == null) {
			return result;
		}
		// Missing keys and keys mapped to empty strings both come back as an empty string, never
		// null.
		result = urlInfoList.get(mName);
		if (result == null||result.equals("")) {
			result="";
		}
		return result;
	}
}
