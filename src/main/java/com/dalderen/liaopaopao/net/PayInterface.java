package com.dalderen.liaopaopao.net;

/**
 * A payment channel. goToPay takes the amount in fen as a string; the result goes to the
 * OnCallBack: true when paid, null when failed.
 */
public interface PayInterface {
    Object goToPay(String totalFee, OnCallBack onCallBack);

    void onCallBack(Object object);

    void cancelOrder();

    void queryOrder(String bean);
}
