package com.changwansk.sdkwrapper;

/**
 * Stand-in for the game wrapper SDK's native ad parameters: the position, the button flag, the
 * layout (gravity code as in BannerParams, sizes and margins in dp) and the native ad type passed
 * to PolySDK.
 */
public class NativeAdParams {
    String positionId;
    boolean buttonVisible;
    int gravity;
    int width;
    int height;
    int leftMargin;
    int topMargin;
    int rightMargin;
    int bottomMargin;
    int nativeAdType;

    public static class Builder {
        private final NativeAdParams p = new NativeAdParams();

        public Builder setPositionId(String positionId) {p.positionId = positionId; return this;}

        public Builder setButtonVisible(boolean buttonVisible) {p.buttonVisible = buttonVisible; return this;}

        public Builder setGravity(int gravity) {p.gravity = gravity; return this;}

        public Builder setWidth(int width) {p.width = width; return this;}

        public Builder setHeight(int height) {p.height = height; return this;}

        public Builder setLeftMargin(int leftMargin) {p.leftMargin = leftMargin; return this;}

        public Builder setTopMargin(int topMargin) {p.topMargin = topMargin; return this;}

        public Builder setRightMargin(int rightMargin) {p.rightMargin = rightMargin; return this;}

        public Builder setBottomMargin(int bottomMargin) {p.bottomMargin = bottomMargin; return this;}

        public Builder setNativeAdType(int nativeAdType) {p.nativeAdType = nativeAdType; return this;}

        public NativeAdParams build() {return p;}
    }
}
