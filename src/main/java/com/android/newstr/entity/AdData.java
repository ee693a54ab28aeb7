/*
 * Holds the load and show state of one registered position; ModifyData, Manage and Common read and
 * write it through these accessors, and several entries may share a posId.
 */
package com.android.newstr.entity;

/**
 * One registered ad position with its load and show state. Times are in milliseconds, except
 * loadMinInterval, which is in seconds.
 */
public class AdData {
    private String posId;
    private String vendorId;
    /**
     * Set true by ModifyData.modifyDataLoaded and false by modifyDataShow, so it means a loaded ad
     * not yet used.
     */
    private boolean ready;
    private boolean enable;
    /**
     * Time of the last successful load, while lastloadtime marks every attempt.
     */
    private long lastSucLoadtime;
    private long lastloadtime;
    private long lastShowtime;
    /**
     * Load attempts since the last success; modifyDataLastloadtime adds one and modifyDataLoaded
     * resets it to 0.
     */
    private int loadTimes;
    /**
     * Manage.hideCenterNativeAd treats type 12 as a native ad.
     */
    private int adType;
    /**
     * True from a show until the position closes, fails or is hidden by Manage.hideCenterNativeAd.
     */
    private boolean showing;
    private String group;
    private Object listener;
    private int loadMinInterval;

    public String getPosId() {return posId;}

    public void setPosId(String posId) {this.posId = posId;}

    public String getVendorId() {return vendorId;}

    public void setVendorId(String vendorId) {this.vendorId = vendorId;}

    public boolean isReady() {return ready;}

    public void setReady(boolean ready) {this.ready = ready;}

    public boolean isEnable() {return enable;}

    public void setEnable(boolean enable) {this.enable = enable;}

    public long getLastSucLoadtime() {return lastSucLoadtime;}

    public void setLastSucLoadtime(long lastSucLoadtime) {this.lastSucLoadtime = lastSucLoadtime;}

    public long getLastloadtime() {return lastloadtime;}

    public void setLastloadtime(long lastloadtime) {this.lastloadtime = lastloadtime;}

    public long getLastShowtime() {return lastShowtime;}

    public void setLastShowtime(long lastShowtime) {this.lastShowtime = lastShowtime;}

    public int getLoadTimes() {return loadTimes;}

    public void setLoadTimes(int loadTimes) {this.loadTimes = loadTimes;}

    public int getAdType() {return adType;}

    public void setAdType(int adType) {this.adType = adType;}

    public boolean isShowing() {return showing;}

    public void setShowing(boolean showing) {this.showing = showing;}

    /**
     * The config key the position was registered under (e.g. "ntd2"); Manage.loadAd finds
     * entries by it.
     */
    public String getGroup() {return group;}

    public void setGroup(String group) {this.group = group;}

    /**
     * The newstr listener (RewardListener, FullListener, InterstitialListener or NtdListener)
     * matching adType.
     */
    public Object getListener() {return listener;}

    public void setListener(Object listener) {this.listener = listener;}

    public int getLoadMinInterval() {return loadMinInterval;}

    public void setLoadMinInterval(int loadMinInterval) {this.loadMinInterval = loadMinInterval;}
}
