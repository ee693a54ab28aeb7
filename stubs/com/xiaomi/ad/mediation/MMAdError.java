package com.xiaomi.ad.mediation;

/**
 * Stand-in for the Xiaomi MiMo mediation SDK's error. externalErrorCode is the code of the network
 * behind the mediation; the stand-in has none, so it stays 0.
 */
public class MMAdError {
    public int errorCode;
    public String errorMessage;
    public int externalErrorCode;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "MMAdError{errorCode=" + errorCode + ", errorMessage='" + errorMessage + "', externalErrorCode=" + externalErrorCode + "}";
    }
}
