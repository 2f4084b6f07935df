/*
 * Holds the signed-in account's details, parsed from a server reply, as one lazily created
 * process-wide instance. initAppData reads message.body and copies each field from it. The
 * permission and edition checks combine these fields with the global login state and local
 * configuration.
 */
package com.selsalio.chartsprite.data;

import com.selsalio.chartsprite.utils.AppConstants;
import com.selsalio.company.data.BaseUser;
import com.selsalio.company.utils.Constants;
import com.selsalio.company.utils.JSonAPI;
import com.selsalio.company.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class User extends BaseUser {

    private boolean access = false;

    /**
     * Access counts only while logged in, so an access flag left from an earlier parse is ignored
     * after logout.
     */
    public boolean isPermission() {
        if (!Constants.isDenglu()) {
            return false;
        }
        return access;
    }

    private String date = "";
    private String giveDays = "";
    private boolean giveType = false;

    @Override
    public void initAppData(String touzhujsonString) {
        try {
            JSONObject jsonObject = new JSONObject(touzhujsonString);
            // If message or body is missing, a JSONException is thrown before any field is
            // assigned; the exception is printed and every field keeps its old value.
            JSONObject jmessage = (JSONObject) jsonObject.getJSONObject("message");
            JSONObject jbody = (JSONObject) jmessage.get("body");
            userid = JSonAPI.getString(jbody, "userId", userid);
            mobile = JSonAPI.getString(jbody, "mobile", mobile);
            // giveDays, giveType and access pass fixed defaults ("0", "N"), while the other fields
            // pass their current value as the default.
            giveDays = JSonAPI.getString(jbody, "giveDays", "0");
            // Only the exact string "Y" sets the flag; "y" or "yes" give false.
            giveType = JSonAPI.getString(jbody, "giveType", "N").equals("Y");
            date = JSonAPI.getString(jbody, "date", date);
            access = JSonAPI.getString(jbody, "access", "N").equals("Y");
            provi = JSonAPI.getString(jbody, "provi", provi);
            channelType = JSonAPI.getString(jbody, "channelType", channelType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * volatile makes the double-checked locking in getInstance hand out a fully constructed
     * instance.
     */
    private static volatile User singleton;

    public static User getInstance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from creating two instances.
        if (singleton == null) {
            synchronized (User.class) {
                if (singleton == null) {
                    singleton = new User();
                }
            }
        }
        return singleton;
    }

    private String provi = "";
    private String channelType = "";

    public String getProvi() {
        return provi;
    }

    public void setProvi(String provi) {
        this.provi = provi;
    }

    public String getChannelType() {
        return channelType;
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public boolean isPersonalEdition() {
        // Any non-empty channel type other than "ZX" counts as personal edition. A null or empty
        // value defers to the local setting.
        if (channelType != null && !channelType.equals("")) {
            return !channelType.equals("ZX"); // 是否是个人版
        } else {
            return AppConstants.isPersonalEdition(); // 未返回渠道类型时用本地配置
        }
    }

    public String getDate() {
        return date;
    }

    /**
     * Returns the first space-separated piece of date; if splitting throws, the result is the
     * empty string.
     */
    public String getShowDate() {
        String s = "";
        try {
            s = (String) Tools.splits(date, " ", true).get(0);
        } catch (Exception e) {
        }
        return s;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean getGiveType() {
        return giveType;
    }

    public String getGiveDays() {
        return giveDays;
    }
}
