/*
 * Builds MainActivity and gives PayWX a progress dialog that is already showing. A cancelled
 * PayResp is then fed to WXPayEntryActivity. The test checks that the activity finishes, shows a
 * failure toast and closes the dialog PayWX holds.
 */
package com.dalderen.liaopaopao.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.dalderen.liaopaopao.pay.PayWX;
import com.dalderen.liaopaopao.ui.MainActivity;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.view.MyProgressDialog;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** WeChat's pay answer, as WeChat hands it to the activity. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Test
    public void unpaidAnswerCancelsTheOrder() {
        SpUtils.setFirst(RuntimeEnvironment.getApplication(), false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // what PayWX leaves open while WeChat takes the payment
        MyProgressDialog progress = new MyProgressDialog(main.get());
        // The dialog is set on the PayWX singleton, which the test shares with WXPayEntryActivity,
        // before the answer arrives.
        PayWX.getInstance().setmProgressDialog(progress);
        progress.showProgressDialog("正在支付..");
        // The shown dialog is kept so its state can be read after onResp.
        Dialog shown = ShadowDialog.getLatestDialog();

        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(shown.isShowing());
        // The class has no @After method, so the test tears down its own activity.
        main.pause().stop().destroy();
    }
}
