/*
 * Builds and reads a device-info JSON of the shape {"date":[{...}]}. createMobileInfo fills one
 * string map with ids, app version, user agent, memory total and the non-null static fields of
 * android.os.Build, then serializes it with fastjson. getDeviceId reads terminal_ID back from the
 * first element of that same "date" array.
 */
package com.selsalio.company.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.JSonAPI;
import com.selsalio.company.utils.Tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备信息
 */
public class DeviceDataParser {

    /**
     * Returns null instead of throwing when the string is not JSON, lacks a "date" array, or that
     * array is empty.
     */
    private static JSONObject getFirstJSONObject(String jsonStr) {
        JSONObject jsonObject = null;
        try {
            JSONObject root = new JSONObject(jsonStr);
            JSONArray dateArray = root.getJSONArray("date");
            jsonObject = dateArray.getJSONObject(0);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Yields an empty string whenever getFirstJSONObject finds no object.
     */
    public static String getDeviceId(String jsonStr) {
        String result = "";
        try {
            JSONObject jsonObject = getFirstJSONObject(jsonStr);
            if (jsonObject != null) {
                result = JSonAPI.getString(jsonObject, "terminal_ID", "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;

    }

    public static String createMobileInfo(Context context) {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        Map<String, String> item = new HashMap<String, String>();
        item.put("terminal_ID", Constants.imeiStr);
        item.put("deviceID", Constants.DeviceID);

        // 1. 获取版本信息
        try {
            PackageManager pm = context.getPackageManager(); // 获得包管理器
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the literal text "null", so the key is
                // present whenever package info was found.
                String version = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                item.put("versionName", version); // 获得版本名
                item.put("versionCode", versionCode); // 获得版本号
            }

            // 2. 系统信息useragent
            String psU = Tools.getUserAgent(context);
            item.put("UserAgent", psU);
            String memTotal = Tools.getMemInfoIype(context, "MemTotal");
            item.put("MemTotal", memTotal);

            // 3. 取android系统其他信息 Build
            Field[] fields = Build.class.getDeclaredFields();

            for (Field field : fields) {
                try {
                    field.setAccessible(true);
                    String key = field.getName(); // 属性名
                    Object val=field.get(null); // 静态属性的值
                    if(val==null){
                        continue;
                    }
                    String value = val.toString();
                    item.put(key, value);
                } catch (Exception e) {

                }
            }
        } catch (PackageManager.NameNotFoundException e) { // 包名未找到异常

        }

        data.add(item);
        Map<String, List<Map<String, String>>> alldata = new HashMap<String, List<Map<String, String>>>();
        alldata.put("date", data);
        String json = JSON.toJSONString(alldata);
        return json;
    }

}
