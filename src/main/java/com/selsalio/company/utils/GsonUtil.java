/*
 * A fresh Gson parses the reply with the caller's full generic wrapper type, and only the wrapped
 * body is handed back.
 */
package com.selsalio.company.utils;

import com.google.gson.Gson;
import com.selsalio.company.data.BaseResponseBean;

import java.lang.reflect.Type;

public class GsonUtil {

	/**
	 * 把联网返回 {"message":{"head":…,"body":…}} 按 type（BaseResponseBean&lt;T&gt;）解析，返回 body（T）
	 */
	public static Object unifiedProcessToBean(String json, Type type) {
		BaseResponseBean<?> bean = new Gson().fromJson(json, type);
		return bean.getMessage().getBody();
	}
}
