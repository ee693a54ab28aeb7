package com.valtevio.ad.ydadlib.network;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * One ad position of the config, with the shows counted for it today and its last display time.
 */
public class YunAdPosition {
    private String positionId;
    private String vendorPositionId;
    private int type;
    private boolean enabled;
    private int adInterval;
    private int dayLimits;
    private float probability;
    private float dayClickRatio;
    private int currentShowCount;
    /** The day currentShowCount belongs to, see today(). */
    private int showCountDay;
    private long lastDisplayTime;

    YunAdPosition(JSONObject position) {
        positionId = position.optString("position_id");
        vendorPositionId = position.optString("vendor_position_id");
        type = position.optInt("type");
        enabled = position.optBoolean("enabled");
        adInterval = position.optInt("ad_interval");
        dayLimits = position.optInt("day_limits");
        probability = (float) position.optDouble("probability", 0);
        dayClickRatio = (float) position.optDouble("day_click_ratio", 0);
    }

    public String getPositionId() {
        return positionId;
    }

    /**
     * The comma-separated code ids of the MiMo SDK.
     */
    public String getVendorPositionId() {
        return vendorPositionId;
    }

    public int getType() {
        return type;
    }

    boolean isEnabled() {
        return enabled;
    }

    /**
     * Seconds to wait between two shows.
     */
    public int getAdInterval() {
        return adInterval;
    }

    /**
     * Shows allowed per day; 0 means unlimited.
     */
    public int getDayLimits() {
        return dayLimits;
    }

    /**
     * Shows counted today; a count from an earlier day reads 0.
     */
    public int getCurrentShowCount() {
        return showCountDay == today() ? currentShowCount : 0;
    }

    public float getProbability() {
        return probability;
    }

    public float getDayClickRatio() {
        return dayClickRatio;
    }

    long getLastDisplayTime() {
        return lastDisplayTime;
    }

    void setLastDisplayTime(long time) {
        lastDisplayTime = time;
    }

    void increaseShowCount() {
        currentShowCount = getCurrentShowCount() + 1;
        showCountDay = today();
    }

    /**
     * The local calendar day as year * 1000 + day of year.
     */
    private static int today() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }
}
