/*
 * Stand-in for the ad network SDK (not served): result of an ad request.
 */
package com.zenmeno.adlibrary.port;

public interface IHttpFinishedListener {
    void onError(String error, int code);

    void onSuccess(Object result);
}
