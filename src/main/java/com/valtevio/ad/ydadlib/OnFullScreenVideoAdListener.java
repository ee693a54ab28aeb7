/*
 * Full-screen video callbacks, mirrored with a position id by FullListener; onError takes the code
 * before the message.
 */
package com.valtevio.ad.ydadlib;

public interface OnFullScreenVideoAdListener {
    void onFullScreenAdLoaded();

    void onFullScreenAdFailed();

    void onFullScreenAdShow();

    void onFullScreenAdVideoBarClick();

    void onFullScreenAdVideoComplete();

    void onFullScreenAdSkippedVideo();

    void onFullScreenAdClose();

    void onError(int code, String msg);
}
