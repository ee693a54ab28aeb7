package com.xiaomi.ad.mediation;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's ad image: the address it is read from.
 */
public class MMAdImage {
    private final String mUrl;

    public MMAdImage(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
