package com.android.newstr.config;

/**
 * Native ad callbacks of one position: the same set as the interstitial's, kept in step with
 * Common's entries the same way.
 */
public class NtdListener extends InterstitialListener {
}
