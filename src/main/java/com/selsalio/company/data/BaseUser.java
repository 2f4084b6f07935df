/*
 * Base user record holding a user id, mobile number and balance, all as strings, and serializable.
 * init pulls the id and mobile from a reply's message.body, then hands the whole reply string to
 * the subclass through initAppData so it can read its own fields.
 */
package com.selsalio.company.data;

import com.selsalio.company.utils.JSonAPI;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUser implements Serializable {

	private static final long serialVersionUID = -2373706911474433618L;

	public String userid = "";// 系统用户id
	public String mobile = ""; // 手机号码
	private String moneyBalance = "";//资金余额
	
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMoneyBalance() {
		return moneyBalance;
	}
	
	public String showMoneyBalance(){
		
		return moneyBalance;
	}

	public void setMoneyBalance(String money) {
		moneyBalance = money;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	/**
	 * 提取用户数据
	 * 
	 * @param jsonString
	 */
	public void init(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject msgObj = jsonObject.getJSONObject("message");
			JSONObject objBody = (JSONObject) msgObj.get("body");
			
			// The current userid is the fallback, so a reply without userId keeps it, while a
			// missing mobile resets to empty. A JSONException thrown before this point skips
			// initAppData entirely.
			userid = JSonAPI.getString(objBody, "userId", userid);
			mobile = JSonAPI.getString(objBody, "mobile", "");
			initAppData(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 因为是抽象类， 提取App独有信息的接口
	 * 
	 * @param jsonString
	 */
	public abstract void initAppData(String jsonString);

	/**
	 * 判断是否有手机号
	 * 
	 * @return
	 */
	public boolean isHaveMobile() {
		return mobile != null && mobile.length() != 0;
	}
}
