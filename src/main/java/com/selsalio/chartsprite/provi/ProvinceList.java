/*
 * Holds the province list parsed from a JSON reply and persists it as a saved object. load first
 * tries the saved copy; if reading it throws, it parses a bundled asset text file instead. save
 * writes the current object back under the same name. init replaces the list from message.body,
 * reading the time id and list under configurable keys. The lookup methods find entries by
 * position, exact name, exact code, loose name match, or checked flag.
 */
package com.selsalio.chartsprite.provi;

import android.content.Context;

import com.selsalio.company.utils.FileOperation;
import com.selsalio.company.utils.JSonAPI;
import com.selsalio.company.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProvinceList implements Serializable {

    /**
     * A fixed serialization version; changing it makes previously serialized instances
     * incompatible.
     */
    private static final long serialVersionUID = -15465650812304617L;

    private static final String filename = "provincelist";

    /**
     * Depending on the path taken this holds a Vector or an ArrayList; callers only see the List
     * interface.
     */
    List<Province> province = new Vector<Province>();
    /**
     * Stays "-2" until init stores a time id read from a reply.
     */
    private String timeId = "-2";

    public String key_timeId = "timeId";

    public String key_list = "provice";

    public ProvinceList() {
        province = new ArrayList<Province>();
    }

    public ProvinceList(final String keyTimeid, final String keyList) {
        this.key_timeId = keyTimeid;
        this.key_list = keyList;
        province = new Vector<Province>();
    }

    /**
     * Swaps the JSON keys before parsing. The new keys stay in effect for later init calls.
     */
    private void init(final String touzhujsonString, String keyTimeid,
                      String keyList) {
        this.key_timeId = keyTimeid;
        this.key_list = keyList;
        init(touzhujsonString);
    }

    public void init(final String touzhujsonString) {
        try {
            JSONObject objLmessage = new JSONObject(touzhujsonString);
            JSONObject objlbody = (JSONObject) objLmessage
                    .getJSONObject("message").get("body");
            JSonAPI.getJSonString(objlbody, key_timeId, "-1");
            setTimeId(JSonAPI.getJSonString(objlbody, key_timeId));
            // The list is replaced before parsing, so a reply whose list is missing, empty or "[]"
            // clears the previous provinces. A JSON error while reading the array keeps only the
            // entries added before it.
            province = new ArrayList<Province>();
            String pro = JSonAPI.getJSonString(objlbody, key_list);
            if (pro != null && !pro.equals("[]") && !pro.equals("")) {
                JSONArray resArray = new JSONArray(pro);
                province = new Vector<Province>();
                for (int i = 0; i != resArray.length(); i++) {
                    objlbody = resArray.getJSONObject(i);
                    Province c = new Province(objlbody);
                    province.add(c);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public String getTimeId() {
        return timeId;
    }

    public void setTimeId(String timeId) {
        this.timeId = timeId;
    }

    /**
     * Returns the names in list order; an empty list gives an empty array.
     */
    public String[] getProvinceName() {
        int size = size();
        String[] pro = new String[size];
        for (int i = 0; i < size; i++) {
            pro[i] = getProvinceName(i);
        }
        return pro;
    }

    public static ProvinceList load(final Context context) {
        return load(context, filename);
    }

    private static ProvinceList load(final Context context, String name) {
        return load(context, name, name + ".txt");
    }

    // 读取缓存失败时， 从asset里读取
    private static ProvinceList load(final Context context, String name,
                                     String txtname) {
        // Only an exception triggers the asset fallback. Whatever loadObject returns without
        // throwing, including null, is passed straight back.
        ProvinceList index = null;
        try {
            index = (ProvinceList) FileOperation.getInstance().loadObject(
                    context, name, false);
        } catch (Exception e) {
            e.printStackTrace();
            index = loadLocal(new ProvinceList(),
                    txtname);
        }
        return index;
    }

    // 从asset里读取
    public static ProvinceList loadLocal(ProvinceList o, String txtname) {
        // Parses the asset into the given instance using that instance's current keys, then
        // returns the same instance.
        String touzhujsonString = Tools.getFromAssets(txtname);
        o.init(touzhujsonString);
        return o;
    }

    public void save(final Context context) {
        save(context, filename);
    }

    private void save(final Context context, String name) {
        // Errors are printed and not rethrown, so callers cannot tell whether the save succeeded.
        try {
            FileOperation.getInstance()
                    .saveObject(context, name, this, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<Province> getProvinceList() {
        // Returns the live list, so changes made through it alter this object.
        return province;
    }

    public Province getProvince(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0 to size()-1. The code and name
        // getters below behave the same way.
        return province.get(position);
    }

    /**
     * 根据位置获取渠道编码
     *
     * @param index
     * @return
     */

    public String getProvinceCode(final int index) {
        return province.get(index).proCode;
    }

    public String getProvinceName(final int index) {
        return province.get(index).provinceName;
    }

    /**
     * 根据渠道名称获取渠道
     *
     * @param name
     * @return
     */
    public Province getProvinceByName(final String name) {
        // Returns the first exact, case-sensitive match, or null when none matches.
        for (Province z : province) {
            if (z.provinceName.equals(name)) {
                return z;
            }
        }
        return null;
    }

    /**
     * 根据渠道编码获取渠道
     *
     * @param code
     * @return
     */
    public Province getProvinceByCode(final String code) {
        for (Province z : province) {
            if (z.proCode.equals(code)) {
                return z;
            }
        }
        return null;
    }

    /**
     * Returns -1 for an empty query and -2 when nothing matches. Otherwise it returns the first
     * index whose name equals the query, contains it, or is contained in it. For example, with
     * entries ["A", "AB"], the query "AB" returns index 0 because "AB" contains "A". A null query
     * throws NullPointerException.
     */
    public int getProvinceIndex(final String cona) {
        if (!cona.equals("")) {
            int size = this.size();
            for (int i = 0; i < size; i++) {
                String conaitem = this.province.get(i).provinceName;
                if (conaitem.equals(cona) || conaitem.contains(cona)
                        || cona.contains(conaitem)) {
                    return i;
                }
            }
            return -2;
        } else {
            return -1;
        }
    }

    public int size() {
        return this.province.size();
    }

    public Province get(final int index) {
        return this.province.get(index);
    }

    public Province getSelectProvince() {
        // Returns the first entry with its checked flag set, skipping null entries; returns null
        // when none is checked.
        for (int i = 0; i < size(); i++) {
            if (province.get(i) != null && province.get(i).ischeck()) {
                return province.get(i);
            }
        }
        return null;
    }

    public int getSelectIndex() {
        // Same scan, but returns the position, or -1 when none is checked; -1 is also the value
        // ProvinceAdapter treats as no preselection.
        for (int i = 0; i < size(); i++) {
            if (province.get(i) != null && province.get(i).ischeck()) {
                return i;
            }
        }
        return -1;
    }
}
