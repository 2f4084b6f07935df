/*
 * Static helpers that parse server JSON replies, read single fields with fallback values, turn
 * objects and arrays into maps, and store a string in an app-private file. Replies are mostly
 * shaped as {"message":{"head":...,"body":...}}; most readers parse the raw text, walk to
 * message.body and catch JSONException, returning a default such as 0, "" or null and printing
 * only when Constants.isLog is true. getMessage and getMessageInt use head.resCode to choose
 * between head and body, then delegate to getString, getInt and JSonGetbusiCode.
 * jsonGetSplashImage and JSonToVersionReview copy reply fields into a SplashImage or into static
 * fields of Constants. saveJSonFile and loadJSonFile are a pair: loadJSonFile can only read back
 * what saveJSonFile wrote.
 */
package com.selsalio.company.utils;

import android.content.Context;

import com.selsalio.company.data.SplashImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSonAPI {
	int messageid = 0;

	public JSonAPI(int id) {
		messageid = id;
	}

	/**
	 * 
	 * @category 开机画面判定
	 */
	public static SplashImage jsonGetSplashImage(String info) {
		// Returns a filled SplashImage only when message.body.hasNewImg is true and all five
		// string fields are present. A false flag, a missing key or bad JSON yields null, so
		// callers must null-check the result before reading its fields.
		SplashImage splashImage = new SplashImage();
		try {
			JSONObject json = new JSONObject(info);
			JSONObject message = json.getJSONObject("message");
			JSONObject body = (JSONObject) message.get("body");
			splashImage.hasNewImage = body.getBoolean("hasNewImg");
			if (!splashImage.hasNewImage) {
				splashImage = null;
			} else {
				splashImage.description = body.getString("description");
				splashImage.endDate = body.getString("endDate");
				splashImage.startDate = body.getString("startDate");
				splashImage.ImgUrl = body.getString("imgUrl");
				splashImage.imgtimeid = body.getString("timeId");
			}
		} catch (JSONException jse) {
			if (Constants.isLog == true)
				jse.printStackTrace();
			splashImage = null;
		}
		return splashImage;
	}

	/**
	 * 
	 * @category 版本信息解析
	 */
	public static void JSonToVersionReview(String info) {
		// Results go into static fields of Constants, not a return value. newVersion is written
		// before isUpdate is checked, so it is set even when no update is offered. If a later key
		// is missing, the exception leaves the fields written before it in place.
		try {
			JSONObject json = new JSONObject(info);
			JSONObject message = json.getJSONObject("message");
			JSONObject body = (JSONObject) message.get("body");
			Constants.newVersion = body.getString("newVerison");// 获取最新版本
			// isUpdate and isMust are compared with the literal strings "y" and "n". Any other
			// value leaves haveNewVersion, or isMust, at whatever it held before the call.
			if (body.getString("isUpdate").equals("y")) {
				Constants.haveNewVersion = true;
				if (body.getString("isMust").equals("y")) {
					Constants.isMust = true;
				} else if (body.getString("isMust").equals("n")) {
					Constants.isMust = false;
				}
				Constants.newVerTitle = body.getString("title");// 赋值最新版本标题
				Constants.description = body.getString("note");// 赋值最新版本描述
				Constants.newVersionUrl = body.getString("downUrl");// 赋予下载地址
			} else if (body.getString("isUpdate").equals("n")) {
				Constants.haveNewVersion = false;
			}
		} catch (JSONException jse) {
			if (Constants.isLog == true)
				jse.printStackTrace();
		}
	}

	/**
	 * 
	 * @category 判断集合大小
	 */
	public static int getArrayJSonSize(String info, String listInfo) {
		// Every exception is swallowed, so a parse error, a missing key or a non-array value all
		// give 0. An empty array also gives 0, so a result of 0 does not tell these cases apart.
		int num = 0;
		try {
			JSONObject json = new JSONObject(info);
			JSONObject message = json.getJSONObject("message");
			JSONObject body = (JSONObject) message.get("body");
			JSONArray array = body.getJSONArray(listInfo);
			if (array != null)
				num = array.length();
		} catch (Exception e) {

		}
		return num;
	}

	/**
	 * 
	 * @category 获取body中集合的字符串
	 */
	public static String getJSonKeyArrayBody(String info, String listInfo) {
		// Returns the JSON text of the array, for example "[{\"id\":1}]", or "" on any failure.
		String body = "";
		try {
			JSONObject json = new JSONObject(info);
			JSONObject message = json.getJSONObject("message");
			JSONObject body2 = (JSONObject) message.get("body");
			body = body2.getJSONArray(listInfo).toString();
		} catch (Exception e) {

		}
		return body;
	}

	/**
	 * Joins the "content" string of each element of the top-level "list" with no separator:
	 * {"list":[{"content":"ab"},{"content":"c"}]} gives "abc". getString yields the array's JSON
	 * text, which is then parsed again. A missing key or an element that is not an object returns
	 * null rather than a partial string.
	 */
	public static String JSonToInfo(String info) throws JSONException {
		try {
			JSONObject json = new JSONObject(info);
			String json2 = json.getString("list");
			StringBuffer ticBuff = new StringBuffer(); // 声明一个可追加
			JSONArray jsonArray = new JSONArray(json2);
			int num = 0;
			while (num != jsonArray.length()) {
				JSONObject ticket = jsonArray.getJSONObject(num);
				ticBuff.append(ticket.getString("content"));
				num++;
			}
			return ticBuff.toString();
		} catch (JSONException jse) {
			if (Constants.isLog == true)
				jse.printStackTrace();
			return null;
		}
	}

	/**
	 * 
	 * @category 获取String参数
	 */
	public static String getJSonString(JSONObject jsonObject, String string) {
		// A missing key gives "" rather than null. The three-argument overload lets the caller
		// choose that fallback.
		String jsonString = "";
		try {
			jsonString = jsonObject.getString(string);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getJSonString error = " + string);
		}
		return jsonString;
	}

	/**
	 * 
	 * @category 获取String参数
	 */
	public static String getJSonString(JSONObject jsonObject, String string, String defvalue) {
		String jsonString = defvalue;
		try {
			jsonString = jsonObject.getString(string);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getJSonString error = " + string);
		}
		return jsonString;
	}

	/**
	 * @category 获取double参数
	 */
	public static double getJSonDouble(JSONObject jsonObject, String string) {
		// The fallback is 0.0, so a stored 0.0 and an absent key look the same. Use the
		// three-argument overload to pass a default that can be told apart.
		double num = 0.0;
		try {
			num = jsonObject.getDouble(string);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getJSonInt error = " + string);
		}
		return num;
	}

	/**
	 * @category 获取long参数
	 */
	public static long getJSonLong(JSONObject jsonObject, String string, long def) {
		// def comes back unchanged when the key is absent or its value cannot be read as a long.
		long num = def;
		try {
			num = jsonObject.getLong(string);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getJSonInt error = " + string);
		}
		return num;
	}

	/**
	 * @category 获取double参数
	 */
	public static double getJSonDouble(JSONObject jsonObject, String string, double def) {
		double num = def;
		try {
			num = jsonObject.getDouble(string);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getJSonInt error = " + string);
		}
		return num;
	}

	/**
	 * 
	 * @category 获取int参数
	 */
	public static int getJSonInt(JSONObject jsonObject, String string) {
		// Gives 0 when the key is missing or its value cannot be read as an int.
		int num = 0;
		try {
			num = jsonObject.getInt(string);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getJSonInt error = " + string);
		}
		return num;
	}

	/**
	 * 
	 * @category 获取int参数
	 */
	public static int getJSonInt(JSONObject jsonObject, String string, int def) {
		int num = def;
		try {
			num = jsonObject.getInt(string);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getJSonInt error = " + string);
		}
		return num;
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param file
	 *            文件名
	 * @return JSon String
	 */
	public static String loadJSonFile(Context context, String file) {
		// Reads the whole file into memory in 1024-byte chunks, then deserializes it with
		// ObjectInputStream. The file must therefore hold a serialized String written by
		// saveJSonFile: plain JSON text fails the stream header check. That case, a missing file,
		// an I/O error or a stored object that is not a String all end in null.
		try {
			FileInputStream fis = context.openFileInput(file);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count = 0;
			while ((count = fis.read(buffer)) != -1) {
				baos.write(buffer, 0, count);
			}
			fis.close();
			baos.close();
			ByteArrayInputStream dais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream instream = new ObjectInputStream(dais);
			return (String) instream.readObject();
		} catch (Exception e) {
			if (Constants.isLog == true)
				System.out.println("loadJSonFile error = " + e.toString());
		}
		return null;
	}

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param jsonStr
	 *            JSon String
	 * @param file
	 *            文件名
	 */
	public static void saveJSonFile(Context context, String jsonStr, String file) {
		try {
			// The string is first serialized with ObjectOutputStream into a memory buffer. If that
			// fails, the method returns before opening the file, so an existing file is left as it
			// was.
			ByteArrayOutputStream dos = new ByteArrayOutputStream();
			try {
				ObjectOutputStream objstream = new ObjectOutputStream(dos);
				objstream.writeObject(jsonStr);
			} catch (IOException e) {
				if (Constants.isLog == true)
					e.printStackTrace();
				return;
			}
			ByteArrayInputStream dais = new ByteArrayInputStream(dos.toByteArray());
			// MODE_PRIVATE replaces any existing file of that name, private to this app. The
			// finally block closes the stream even when a write fails; write errors are only
			// logged.
			FileOutputStream fos = context.openFileOutput(file, Context.MODE_PRIVATE);
			byte[] buffer = new byte[1024];
			int count = 0;
			try {
				while ((count = dais.read(buffer)) != -1) {
					fos.write(buffer, 0, count);
				}
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			if (Constants.isLog == true)
				e.printStackTrace();
		}
	}

	/**
	 * Copies each top-level key into a HashMap with its raw org.json value, so nested objects stay
	 * JSONObject or JSONArray and are not converted. Invalid JSON returns null, while "{}" returns
	 * an empty map.
	 */
	public static Map<String, Object> getMap(String jsonString) {
		JSONObject jsonObject;
		Map<String, Object> valueMap = null;
		try {
			jsonObject = new JSONObject(jsonString);
			// Iterator的实例带有关联的集合，通过Iterator接口，可以逐一获取集合中的对象，或是移除对象。
			valueMap = new HashMap<String, Object>();
			Iterator<String> keyIter = jsonObject.keys();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				Object value = jsonObject.get(key);
				valueMap.put(key, value);
			}
		} catch (JSONException e) {
			if (Constants.isLog == true)
				e.printStackTrace();
		}
		return valueMap;
	}

	/**
	 * Finds the code of the first {code,name} entry whose name and city contain one another. A
	 * null or empty city returns "" without parsing. No match returns null, and so does a parse
	 * error or a bad entry met before a match.
	 */
	public static String getCityMap(String jsonString, String city) {
		JSONArray array;
		Map<String, String> valueMap = null;
		try {
			String code = null;
			if (city == null || city.equals("")) {
				code = "";
			} else {
				array = new JSONArray(jsonString);
				valueMap = new HashMap<String, String>();
				for (int i = 0; i < array.length(); i++) {
					String temp = array.getJSONObject(i).getString("code");
					String name = array.getJSONObject(i).getString("name");
					// 名称互相包含即视为匹配
					if (name.contains(city) || city.contains(name)) {
						// Example: city "Springfield City" matches an entry named "Springfield"
						// because city contains name, and the reverse also matches. The loop stops
						// at the first hit, so array order decides between overlapping names.
						code = temp;
						break;
					}
				}
			}
			return code;
		} catch (JSONException e) {
			if (Constants.isLog == true)
				e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds a name-to-code map; a repeated name keeps the code of its last entry. Bad JSON at the
	 * start returns null, but a bad entry part way through returns the entries read so far.
	 */
	public static Map<String, String> getCityMap(String jsonString) {
		JSONArray array;
		Map<String, String> valueMap = null;
		try {
			array = new JSONArray(jsonString);
			valueMap = new HashMap<String, String>();
			for (int i = 0; i < array.length(); i++) {
				String code = array.getJSONObject(i).getString("code");
				String name = array.getJSONObject(i).getString("name");
				valueMap.put(name, code);
			}
		} catch (JSONException e) {
			if (Constants.isLog == true)
				e.printStackTrace();
		}
		return valueMap;
	}

	/**
	 * Turns {"a":[1,2],"b":[]} into "a" mapped to {1,2} and "b" mapped to an empty int array. Each
	 * value is read as a string and parsed again as an array, and each element is cast to Integer,
	 * so values must be arrays of whole numbers. A JSONException part way through returns the keys
	 * completed before it.
	 */
	public static Map<String, int[]> getIntArrayMap(String jsonString) {
		JSONObject jsonObject;
		Map<String, int[]> valueMap = null;
		try {
			jsonObject = new JSONObject(jsonString);
			valueMap = new HashMap<String, int[]>();
			Iterator<String> keyIter = jsonObject.keys();
			while (keyIter.hasNext()) {
				String key = keyIter.next();
				String value = jsonObject.getString(key);
				JSONArray ja = new JSONArray(value);
				int[] index = new int[ja.length()];
				for (int i = 0; i < ja.length(); i++) {
					index[i] = (Integer) ja.get(i);
				}
				valueMap.put(key, index);
			}
		} catch (JSONException e) {
			if (Constants.isLog == true)
				e.printStackTrace();
		}
		return valueMap;
	}

	/**
	 * Merges every object in the array into one map: [{"a":1},{"a":2,"b":3}] gives a=2 and b=3,
	 * because later objects overwrite earlier keys. An element that is not an object stops the
	 * walk and returns what was merged so far. The map is created before any step that can throw,
	 * so the result is never null.
	 */
	public static Map<String, Object> getMap(JSONArray jsonArray) {
		JSONObject jsonObject;
		Map<String, Object> valueMap = null;
		try {
			valueMap = new HashMap<String, Object>();
			int num = 0;
			while (num != jsonArray.length()) {
				jsonObject = jsonArray.getJSONObject(num);
				// Iterator的实例带有关联的集合，通过Iterator接口，可以逐一获取集合中的对象，或是移除对象。
				Iterator<String> keyIter = jsonObject.keys();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					Object value = jsonObject.get(key);
					valueMap.put(key, value);
				}
				num++;
			}
		} catch (JSONException e) {
			if (Constants.isLog == true)
				e.printStackTrace();
		}
		return valueMap;
	}

	/**
	 * @category 获取code
	 */
	public static String JSonGetCode(String response) {
		// The literal reply "error", an unparsable reply and a missing resCode all map to "error".
		// Callers therefore compare against a single value whether the reply was that marker or
		// malformed.
		String recode = "";
		try {
			if (response.equals("error")) {
				recode = "error";
			} else {
				JSONObject json = new JSONObject(response);
				recode = json.getString("resCode");
			}
		} catch (JSONException e) {
			recode = "error";
			if (Constants.isLog == true)
				System.out.println("JSonGetCode error = " + e.toString());
		}
		return recode;
	}

	/**
	 * @category 获取code
	 */
	public static String JSonGetbusiCode(String response) {
		// Same rules as JSonGetCode, but reads the top-level busiCode.
		String recode = "";
		try {
			if (response.equals("error")) {
				recode = "error";
			} else {
				JSONObject json = new JSONObject(response);
				recode = json.getString("busiCode");
			}
		} catch (JSONException e) {
			recode = "error";
			if (Constants.isLog == true)
				e.printStackTrace();
		}
		return recode;
	}

	/**
	 * @category 获取code
	 */
	public static String JSonGetbusiCode(JSONObject json, String msg) {
		// Gives "error" when the key is absent. getMessage and getMessageInt rely on this: a head
		// without resCode fails their success test and routes the read to head.
		String recode = "";
		try {
			recode = json.getString(msg);
		} catch (JSONException e) {
			recode = "error";
			if (Constants.isLog == true)
				System.out.println("JSonGetbusiCode error = " + e.toString());
		}
		return recode;
	}

	/**
	 * @category 从json中获取页码
	 */
	public static int JSonGetPageNum(String response, String msg) {
		// Reads an int named msg from message.body, or 0 on any failure.
		int pageNum = 0;
		try {
			JSONObject json = new JSONObject(response);
			JSONObject message = json.getJSONObject("message");
			JSONObject body = (JSONObject) message.get("body");
			pageNum = body.getInt(msg);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("JSonGetPageNum error = " + e.toString());
		}
		return pageNum;
	}

	/**
	 * 
	 * @category 获取timeId
	 */
	public static long JSonTimeID(String response) {
		// timeId is read from the top level of the reply, not from message.body; the result is 0
		// on failure.
		long tiemID = 0;
		try {
			JSONObject json = new JSONObject(response);
			tiemID = json.getLong("timeId");
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("JSonTimeID error = " + e.toString());
		}
		return tiemID;
	}

	/**
	 * 
	 * @category 获取body中的status
	 */
	public static int getStatusSwitich(String response) {
		// status is read from message.body, with 0 when it is absent or the reply cannot be
		// parsed.
		int status = 0;
		try {
			JSONObject json = new JSONObject(response);
			JSONObject message = json.getJSONObject("message");
			JSONObject body = (JSONObject) message.get("body");
			status = body.getInt("status");
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getStatusSwitich error = " + e.toString());
		}
		return status;
	}

	/**
	 * Reads an int named msg from one of three places. When message holds head or body,
	 * head.resCode decides: "0", "000000" or any code ending in "00" (such as "200") reads from
	 * body. Any other code (such as "401", or "error" when resCode is absent) reads from head. If
	 * message is missing, has neither key, or lacks one of the pair, the field is read from the
	 * top level. def comes back when nothing is found.
	 */
	public static int getMessageInt(String response, String msg, int def) {
		int data = def;
		try {
			JSONObject json = new JSONObject(response);
			try {
				JSONObject message = json.getJSONObject("message");
				boolean _head = false;
				Iterator<String> keyIter = message.keys();
				// The scan only checks that at least one of head or body exists. The two lookups
				// below need both, so a missing one throws into the inner catch, which falls back
				// to the top level.
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					if (key.equals("body")) {
						_head = true;
						break;
					} else if (key.equals("head")) {
						_head = true;
						break;
					}
				}
				if (_head) {
					JSONObject headjson = (JSONObject) message.get("head");
					JSONObject bodyjson = (JSONObject) message.get("body");
					String recode = JSonGetbusiCode(headjson, "resCode");
					// 如果判定成功
					if (recode.equals("0") || recode.equals("000000") || recode.endsWith("00")) {
						data = getInt(bodyjson, msg, data);
					} else {
						data = getInt(headjson, msg, data);
					}
				} else {
					data = getInt(response, msg, data);
				}
			} catch (JSONException e) {
				data = getInt(response, msg, data);
			}
		} catch (JSONException e) {
			if (Constants.isLog == true)
				e.printStackTrace();
		}
		return data;
	}

	/**
	 * Same routing as getMessageInt, but for a string field, returning def when nothing is found.
	 */
	public static String getMessage(String response, String msg, String def) {
		String data = def;
		try {
			JSONObject json = new JSONObject(response);
			try {
				JSONObject message = json.getJSONObject("message");
				boolean _head = false;
				Iterator<String> keyIter = message.keys();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					if (key.equals("body")) {
						_head = true;
						break;
					} else if (key.equals("head")) {
						_head = true;
						break;
					}
				}
				if (_head) {
					JSONObject headjson = (JSONObject) message.get("head");
					JSONObject bodyjson = (JSONObject) message.get("body");
					String recode = JSonGetbusiCode(headjson, "resCode");
					// 如果判定成功
					if (recode.equals("0") || recode.equals("000000") || recode.endsWith("00")) {
						data = getString(bodyjson, msg, data);
					} else {
						data = getString(headjson, msg, data);
					}
				} else {
					data = getString(response, msg, data);
				}
			} catch (JSONException e) {
				data = getString(response, msg, data);
			}
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getMessage error = " + e.toString());
		}
		return data;
	}

	/**
	 * Same routing again, with "" as the fallback, through the getString overloads that take no
	 * default.
	 */
	public static String getMessage(String response, String msg) {
		String data = "";
		try {
			JSONObject json = new JSONObject(response);
			try {
				JSONObject message = json.getJSONObject("message");
				boolean _head = false;
				Iterator<String> keyIter = message.keys();
				while (keyIter.hasNext()) {
					String key = keyIter.next();
					if (key.equals("body")) {
						_head = true;
						break;
					} else if (key.equals("head")) {
						_head = true;
						break;
					}
				}
				if (_head) {
					JSONObject headjson = (JSONObject) message.get("head");
					JSONObject bodyjson = (JSONObject) message.get("body");
					String recode = JSonGetbusiCode(headjson, "resCode");
					// 如果判定成功
					if (recode.equals("0") || recode.equals("000000") || recode.endsWith("00")) {
						data = getString(bodyjson, msg);
					} else {
						data = getString(headjson, msg);
					}
				} else {
					data = getString(response, msg);
				}
			} catch (JSONException e) {
				data = getString(response, msg);
			}
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getMessage error = " + e.toString());
		}
		return data;
	}

	/**
	 * Lowest-level int reader used by getMessageInt; def is returned when the key is missing.
	 */
	public static int getInt(JSONObject jsonObject, String info, int def) {
		int info1 = def;
		try {
			info1 = jsonObject.getInt(info);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getInt error = " + e.toString());
		}
		return info1;
	}

	public static String getString(JSONObject jsonObject, String info, String def) {
		String info1 = def;
		try {
			info1 = jsonObject.getString(info);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getString error = " + e.toString());
		}
		return info1;
	}

	public static boolean getBoolean(JSONObject jsonObject, String info, boolean def) {
		boolean info1 = def;
		try {
			info1 = jsonObject.getBoolean(info);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getBoolean error = " + e.toString());
		}
		return info1;
	}

	public static String getString(JSONObject jsonObject, String info) {
		String info1 = "";
		try {
			info1 = jsonObject.getString(info);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getString error = " + e.toString());
		}
		return info1;
	}

	/**
	 * Parses the raw text on every call, so reading several fields this way parses the whole reply
	 * each time. Gives "" for bad JSON or a missing key.
	 */
	public static String getString(String jsonObject, String info) {
		String info1 = "";
		try {
			JSONObject json = new JSONObject(jsonObject);
			info1 = json.getString(info);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getString error = " + e.toString());
		}
		return info1;
	}

	/**
	 * Same as the string form, but parses and reads an int, keeping def on failure.
	 */
	public static int getInt(String jsonObject, String info, int def) {
		int info1 = def;
		try {
			JSONObject json = new JSONObject(jsonObject);
			info1 = json.getInt(info);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getInt error = " + e.toString());
		}
		return info1;
	}

	/**
	 * Reads the value with getDouble and returns a double, keeping def on failure.
	 */
	public static double getFloat(String jsonObject, String info, double def) {
		double info1 = def;
		try {
			JSONObject json = new JSONObject(jsonObject);
			info1 = json.getDouble(info);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getFloat error = " + e.toString());
		}
		return info1;
	}

	public static String getString(String jsonObject, String info, String def) {
		String info1 = def;
		try {
			JSONObject json = new JSONObject(jsonObject);
			info1 = json.getString(info);
		} catch (JSONException e) {
			if (Constants.isLog == true)
				System.out.println("getString error = " + e.toString());
		}
		return info1;
	}

	public static String getDecimalFormat(float target) {
		// Always two decimals, so 3.14159f gives "3.14" and 2f gives "2.00". The decimal separator
		// follows the default locale.
		DecimalFormat myFormat = new DecimalFormat("0.00");
		return myFormat.format(target);
	}

	/**
	 * Removes every comma, then trims: " 1,234 " becomes "1234".
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		String regEx = "[,]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}

	/**
	 * Returns message.body re-serialized as JSON text, or "" when either level is missing or the
	 * text is not JSON.
	 */
	public static String getBody(String info) {
		try {
			JSONObject json = new JSONObject(info);
			JSONObject desc = json.getJSONObject("message").getJSONObject("body");
			return desc.toString();
		} catch (JSONException jse) {
			if (Constants.isLog == true)
				jse.printStackTrace();
			return "";
		}
	}

}
