/*
 * Turns the JSON text of an update-check response into a CheckEnty, with one Components object for
 * each element of the "components" array. Callers go through getInstands, which hands out one
 * lazily created shared instance. Each field is copied only when its key is present, so absent
 * keys leave the entity's values unset. getString converts non-string JSON values such as numbers
 * to their text form.
 */
package com.huawei.aw600.upgrade.huawei.paser;

import com.huawei.aw600.upgrade.huawei.enty.CheckEnty;
import com.huawei.aw600.upgrade.huawei.enty.Components;
import com.gallavik.basecomm.util.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON
 */
public class PaseJson {

    /**
     * Set on the first getInstands call and reused afterwards.
     */
    public static PaseJson instand;

    private String tag = PaseJson.class.getSimpleName();

    private PaseJson() {
    }

    public static PaseJson getInstands() {
        if (null == instand) {
            instand = new PaseJson();
        }
        return instand;
    }

    /**
     * 解析数据
     */
    public CheckEnty paseDowloadUrl(String text) {
        // Stays null when the text does not parse as JSON, so callers must handle a null result.
        CheckEnty enty = null;
        try {
            // A JSONException thrown after enty has been created still returns that enty as far as
            // it was filled. For example, {"status":"0","components":"x"} sets status, then
            // getJSONArray throws, and the result has a status but no components.
            JSONObject object = new JSONObject(text);
            if (null != object) {
                enty = new CheckEnty();
                if (object.has("status")) {
                    enty.setStatus(object.getString("status"));
                }
                if (object.has("components")) {
                    // 解析数据
                    JSONArray components = object.getJSONArray("components");
                    ArrayList<Components> listC = new ArrayList<Components>();
                    // An empty array still yields an empty list, which is set on the entity.
                    if (null != components && components.length() > 0) {
                        for (int i = 0; i < components.length(); i++) {
                            Components c = new Components();
                            // Throws JSONException if an element is not an object, which ends the
                            // whole parse at the catch.
                            JSONObject json = components.getJSONObject(i);
                            if (null != json) {
                                if (json.has("url")) {
                                    c.setUrl(json.getString("url"));
                                }
                                if (json.has("name")) {
                                    c.setName(json.getString("name"));
                                }
                                if (json.has("version")) {
                                    c.setVersion(json.getString("version"));
                                }
                                if (json.has("versionID")) {
                                    c.setVersionID(json.getString("versionID"));
                                }
                                if (json.has("description")) {
                                    c.setDescription(json.getString("description"));
                                }
                                if (json.has("createTime")) {
                                    c.setCreateTime(json.getString("createTime"));
                                }
                            }
                            // Added even when none of the known keys are present, so a list entry
                            // can have all fields unset.
                            listC.add(c);
                        }
                    }
                    enty.setComponents(listC);
                }
                if (object.has("autoPollingCycle")) {
                    enty.setAutoPollingCycle(object.getString("autoPollingCycle"));
                }
                if (object.has("maxNetDefault")) {
                    enty.setMaxNetDefault(object.getString("maxNetDefault"));
                }
                if (object.has("maxNet2G")) {
                    enty.setMaxNet2G(object.getString("maxNet2G"));
                }
                if (object.has("maxNet3G")) {
                    enty.setMaxNet3G(object.getString("maxNet3G"));
                }
                if (object.has("maxNet4G")) {
                    enty.setMaxNet4G(object.getString("maxNet4G"));
                }
                if (object.has("forcedupdate")) {
                    enty.setForcedupdate(object.getString("forcedupdate"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Logs the raw response text together with the exception so the failing input can be
            // seen.
            LogUtils.writeToSDUpdata(tag,
                "检测数据解析异常：" + LogUtils.exToString(e) + "\n" + text);
        }
        return enty;
    }
}
