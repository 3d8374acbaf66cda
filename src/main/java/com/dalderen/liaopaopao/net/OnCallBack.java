/*
 * Callback with one untyped result, used by the payment requests.
 */
package com.dalderen.liaopaopao.net;

public interface OnCallBack {
    void onCallBack(Object o);
}
