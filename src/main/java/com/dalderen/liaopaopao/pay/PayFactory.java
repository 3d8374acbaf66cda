/*
 * Singleton, created on first use, that maps a pay type code to a PayInterface channel.
 */
package com.dalderen.liaopaopao.pay;

import com.dalderen.liaopaopao.net.PayInterface;

public class PayFactory {
    private static volatile PayFactory instance;

    public static PayFactory getInstance() {
        if (instance == null) {
            synchronized (PayFactory.class) {
                if (instance == null) {
                    instance = new PayFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 12 微信支付, 13 支付宝; any other type has no channel.
     */
    public PayInterface getPayByTpe(int type) {
        // WeChat gives the shared PayWX instance; Alipay gives a new PayAli on each call, so its
        // activity and callback belong to one request.
        switch (type) {
            case 12:
                return PayWX.getInstance();
            case 13:
                return new PayAli();
        }
        return null;
    }
}
