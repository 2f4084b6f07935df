/*
 * Holds a list of banner items (logo file, url, title) plus an h5Url, parsed from JSON replies
 * whose payload sits under message.body. getBannerData builds an instance from a cached file and
 * parses it when the file's text is non-empty. The initBannerData variants re-parse fresh replies,
 * and both end in initBannerItem, which finds the item array through getListString. The file name,
 * list key, flag key, flag and item list are inherited fields, and listkey must be set before
 * parsing because getListString reads it.
 */
package com.selsalio.company.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selsalio.company.utils.FileOperation;
import com.selsalio.company.utils.JSonAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerData extends VectorNews{
	private static final long serialVersionUID = 2594994940425439110L;
	
	private String h5url="";
	
	public String getH5url() {
		return h5url;
	}
	public void setH5url(String h5url) {
		this.h5url = h5url;
	}

	public BannerData(){}
	
	/**
	 * The keys are stored before parsing so the parse that follows can look up the list and flag
	 * under them. An empty cache text skips parsing altogether.
	 */
	private BannerData(Context act,String filename, String listkey, String newFlg) {
		this();
		
		this.filename = filename;
		this.listkey = listkey;
		this.newFlagKey = newFlg;
		
		FileOperation fo = new FileOperation();

		String json = fo.load(act, filename+"");
		
		if(!json.equals("")){
			initBannerData(json, listkey);
		}
	}
	
	/**
	 * 资讯信息
	 * 
	 * @param act
	 * @return
	 */
	public static BannerData getBannerData(Context act,String filename, String listkey, String newFlg) {
		BannerData data = new BannerData(act,filename,listkey,newFlg);
		return data;
	}
	
	/**
	 * When isnew is true, existing items are dropped before parsing, as for a refresh. totalPage
	 * and pageNo default to 1 when missing. The items are read under listStr, which is kept as the
	 * list key.
	 */
	public void initBannerData(String jsonStr,boolean isnew,String listStr,String newflag) {
		this.listkey = listStr;
		try {
			JSONObject root = new JSONObject(jsonStr);
			JSONObject message = root.getJSONObject("message");
			JSONObject body = (JSONObject) message.get("body");
			if (dataVector == null) {
				dataVector = new ArrayList<NewsItem>();
			}

			try {
				setH5url(JSonAPI.getJSonString(body, "h5Url", ""));
				
				// The flag is read before any clearing and stored afterwards. It falls back to
				// "-1" when the key named by newflag is absent.
				String tempnewf=JSonAPI.getJSonString(body, newflag,"-1");
				if(isnew){
					dataVector.clear();
				}

				totalPage = JSonAPI.getJSonInt(body, "totalPage", 1);
				pageNo=JSonAPI.getJSonInt(body, "pageNo",1);
				setNewFlag(tempnewf);
				
				initBannerItem(body);
				
			} catch (Exception e) {
				e.printStackTrace();
			}		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the items only when the reply's flag differs from the stored one or no items are
	 * held. For example, a stored flag "7" with a reply flag "7" and three cached items leaves
	 * them untouched, while a reply flag "8" clears them and re-parses. The flag is read under
	 * newFlagKey, and the "newFlag" key is used when that read gives an empty string.
	 */
	public void initBannerData(String jsonStr, String listkey) {
		this.listkey = listkey;
		try {
			JSONObject root = new JSONObject(jsonStr);
			JSONObject message = root.getJSONObject("message");
			JSONObject body = (JSONObject) message.get("body");
			if (dataVector == null){
				dataVector = new ArrayList<NewsItem>();
			}
			try {
				setH5url(JSonAPI.getJSonString(body, "h5Url", ""));
				
				String tnewFlg = JSonAPI.getJSonString(body, this.newFlagKey);
				if(tnewFlg.equals("")){
					tnewFlg = JSonAPI.getJSonString(body, "newFlag");
				}
				if(!this.newFlag.equals(tnewFlg)||this.size()==0){
					this.newFlag = tnewFlg;
					this.clear();
					initBannerItem(body);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	/**
	 * Finds the item array as a JSON string. With no "datas" entry, it reads listkey straight from
	 * body. Otherwise it takes the first object of the datas array, takes the first value that
	 * object's key iterator yields, parses that value as an object and reads listkey from it.
	 * Exceptions are swallowed and whatever string was built so far is returned.
	 */
	private String getListString(JSONObject body){
		String list = "";
		try{
			String dates = JSonAPI.getJSonString(body, "datas","");
			if(dates.equals("")){
				list = JSonAPI.getJSonString(body, listkey);
			}else{
				JSONObject json = new JSONArray(dates).getJSONObject(0);
				
				List<String> valueMap = new ArrayList<String>();
				Iterator<String> keyIter = json.keys();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					String value = json.getString(key);
					valueMap.add(value);
				}
				list = valueMap.get(0);
				json = new JSONObject(list);
				list = JSonAPI.getJSonString(json, listkey);
			}
		}catch(Exception e){
		}
		
		return list;
	}
	private void initBannerItem(JSONObject body){
		try{
			String list = getListString(body);
			if(!list.equals("")){
				JSONArray array = new JSONArray(list);
	
				// A first page (pageNo 0 or 1) that has items replaces the current list, while
				// later pages append. An empty array never clears the list. Items added before a
				// parse error stay in the list.
				if(pageNo<=1&&array.length()!=0){
					clear();
				}
				for (int j = 0; j < array.length(); j++) {
					JSONObject itemtemp = array.getJSONObject(j);
					NewsItem itemitem = new NewsItem();
					itemitem.logoFile = JSonAPI.getJSonString(itemtemp, "logoFile");
					itemitem.url = JSonAPI.getJSonString(itemtemp, "url");
					itemitem.title = JSonAPI.getJSonString(itemtemp, "title");;
					dataVector.add(itemitem);
				}
			}
		}catch(Exception e){
		}
	}
	
	public void initBannerData(String jsonStr) {
		initBannerData(jsonStr,listkey);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The item count goes first and CREATOR reads and discards it, so both sides must stay in
		// step with the four strings and the typed list that follow.
		dest.writeInt(dataVector.size());

		dest.writeString(newFlag);
		dest.writeString(filename);
		dest.writeString(listkey);
		dest.writeString(newFlagKey);
		dest.writeTypedList(dataVector);
	}
	
	public static final Parcelable.Creator<BannerData> CREATOR = new Parcelable.Creator<BannerData>() {
		public BannerData createFromParcel(Parcel source) {
			BannerData news = new BannerData();
			source.readInt();

			news.newFlag = source.readString();
			news.filename = source.readString();
			news.listkey = source.readString();
			news.newFlagKey = source.readString();
			source.readTypedList(news.dataVector,NewsItem.CREATOR);
			return news;  
		}   
		
		public BannerData[] newArray(int size) {   
			return new BannerData[size];   
		} 
	};
}
