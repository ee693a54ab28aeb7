package com.android.newstr.config;

/**
 * Full-screen video callbacks of one position (also used for the interstitial full-screen types
 * 15 and 24), keeping Common's entries and full-screen flag in step.
 */
public class FullListener {

    public void onFullScreenAdLoaded(String pos) {
        ModifyData.modifyDataLoaded(pos);
    }

    public void onFullScreenAdFailed(String pos) {
        ModifyData.modifyDataReload(pos);
    }

    public void onFullScreenAdShow(String pos) {
        ModifyData.modifyDataShow(pos);
        Common.getInstance().setShowingFv(true);
        Common.getInstance().setLastFvShowTime(System.currentTimeMillis());
    }

    public void onFullScreenAdVideoBarClick(String pos) {
    }

    public void onFullScreenAdVideoComplete(String pos) {
    }

    public void onFullScreenAdSkippedVideo(String pos) {
    }

    public void onFullScreenAdClose(String pos) {
        Common.getInstance().setShowingFv(false);
        ModifyData.modifyDataReload(pos);
    }

    public void onError(int code, String msg, String pos) {
        Common.getInstance().setShowingFv(false);
        ModifyData.modifyDataReload(pos);
    }
}
