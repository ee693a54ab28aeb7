package com.github.gzuliyujiang.oaid;

/**
 * Stand-in for the OAID library's IGetter: the answer of DeviceID.getOAID.
 */
public interface IGetter {
    void onOAIDGetComplete(String oaid);

    void onOAIDGetError(Exception error);
}
