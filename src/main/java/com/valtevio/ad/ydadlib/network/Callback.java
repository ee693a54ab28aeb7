package com.valtevio.ad.ydadlib.network;

/**
 * Answer of YunHttpManager.requestConfig: onSuccess with the parsed reply (whatever its code),
 * onFailure when the server can't be reached or read.
 */
public interface Callback {
    void onSuccess(YunConfigInfo data);

    void onFailure(Throwable t);
}
