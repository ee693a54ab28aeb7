package com.valtevio.ad.ydadlib.nativead;

/**
 * Image size asked of the SDK for a native ad, in dp.
 */
public class YunNativeAdSize {
    public int widthInDp;
    public int heightInDp;

    private YunNativeAdSize(Builder builder) {
        widthInDp = builder.widthInDp;
        heightInDp = builder.heightInDp;
    }

    @Override
    public String toString() {
        return "YunNativeAdSize{widthInDp=" + widthInDp + ", heightInDp=" + heightInDp + "}";
    }

    /**
     * Defaults to the 640 x 320 image the banner requests.
     */
    public static class Builder {
        private int widthInDp = 640;
        private int heightInDp = 320;

        public YunNativeAdSize build() {
            return new YunNativeAdSize(this);
        }
    }
}
