package com.changwansk.sdkwrapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game wrapper SDK's config: the wrapper JSON config (which ad position each
 * slot key names, layouts, choice codes), read once from the file named by the system property
 * "sdkwrapper.config" (default stubs/sdkwrapper-config.json), the no-ads switch and the banner
 * parameters.
 */
public class SDKWrapperConfig {
    private static SDKWrapperConfig sInstance = new SDKWrapperConfig();
    private JSONObject mJsonObject;
    private boolean mNoAds;
    private BannerParams mBannerParams;

    private SDKWrapperConfig() {
        String path = System.getProperty("sdkwrapper.config", "stubs/sdkwrapper-config.json");
        try {
            mJsonObject = new JSONObject(FileUtils.readFileContent(path));
        } catch (JSONException e) {
            throw new IllegalStateException("no wrapper config at " + path, e);
        }
    }

    public static SDKWrapperConfig getInstance() {
        return sInstance;
    }

    /**
     * The live config; changes made to it are seen by every reader.
     */
    public JSONObject getJsonObject() {
        return mJsonObject;
    }

    public boolean isNoAds() {
        return mNoAds;
    }

    public void setNoAds(boolean noAds) {
        mNoAds = noAds;
    }

    public void setBannerParams(BannerParams bannerParams) {
        mBannerParams = bannerParams;
    }

    public BannerParams getBannerParams() {
        return mBannerParams;
    }

    /**
     * The native banner parameters from the config's "nbnp" block; absent values read as 0.
     */
    public BannerParams getNBannerParams() {
        JSONObject nbnp = mJsonObject.optJSONObject("nbnp");
        if (nbnp == null) {
            nbnp = new JSONObject();
        }
        BannerParams p = new BannerParams();
        p.bannerGravity = nbnp.optInt("bannerGravity");
        p.feed_expressed_one_addHeight = nbnp.optInt("feed_expressed_one_addHeight");
        p.feed_expressed_two_addHeight = nbnp.optInt("feed_expressed_two_addHeight");
        p.feed_expressed_three_addHeight = nbnp.optInt("feed_expressed_three_addHeight");
        p.feed_expressed_four_addHeight = nbnp.optInt("feed_expressed_four_addHeight");
        p.feed_expressed_five_addHeight = nbnp.optInt("feed_expressed_five_addHeight");
        p.feed_expressed_six_addHeight = nbnp.optInt("feed_expressed_six_addHeight");
        return p;
    }
}
