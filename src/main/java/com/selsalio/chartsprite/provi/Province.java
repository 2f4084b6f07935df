/*
 * One selectable province entry, built from a JSON object with "name" and "code" keys. A missing
 * key stops parsing at that point, so any field not yet read keeps its previous value (empty by
 * default).
 */
package com.selsalio.chartsprite.provi;

import com.selsalio.company.data.DialogListModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Province extends DialogListModel implements Serializable {
    /**
     * 渠道编码
     */
    public String proCode = "";
    /**
     * 渠道名称（城市）
     */
    public String provinceName = "";

    public Province(JSONObject department) {
        init(department);
    }

    public void init(JSONObject j) {
        try {
            provinceName = j.getString("name");
            proCode = j.getString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
