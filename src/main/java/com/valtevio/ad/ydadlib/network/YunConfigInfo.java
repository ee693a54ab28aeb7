package com.valtevio.ad.ydadlib.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The config server's reply: {"code":..,"msg":..,"server_time":..,"data":{..}}. The same JSON is
 * saved as files/ServerResponse and bundled as assets/ServerResponse.json.
 */
public class YunConfigInfo {
    private int code;
    private long serverTime;
    private YunData yunData;

    /**
     * Throws IllegalArgumentException when the text is not a JSON object.
     */
    public static YunConfigInfo parseJson(String json) {
        try {
            JSONObject root = new JSONObject(json);
            YunConfigInfo info = new YunConfigInfo();
            info.code = root.optInt("code");
            info.serverTime = root.optLong("server_time");
            JSONObject data = root.optJSONObject("data");
            if (data != null) {
                info.yunData = new YunData(data);
            }
            return info;
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad config json", e);
        }
    }

    public int getCode() {
        return code;
    }

    public long getServerTime() {
        return serverTime;
    }

    /**
     * Null when the reply has no data object.
     */
    public YunData getYunData() {
        return yunData;
    }
}
