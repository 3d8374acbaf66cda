package com.dalderen.liaopaopao.wxapi;

import android.util.Log;

import com.dalderen.liaopaopao.pay.PayWX;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * 微信支付的回调. WeChat answers PayWX's PayReq here (the intent is handed to the SDK as in
 * WXEntryActivity): a paid answer has PayWX ask the server about the order, any other cancels it.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d("---onPayFinish", "errCode = " + baseResp.errCode);
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                PayWX.getInstance().queryOrder(((PayResp) baseResp).prepayId);
            } else {
                PayWX.getInstance().cancelOrder();
            }
        }
        finish();
    }
}
