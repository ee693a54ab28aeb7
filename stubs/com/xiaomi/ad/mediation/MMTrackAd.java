package com.xiaomi.ad.mediation;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's tracking record of a shown ad. No bidding runs in
 * the stand-in, so the eCPM is 0.
 */
public class MMTrackAd {
    public int ecpm;
}
