/*
 * Runs a membership purchase page. It loads the fee amounts from the server, shows the plan
 * prices, tracks the chosen plan and payment channel, and starts a payment. getStandard stores the
 * fees in totalFee, yTotalFee and fvTotalFee. Plan taps copy one of these into payM, and selectFee
 * keeps that choice when the fee response arrives later. init rebinds the views and, for a current
 * member, leaves only the permanent plan; it runs from onCreate, onResume and on any EventBus
 * message with code 26. The buy button hands payM to the WeChat or Alipay payer, and a success
 * result refreshes user info from the server.
 */
package com.dalderen.liaopaopao.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dalderen.liaopaopao.App;
import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.bean.MessageWrap;
import com.dalderen.liaopaopao.bean.UserEntity;
import com.dalderen.liaopaopao.net.OnCallBack;
import com.dalderen.liaopaopao.net.WxNet;
import com.dalderen.liaopaopao.pay.PayAli;
import com.dalderen.liaopaopao.pay.PayFactory;
import com.dalderen.liaopaopao.pay.PayInternetInterface;
import com.dalderen.liaopaopao.pay.PayWX;
import com.dalderen.liaopaopao.pay.VipStandard;
import com.dalderen.liaopaopao.utils.LoginUtils;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.StringUtils;
import com.dalderen.liaopaopao.utils.TimeUtils;
import com.dalderen.liaopaopao.view.MyProgressDialog;
import com.dalderen.liaopaopao.view.MyToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VipActivity extends BaseActivity {
    ImageView iv_m1, iv_m3, iv_m12;
    TextView tv_tips;
    TextView tv_98;
    ImageView iv_pay_wx, iv_pay_ali,iv_fv;
    TextView tv_m1, tv_m3, tv_m12,tv_fv,tv_info3,tv_info12;
    RelativeLayout rel_wx, rel_zfb;
    /**
     * Selected payment channel, WeChat by default. The WeChat and Alipay rows and icons toggle it.
     */
    boolean isWxPay = true;
    /**
     * Fee string of the plan the user last tapped, empty until a tap. getStandard prefers it over
     * the monthly default when fees arrive.
     */
    private String selectFee = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        setHightLight();
        setTitleColor(R.color.vip_color);
        setTitle("会员专区");
        setBack();
        // Registered before init so a code-26 message can re-run init; the matching unregister is
        // in onDestroy.
        EventBus.getDefault().register(this);
        init();
        getStandard();
    }

    Handler mhandler = new Handler();

    /**
     * Re-runs init on the main looper after the current event is handled; posted from
     * onGetMessage.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            init();
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Runs init again on every return to the foreground, so membership changes made elsewhere
        // show up. On first display init runs twice, from onCreate and here.
        init();
    }

    /**
     * Looks up every view and reattaches the shared listener, so repeated calls only rebind the
     * same objects. A member counts as current only when the VIP flag is set, the user is logged
     * in and getVipDate is not the expired text.
     */
    private void init() {
        tv_tips = (TextView) findViewById(R.id.tv_tips);
        if (SpUtils.isVip() && SpUtils.isLogin() && !TimeUtils.getVipDate().equals("会员已过期")) {
            tv_tips.setText("剩余" + TimeUtils.getVipDate() + "天");
            // getVipDate returns either a day count, shown as "剩余N天", or the permanent-member
            // text, which replaces that label.
            if(TimeUtils.getVipDate().equals("永久会员")){
                tv_tips.setText("永久会员");
            }
        }
        tv_98 = (TextView) findViewById(R.id.tv_98);
        iv_m1 = (ImageView) findViewById(R.id.iv_m1);
        iv_m3 = (ImageView) findViewById(R.id.iv_m3);
        iv_m12 = (ImageView) findViewById(R.id.iv_m12);
        iv_fv= (ImageView) findViewById(R.id.iv_fv);
        iv_pay_wx = (ImageView) findViewById(R.id.iv_pay_wx);
        rel_zfb = (RelativeLayout) findViewById(R.id.rel_zfb);
        rel_wx = (RelativeLayout) findViewById(R.id.rel_wx);
        iv_pay_ali = (ImageView) findViewById(R.id.iv_pay_ali);
        tv_m1 = (TextView) findViewById(R.id.tv_m1);
        tv_m3 = (TextView) findViewById(R.id.tv_m3);
        tv_m12 = (TextView) findViewById(R.id.tv_m12);
        tv_fv = (TextView) findViewById(R.id.tv_fv);
        tv_info3= (TextView) findViewById(R.id.tv_info3);
        tv_info12= (TextView) findViewById(R.id.tv_info12);
        findViewById(R.id.rel_m1).setOnClickListener(listener);
        findViewById(R.id.rel_m3).setOnClickListener(listener);
        findViewById(R.id.rel_m12).setOnClickListener(listener);
        findViewById(R.id.rel_fv).setOnClickListener(listener);
        findViewById(R.id.btn_vip).setOnClickListener(listener);
        iv_pay_wx.setOnClickListener(listener);
        iv_pay_ali.setOnClickListener(listener);
        rel_zfb.setOnClickListener(listener);
        rel_wx.setOnClickListener(listener);
        tv_98.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // For a current member the 1-, 3- and 12-month rows are hidden and the permanent plan is
        // preselected. payM takes fvTotalFee, which stays null until getStandard's callback has
        // stored it.
        if (SpUtils.isVip() && SpUtils.isLogin() && !TimeUtils.getVipDate().equals("会员已过期")) {
            findViewById(R.id.rel_m1).setVisibility(View.GONE);
            findViewById(R.id.rel_m3).setVisibility(View.GONE);
            findViewById(R.id.rel_m12).setVisibility(View.GONE);
            setTypeChecked(iv_fv);
            payM=fvTotalFee;
            Button button= (Button) findViewById(R.id.btn_vip);
            button.setText("续费成为永久会员！");
            // An isVip value of "4" in the stored user JSON marks a permanent member. The last
            // plan row is hidden as well, and the buy button is disabled.
            if(JSON.parseObject(SpUtils.getUserInfo(), UserEntity.class).getIsVip().equals("4")){
                findViewById(R.id.rel_fv).setVisibility(View.GONE);
                button.setText("永久会员无需再充值");
                button.setFocusable(false);
                button.setEnabled(false);
            }
        }
    }


    /**
     * Requests the fee standard through PayInternetInterface, which shows a progress dialog while
     * it waits. The callback acts only on a VipStandard result. Fees are integer strings in
     * hundredths, so the display divides by 100. For example, totalFee "1990" shows about 19.9 for
     * one month and 59.7 for three.
     */
    public void getStandard() {
        PayInternetInterface payInternetInterface = new PayInternetInterface();
        payInternetInterface.setmProgressDialog(new MyProgressDialog(this));
        payInternetInterface.setOnCallBack(new OnCallBack() {
            @Override
            public void onCallBack(Object o) {
                if (o instanceof VipStandard) {
                    fvTotalFee=((VipStandard) o).getSviptotalfee();
                    totalFee = ((VipStandard) o).getTotalfee();
                    yTotalFee=((VipStandard) o).getYeartotalfee();
                    Log.i("TAG", "onCallBack: "+totalFee+"---fvTotalFee:"+fvTotalFee+" --yTotalFee:"+yTotalFee);
                    // Keeps a plan tapped before the response arrived. Otherwise it defaults to
                    // the monthly fee.
                    if(TextUtils.isEmpty(selectFee)){
                        payM=totalFee;
                    }else{
                        payM=selectFee;
                    }
                    if (!TextUtils.isEmpty(totalFee)) {
                        // Label updates are posted through handler, which was created on the
                        // activity's main thread, and are skipped when totalFee is empty.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tv_m1.setText("￥" + StringUtils.rvZeroAndDotFormatDoubleNum((Double.valueOf(totalFee)) / 100f, 1));
                                // The three-month price is three times the monthly fee, the same
                                // value the rel_m3 tap computes as an integer.
                                tv_m3.setText("￥" + StringUtils.rvZeroAndDotFormatDoubleNum(Double.valueOf(totalFee) / 100f * 3, 1));
                                tv_m12.setText("￥" + StringUtils.rvZeroAndDotFormatDoubleNum(Double.valueOf(yTotalFee) / 100f, 1));
                                tv_fv.setText("￥" + StringUtils.rvZeroAndDotFormatDoubleNum(Double.valueOf(fvTotalFee) / 100f, 1));
                                tv_info3.setText("￥" + StringUtils.rvZeroAndDotFormatDoubleNum((Double.valueOf(totalFee)) / 100f, 1)+"每月");
                                // Yearly fee spread over 12 months: yTotalFee "9900" gives 99 / 12
                                // = 8.25 before one-decimal formatting.
                                tv_info12.setText("￥" + StringUtils.rvZeroAndDotFormatDoubleNum((Double.valueOf(yTotalFee)/100f/12f), 1)+"每月");
                                /**
                                 * 未过期的会员只能续费永久会员
                                 */
                                if (SpUtils.isVip() && SpUtils.isLogin() && !TimeUtils.getVipDate().equals("会员已过期")) {
                                    // This runs after the selectFee choice above, so for a current
                                    // member the permanent fee wins over any earlier tap.
                                    payM=fvTotalFee;
                                }
                            }
                        });
                    }
                }
            }
        });
        payInternetInterface.getTotalFee();
    }

    /**
     * Hides all four tick images and then shows the given one, so exactly one plan appears
     * selected.
     */
    private void setTypeChecked(View view) {
        iv_m1.setVisibility(View.INVISIBLE);
        iv_m3.setVisibility(View.INVISIBLE);
        iv_m12.setVisibility(View.INVISIBLE);
        iv_fv.setVisibility(View.INVISIBLE);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Only code 26 triggers a refresh; every other message is just logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap message) {
        Log.d("---onGetMessageVIP",message.message);
        if(message.code== 26){
            mhandler.post(runnableUi);
        }
    }

    /**
     * Gives both channel icons the unselected background, then marks the chosen one, keeping a
     * single channel highlighted.
     */
    private void setPayChecked(ImageView view) {
        iv_pay_wx.setBackgroundResource(R.mipmap.pay_c);
        iv_pay_ali.setBackgroundResource(R.mipmap.pay_c);
        view.setBackgroundResource(R.mipmap.pay_ck);
    }

    /**
     * Fee strings from the server, null until getStandard's callback stores them.
     */
    String totalFee;
    String fvTotalFee;
    String yTotalFee;
    /**
     * One listener serves the four plan rows, both payment channels and the buy button. A plan tap
     * sets payM and records it in selectFee.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rel_m1:
                    setTypeChecked(iv_m1);
                    payM=totalFee;
                    selectFee=payM;
                    break;
                case R.id.rel_fv:
                    //永久会员
                    setTypeChecked(iv_fv);
                    payM=fvTotalFee;
                    selectFee=payM;
                    break;
                case R.id.rel_m3:
                    setTypeChecked(iv_m3);
                    // With totalFee still empty, the tick moves but payM and selectFee keep their
                    // earlier values. Integer.valueOf needs totalFee to be a plain integer string.
                    if (!TextUtils.isEmpty(totalFee)) {
                        payM = Integer.valueOf(totalFee) * 3+"";
                        selectFee=payM;
                    }
                    break;
                case R.id.rel_m12:
                    setTypeChecked(iv_m12);
                    payM=yTotalFee;
                    selectFee=payM;
                    break;
                case R.id.iv_pay_wx:
                case R.id.rel_wx:
                    isWxPay = true;
                    setPayChecked(iv_pay_wx);
                    break;
                case R.id.iv_pay_ali:
                case R.id.rel_zfb:
                    isWxPay = false;
                    setPayChecked(iv_pay_ali);
                    break;
                case R.id.btn_vip:
                    // Without a login the button starts WeChat login and stops there, so no
                    // payment begins.
                    if (!SpUtils.isLogin()) {
                        MyToast.show("请先登录");
                        LoginUtils.WXLogin(VipActivity.this);
                        return;
                    }
                    // TextUtils.isEmpty is also true for null, so a tap before the fees load ends
                    // here with the error toast.
                    if(TextUtils.isEmpty(payM)){
                        Toast.makeText(VipActivity.this,"金额出错，请重进页面尝试",Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Log.i("TAG", "onClickpayM: "+payM);
                    if (isWxPay) {
                        // The factory result is cast to the concrete payer that matches the chosen
                        // channel. Both payers report back through onPayCallBack.
                        PayWX payWX = (PayWX) PayFactory.getInstance().getPayByTpe(12);
                        payWX.setApi(App.getApi());
                        payWX.setmProgressDialog(new MyProgressDialog(VipActivity.this));
                        payWX.goToPay(payM, onPayCallBack);
                    } else {
                        PayAli payAli = (PayAli) PayFactory.getInstance().getPayByTpe(13);
                        payAli.setActivity(VipActivity.this);
                        payAli.goToPay(payM, onPayCallBack);
                    }
                    break;
            }
        }
    };
    /**
     * Payment result handler. null shows the failure toast, Boolean true shows success and reloads
     * user info from the stored login info, and false shows nothing.
     */
    OnCallBack onPayCallBack = new OnCallBack() {
        @Override
        public void onCallBack(Object o) {
            if (o == null) {
                MyToast.show("支付失败");
                return;
            }
            if ((boolean) o) {
                MyToast.show("支付成功");
                WxNet.getUserInfoFromServer(JSON.parseObject(SpUtils.getLoginInfo(), UserEntity.class),false);
            }
        }
    };
    /**
     * Its callback returns false, so this handler is used only for post. Any message falls through
     * to default handling.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    });
    /**
     * Fee string, in the server's hundredths, that the buy button passes to the payer. It is set
     * by plan taps, init and getStandard.
     */
    String payM = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so the destroyed activity no longer receives
        // MessageWrap events.
        EventBus.getDefault().unregister(this);
    }
}
