package com.android.newstr.config;

/**
 * Interstitial callbacks of one position, keeping Common's entries in step; NtdListener shares
 * them.
 */
public class InterstitialListener {

    public void onAdLoaded(String pos) {
        ModifyData.modifyDataLoaded(pos);
    }

    public void onAdShow(String pos) {
        ModifyData.modifyDataShow(pos);
    }

    public void onAdClicked(String pos) {
    }

    public void onAdDissmiss(String pos) {
        ModifyData.modifyDataReload(pos);
    }

    /**
     * The message comes first, then the code.
     */
    public void onAdFailed(String msg, int code, String pos) {
        ModifyData.modifyDataReload(pos);
    }

    public void onError(int code, String msg, String pos) {
        ModifyData.modifyDataReload(pos);
    }
}
