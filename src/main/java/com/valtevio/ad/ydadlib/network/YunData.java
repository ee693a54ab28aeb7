package com.valtevio.ad.ydadlib.network;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The data object of the ad config: the vendor keys and the ad positions. Shows are counted in
 * memory on the positions.
 */
public class YunData {
    private String vendorAppId;
    private String vendorSecretKey;
    private String talkingDataKey;
    private String channel;
    private String uMengKey;
    private String uMengSecretKey;
    private List<YunAdPosition> adPositionList = new ArrayList<>();

    YunData(JSONObject data) {
        vendorAppId = data.optString("vendor_app_id");
        vendorSecretKey = data.optString("vendor_secret_key");
        talkingDataKey = data.optString("talking_data_key");
        channel = data.optString("channel");
        uMengKey = data.optString("umeng_key");
        uMengSecretKey = data.optString("umeng_secret_key");
        JSONArray positions = data.optJSONArray("positions");
        if (positions != null) {
            for (int i = 0; i < positions.length(); i++) {
                adPositionList.add(new YunAdPosition(positions.optJSONObject(i)));
            }
        }
    }

    public List<YunAdPosition> getAdPositionList() {
        return adPositionList;
    }

    /**
     * Null when the position id is unknown.
     */
    public YunAdPosition getAdPostionById(String positionId) {
        for (YunAdPosition position : adPositionList) {
            if (position.getPositionId().equals(positionId)) {
                return position;
            }
        }
        return null;
    }

    /**
     * The first position of the type, or "" when there is none.
     */
    public String getPositionIdByType(int type) {
        for (YunAdPosition position : adPositionList) {
            if (position.getType() == type) {
                return position.getPositionId();
            }
        }
        return "";
    }

    /**
     * True when the position is known and enabled.
     */
    public boolean isSlotEnabled(String positionId) {
        YunAdPosition position = getAdPostionById(positionId);
        return position != null && position.isEnabled();
    }

    /**
     * True when the slot is enabled and today's shows are under its day limit (0 = unlimited).
     */
    public boolean isDisplayAd(String positionId) {
        if (!isSlotEnabled(positionId)) {
            return false;
        }
        YunAdPosition position = getAdPostionById(positionId);
        return position.getDayLimits() == 0 || position.getCurrentShowCount() < position.getDayLimits();
    }

    /**
     * True when the slot is enabled and has a vendor position id to load.
     */
    public boolean shouldLoadAd(String positionId) {
        return isSlotEnabled(positionId) && !TextUtils.isEmpty(getAdPostionById(positionId).getVendorPositionId());
    }

    /**
     * Milliseconds; 0 when never shown or unknown.
     */
    public long getLastDisplayTime(String positionId) {
        YunAdPosition position = getAdPostionById(positionId);
        return position == null ? 0 : position.getLastDisplayTime();
    }

    public void updateLastDisplayTime(String positionId) {
        YunAdPosition position = getAdPostionById(positionId);
        if (position != null) {
            position.setLastDisplayTime(System.currentTimeMillis());
        }
    }

    public void updateCurrentShowCount(String positionId) {
        YunAdPosition position = getAdPostionById(positionId);
        if (position != null) {
            position.increaseShowCount();
        }
    }

    public String getVendorAppId() {
        return vendorAppId;
    }

    public String getVendorSecretKey() {
        return vendorSecretKey;
    }

    public String getTalkingDataKey() {
        return talkingDataKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getUMengKey() {
        return uMengKey;
    }

    public String getUMengSecretKey() {
        return uMengSecretKey;
    }
}
