/*
 * Main settings screen of the app. onCreate sets up a screen-state listener that restarts shake
 * detection on every unlock, caches the screen size in the App singleton, lets the window show
 * over the lock screen, re-toggles the notification listener component when the stored main switch
 * is "1", and registers with EventBus. Each onResume runs init, which either shows the
 * first-launch consent dialog or builds the settings rows, with each row label derived from one
 * stored preference. Other screens and popups post string events after changing a setting, and
 * onGetMessage(String) routes each event to the helper that rereads that preference. onDestroy
 * unregisters from EventBus and the screen listener and pauses the shake helper.
 */
package com.dalderen.liaopaopao.ui;

import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.dalderen.liaopaopao.App;
import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.bean.MessageWrap;
import com.dalderen.liaopaopao.bean.UserEntity;
import com.dalderen.liaopaopao.csj.TTAdManagerHolder;
import com.dalderen.liaopaopao.dialog.PrivateDialog;
import com.dalderen.liaopaopao.net.WxNet;
import com.dalderen.liaopaopao.service.NotificationServices;
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.dalderen.liaopaopao.ui.SwitchButton.SwitchButton;
import com.dalderen.liaopaopao.utils.CircleTransform;
import com.dalderen.liaopaopao.utils.NotificationUtil;
import com.dalderen.liaopaopao.utils.ScreenListener;
import com.dalderen.liaopaopao.utils.ShakeUtils;
import com.dalderen.liaopaopao.utils.SharedPreferencesUtils;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.TimeUtils;
import com.dalderen.liaopaopao.view.DisturbPopupOption;
import com.dalderen.liaopaopao.view.GamesPopupOption;
import com.dalderen.liaopaopao.view.NumPopupOption;
import com.dalderen.liaopaopao.view.OtherAppNoticesPopupOption;
import com.dalderen.liaopaopao.view.PermissionPopupOption;
import com.dalderen.liaopaopao.view.PositionPopupOption;
import com.dalderen.liaopaopao.view.SimplePopupOption;
import com.dalderen.liaopaopao.view.SoundPopupOption;
import com.dalderen.liaopaopao.view.TimePopupOption;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.tencent.bugly.Bugly;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The views and listeners are rebuilt on every resume, not once in onCreate. The state kept across
 * the lifecycle is the screen listener, the current shake helper and the PackageManager handle.
 */
public class MainActivity extends BaseActivity {

    private static final int FILECHOOSER_RESULTCODE = 1;
    private static final String TAG = "MainActivity";
    private Uri imageUri;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private TextView tv_access;
    private LinearLayout linearLayout;
    private ImageView touxiang;
    ImageView image_vip;
    private TextView tv_vipdate;
    private SwitchButton switch_setting1;
    /**
     * Assigned only inside toggleNotificationListenerService. stopService reuses it without
     * fetching it again, so it depends on that method having run at least once in this instance.
     */
    PackageManager pm;
    private TextView tv_position;
    private TextView tv_hide_time;
    private TextView tv_game;
    private TextView tv_cont;
    private TextView tv_reply;
    private TextView tv_tag;
    private TextView tv_msgwing;
    private TextView tv_wechat_reply;
    private TextView tv_simple;
    private TextView tv_bullt;
    //广告加载
    private TTAdNative mTTAdNative;
    //是否使用Express广告
    private boolean mIsExpress = false;
    /**
     * Created and started in onCreate and unregistered in onDestroy, so its lifetime matches the
     * activity's.
     */
    private ScreenListener mScreenListener;
    /**
     * Null until the first unlock event arrives. After that it holds the most recently created
     * helper, and onDestroy pauses it.
     */
    private ShakeUtils shakeUtils;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every unlock replaces the ShakeUtils with a new one and resumes it.
        mScreenListener = new ScreenListener(this);
        mScreenListener.begin(new ScreenListener.ScreenStateListener() {
            @Override
            public void onUserPresent() {
                Log.i(TAG, "mScreenListener: onUserPresent");
                // The previous helper is paused before it is replaced, so at most one instance
                // stays resumed. Without this, each unlock would leave another one running.
                if (shakeUtils != null) {
                    shakeUtils.onPause();
                }
                shakeUtils = new ShakeUtils(MainActivity.this);
                shakeUtils.onResume();
            }

            @Override
            public void onScreenOn() {
                Log.i(TAG, "mScreenListener: onScreenOn");
            }

            @Override
            public void onScreenOff() {
                Log.i(TAG, "mScreenListener: onScreenOff");
            }

        });

        // requestWindowFeature has to come before setContentView, because the platform throws once
        // content has been set. These two lines must keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        setTitleColor(R.color.main);

        // The metrics are read only while the App fields are still unset (zero or below). Later
        // activity instances in the same process reuse the cached width and height.
        if (App.getInstance().mScreenHeight <= 0) {
            //获取屏幕宽高
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            App.getInstance().mScreenHeight = metric.heightPixels;
            App.getInstance().mScreenWidth = metric.widthPixels;
        }

        //解除锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        //锁屏时显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        //保活机制，重启服务
        if (SpUtils.getMainSwitch().equals("1")){
            toggleNotificationListenerService(this);
        }

        WxNet.init(this);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate on this instance from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    //两次重启API后消息监听正常
    private void toggleNotificationListenerService(Context c) {
        // The component is disabled and then enabled, so it always ends enabled. Reversing the two
        // calls would leave the listener service off. DONT_KILL_APP lets the app process keep
        // running while the component state changes.
        pm = getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(c, NotificationServices.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(c, NotificationServices.class), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Only disables the listener component; re-enabling it is left to
     * toggleNotificationListenerService. It relies on pm already being set.
     */
    private void stopService(Context c) {
        pm.setComponentEnabledSetting(new ComponentName(c, NotificationServices.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init runs on every resume, not just the first. The consent check, the VIP and permission
        // labels and all click listeners are therefore refreshed whenever the screen returns to
        // the foreground, for example after a permission is granted in system settings.
        init();
    }

    private void init() {
        if (SpUtils.isFirst(this)) {
            // Skips showing the dialog on an activity that is already finishing, such as after the
            // user declined consent.
            if (isFinishing()) {
                return;
            }
            PrivateDialog.show(MainActivity.this, new PrivateDialog.OnOkClickListener() {
                @Override
                public void onDialogOkClicked() {
                    // The first-launch flag is cleared before init is called again below.
                    // Otherwise the nested call would take this branch again and reopen the dialog
                    // instead of building the settings screen.
                    SpUtils.setFirst(MainActivity.this, false);

                    //初始化第三方
                    String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";
                    boolean isDebug = false;
                    Bugly.init(getApplicationContext(), BUGLY_APP_ID, isDebug);

                    UMConfigure.init(MainActivity.this, "YOUR_UMENG_APP_KEY", "", UMConfigure.DEVICE_TYPE_PHONE, "");
                    //初始化穿山甲
                    TTAdManagerHolder.init(MainActivity.this);
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

                    // MainActivity's own onGetMessage(String) has no case for this event, so only
                    // other subscribers act on it.
                    EventBus.getDefault().post("PRIVATEDIALOG");

                    // Calls init again, now taking the else branch, so the settings rows appear
                    // right after consent without waiting for another resume.
                    init();
                }
            }, new PrivateDialog.OnCancelClickListener() {
                @Override
                public void onDialogCancelClicked() {
                    Toast.makeText(MainActivity.this, "请同意用户协议才能使用软件！", Toast.LENGTH_SHORT).show();
                    // Declining consent closes the screen. The flag stays set, so the next launch
                    // asks again.
                    finish();
                }
            }, new PrivateDialog.OnPrivateClickListener() {
                @Override
                public void onFuwuClicked() {
                    Intent intent = new Intent(MainActivity.this, AgreementActivity.class);
                    // The "type" extra selects which agreement AgreementActivity shows: 1 for the
                    // terms of service here, 2 for the privacy policy in onYinsiClicked.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }

                @Override
                public void onYinsiClicked() {
                    Intent intent = new Intent(MainActivity.this, AgreementActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            });
        } else {
            if (SpUtils.isLogin()) {
                // The stored login JSON is parsed back into a UserEntity and passed to the server
                // refresh. The second argument is true here; its meaning lies in WxNet.
                WxNet.getUserInfoFromServer(JSON.parseObject(SpUtils.getLoginInfo(), UserEntity.class), true);
            }
            // initView must run before the avatar load below, because it assigns touxiang, the
            // target of both Picasso calls.
            initView();
            if (!"".equals(SpUtils.getHeadimg())) {//用户图像地址
                // NO_CACHE skips Picasso's memory cache, so a changed avatar at the same address
                // is loaded again on each resume instead of showing a stale bitmap. An empty
                // stored address falls back to the bundled default image.
                Picasso.with(this).load(SpUtils.getHeadimg()).memoryPolicy(MemoryPolicy.NO_CACHE).transform(new CircleTransform(this)).into(touxiang);
            } else {
                Picasso.with(this).load(R.mipmap.touxiang).into(touxiang);
            }
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        Log.i(TAG, "initViewgetLoginInfo: " + SpUtils.getLoginInfo());

        // Parsed from the stored user info and used only by the diagnostic log in the VIP branch.
        UserEntity userEntity = JSON.parseObject(SpUtils.getUserInfo(), UserEntity.class);
        image_vip = findViewById(R.id.image_vip);
        tv_vipdate = findViewById(R.id.tv_vipdate);//剩余天数

        //vip会员信息
        if (SpUtils.isVip() && SpUtils.isLogin() && !TimeUtils.getVipDate().equals("会员已过期")) {
            image_vip.setVisibility(View.VISIBLE);
            tv_vipdate.setText("剩余" + TimeUtils.getVipDate() + "天");
            if (TimeUtils.getVipDate().equals("永久会员")) {
                tv_vipdate.setText("永久会员");
            }
            //判断会员是否过期(测试)
            Log.i("TAG", "initViewdiffDate: " + TimeUtils.diffDate(Integer.valueOf(userEntity.getIsVip()), userEntity.getVipregisttime().substring(0, 8)));
        } else {
            image_vip.setVisibility(View.GONE);
            tv_vipdate.setText("成为VIP");
        }
        //权限状态
        tv_access = findViewById(R.id.tv_access);
        // Shows "on" only when both the floating-window permission and notification-listener
        // access are granted. If either is missing, it shows "off".
        if (NotificationUtil.checkFloatPermission(this) && NotificationUtil.notificationListenerEnable(this)) {
            tv_access.setText("已开启");
        } else {
            tv_access.setText("未开启");
        }

        //主开关
        switch_setting1 = findViewById(R.id.switch_setting1);
        // The main switch is stored as the string "1" for on and "2" for off, not as a boolean.
        // The same encoding is checked in onCreate before the service is toggled.
        if (SpUtils.getMainSwitch().equals("1")) {
            switch_setting1.setChecked(true);
        } else {
            switch_setting1.setChecked(false);
        }
        switch_setting1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean sw) {
                // When either permission is missing, the requested state sw is ignored. The
                // permission popup opens, the switch is forced off, "2" is stored, and no
                // SETMAINSWITCH event is posted.
                if (!NotificationUtil.checkFloatPermission(MainActivity.this) || !NotificationUtil.notificationListenerEnable(MainActivity.this)) {
                    PermissionPopupOption popupOption = new PermissionPopupOption(MainActivity.this);
                    popupOption.showPopupWindow();
                    //设置为关闭
                    switch_setting1.setChecked(false);
                    SpUtils.setMainSwitch("2");
                } else {
                    // Turning the switch on enables driving mode, re-toggles the listener
                    // component so it starts listening again, and then stores "1". Turning it off
                    // disables the component and stores "2". Both paths then post SETMAINSWITCH so
                    // other subscribers can react.
                    if (sw) {
                        //开启操作
                        NotificationUtil.openDrivingModeOn(MainActivity.this);
                        //重启服务
                        toggleNotificationListenerService(MainActivity.this);

                        SpUtils.setMainSwitch("1");
                    } else {

                        stopService(MainActivity.this);

                        //设置为关闭
                        SpUtils.setMainSwitch("2");
                    }
                    EventBus.getDefault().post("SETMAINSWITCH");
                }
            }
        });

        // The avatar view is assigned here, after the switch setup, and init's image load relies
        // on this assignment.
        touxiang = findViewById(R.id.touxiang);

        findViewById(R.id.touxiang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MineActivity.class));
            }
        });

        findViewById(R.id.ll_use_kill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, UseKillActivity.class));
            }
        });

        findViewById(R.id.wx_qun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WxQunActivity.class));
            }
        });

        findViewById(R.id.ll_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, VipActivity.class));
            }
        });

        findViewById(R.id.ll_access).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AccessCheckActivity.class));
            }
        });

        findViewById(R.id.ll_join_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加入Q群
                joinQQGroup("YOUR_QQ_GROUP_KEY");
            }
        });
        findViewById(R.id.ll_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedApp();
            }
        });

        linearLayout = findViewById(R.id.ll_vip);

        //皮肤
        findViewById(R.id.ll_skin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, IndividuationSettingActivity.class));
            }
        });

        //微信摇一摇
        findViewById(R.id.ll_wechat_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ShakeActivity.class));
            }
        });

        findViewById(R.id.ll_use_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, UseAppActivity.class));
            }
        });

        findViewById(R.id.ll_position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The popup-opening handlers each check isFinishing first, so no popup window is
                // shown on an activity that is closing.
                if (isFinishing()) {
                    return;
                }
                PositionPopupOption popupOption = new PositionPopupOption(MainActivity.this);
                popupOption.showPopupWindow();
            }
        });

        findViewById(R.id.ll_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFinishing()) {
                    return;
                }
                NumPopupOption popupOption = new NumPopupOption(MainActivity.this);
                popupOption.showPopupWindow();
            }
        });

        findViewById(R.id.ll_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFinishing()) {
                    return;
                }
                TimePopupOption popupOption = new TimePopupOption(MainActivity.this);
                popupOption.showPopupWindow();
            }
        });

        findViewById(R.id.ll_sound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFinishing()) {
                    return;
                }
                SoundPopupOption popupOption = new SoundPopupOption(MainActivity.this);
                popupOption.showPopupWindow();
            }
        });

        findViewById(R.id.ll_disturb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFinishing()) {
                    return;
                }
                DisturbPopupOption popupOption = new DisturbPopupOption(MainActivity.this);
                popupOption.showPopupWindow();
            }
        });

        findViewById(R.id.ll_simple).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFinishing()) {
                    return;
                }
                SimplePopupOption popupOption = new SimplePopupOption(MainActivity.this);
                popupOption.showPopupWindow();
            }
        });

        findViewById(R.id.ll_shake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, ShakeActivity.class));
            }
        });

        findViewById(R.id.ll_game).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFinishing()) {
                    return;
                }
                GamesPopupOption popupOption = new GamesPopupOption(MainActivity.this);
                popupOption.showPopupWindow();
            }
        });


        findViewById(R.id.ll_apps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isFinishing()) {
                    return;
                }
                OtherAppNoticesPopupOption popupOption = new OtherAppNoticesPopupOption(MainActivity.this);
                popupOption.showPopupWindow();
            }
        });

        findViewById(R.id.ll_bullt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, BulltActivity.class));
            }
        });

        findViewById(R.id.ll_wx_auto_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, WxAutoReplyActivity.class));
            }
        });

        findViewById(R.id.ll_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, MagicTagActivity.class));
            }
        });
        findViewById(R.id.ll_msgwing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, MsgWingActivity.class));
            }
        });

        // The label helpers below each reread one preference and set one TextView. onGetMessage
        // calls the same helpers individually, so changes made elsewhere show up without
        // rebuilding the whole screen.
        Log.d("---isVip", SpUtils.isVip() + "");
        inittvPositionText();
        initHideTimeText();
        inittvGameText();
        inittvContText();
        initReplyText();
        initMAGICTAG();
        initMSGWING();
        initWechatReply();
        initSimple();
        initBullt();
    }

    private void inittvPositionText() {

        /**
         * 气泡位置 1:底部左侧 2:底部右侧 3:中间左侧 4:中间右侧
         */
        tv_position = findViewById(R.id.tv_position);
        // The position is stored as a string with default "1" and parsed to an int. A non-numeric
        // value makes parseInt throw NumberFormatException. A number outside 1 to 4 leaves the
        // label empty, because pos keeps its initial "".
        int positions = Integer.parseInt((String) SharedPreferencesUtils.get(this, Configs.popoShowPosition, "1"));
        String pos = "";
        switch (positions) {
            case 1:
                pos = "底部左侧";
                break;
            case 2:
                pos = "底部右侧";
                break;
            case 3:
                pos = "中间左侧";
                break;
            case 4:
                pos = "中间右侧";
                break;
        }
        tv_position.setText(pos);
    }

    private void initHideTimeText() {
        /**
         * 消息多久消失
         */
        tv_hide_time = findViewById(R.id.tv_hide_time);
        // A code from 0 to 5 selects the hide delay, and larger codes mean shorter times. For
        // example, 3 shows "10秒" and 0 shows that messages never disappear. Any other code leaves
        // the label blank.
        int disTimes = SpUtils.getDisTime();
        String pos = "";
        switch (disTimes) {
            case 0:
                pos = "不消失";
                break;
            case 1:
                pos = "20秒";
                break;
            case 2:
                pos = "15秒";
                break;
            case 3:
                pos = "10秒";
                break;
            case 4:
                pos = "5秒";
                break;
            case 5:
                pos = "3秒";
                break;
        }
        tv_hide_time.setText(pos);
    }

    private void inittvGameText() {

        /**
         * 设置游戏是否显示
         */
        tv_game = findViewById(R.id.tv_game);
        // Only the value 1 counts as enabled; every other value shows "已关闭".
        int games = SpUtils.getGame();
        String pos = "已关闭";
        if (games == 1) {
            pos = "已开启";
        }

        tv_game.setText(pos);
    }

    private void inittvContText() {
        /**
         * 设置多少个泡泡
         */
        tv_cont = findViewById(R.id.tv_cont);
        // The stored count is shown with the unit appended, so 5 becomes "5个".
        int oos = SpUtils.getNum();
        tv_cont.setText(oos + "个");
    }

    private void initReplyText() {
        //自动回复状态
        tv_reply = findViewById(R.id.tv_reply);
        // Here the value 1 means disabled, which is the reverse of the game and simple-mode
        // settings, where 1 means enabled.
        if (SpUtils.getReply() == 1) {
            tv_reply.setText("未开启");
        } else {
            tv_reply.setText("已开启");
        }
    }

    private void initMAGICTAG() {
        //魔法标签状态
        tv_tag = findViewById(R.id.tv_tag);
        // The magic tag setting is a string, and "1" means disabled. Any other value, including an
        // unexpected one, shows "已开启".
        if (SpUtils.getMagicTag().equals("1")) {
            tv_tag.setText("未开启");
        } else {
            tv_tag.setText("已开启");
        }

    }

    private void initMSGWING() {
        //消息翅膀状态
        tv_msgwing = findViewById(R.id.tv_msgwing);
        // Same encoding as the magic tag: "1" shows disabled and any other value shows enabled.
        if (SpUtils.getMsgWingTag().equals("1")) {
            tv_msgwing.setText("未开启");
        } else {
            tv_msgwing.setText("已开启");
        }
    }

    private void initWechatReply() {
        /**
         * 获取当前微信摇一摇状态
         */
        tv_wechat_reply = findViewById(R.id.tv_wechat_reply);
        // Unlike the other settings, this one is read as a boolean, so there is no encoding to
        // translate.
        if (SpUtils.getCallFriends()) {
            tv_wechat_reply.setText("已开启");
        } else {
            tv_wechat_reply.setText("未开启");
        }
    }

    private void initSimple() {
        //判断是否是简洁版，进行tv_simple的填写
        tv_simple = findViewById(R.id.tv_simple);
        // An int setting where 1 means simple mode is on. Any other value shows off.
        if (SpUtils.getSimple() == 1) {
            tv_simple.setText("已开启");
        } else {
            tv_simple.setText("未开启");
        }
    }

    private void initBullt() {
        /**
         * 判断是否弹幕开启
         */
        tv_bullt = findViewById(R.id.tv_bullt);
        // Counts as on when either the vertical or the horizontal value equals "2". For example,
        // vertical "2" with horizontal "1" still shows "已开启". Only when neither is "2" does it
        // show off.
        if (SpUtils.getBulletV().equals("2") || SpUtils.getBulletH().equals("2")) {
            tv_bullt.setText("已开启");
        } else {
            tv_bullt.setText("未开启");
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, which is required because every branch
     * updates a TextView. Strings that match no branch, such as PRIVATEDIALOG and SETMAINSWITCH,
     * are ignored here. Each event name must match exactly what the posting screen sends,
     * including the spelling of UPDATPOSITIONS.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(String message) {
        if (message.equals("UPDATEHIDETIME")) {
            initHideTimeText();
        } else if (message.equals("UPDATPOSITIONS")) {
            inittvPositionText();
        } else if (message.equals("GAMEISSHOW")) {
            inittvGameText();
        } else if (message.equals("PAOPAONUM")) {
            inittvContText();
        } else if (message.equals("AUTOREPLY")) {
            initReplyText();
        } else if (message.equals("MAGICTAG")) {
            initMAGICTAG();
        } else if (message.equals("MSGWING")) {
            initMSGWING();
        } else if (message.equals("SHAKE")) {
            initWechatReply();
        } else if (message.equals("SIMPLE")) {
            initSimple();
        } else if (message.equals("BULLT")) {
            initBullt();
        }
    }


    /****************
     *
     * 发起添加群流程，呼起手Q客户端申请加群
     *
     * @param key 由官网生成的key
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    public boolean joinQQGroup(String key) {
        // Sends an implicit intent with a custom scheme, with the key appended to the end of the
        // encoded address. If no installed app handles the scheme, startActivity throws
        // ActivityNotFoundException, which the catch turns into false. The click handler that
        // calls this method does not check the result.
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }

    /****************
     *
     * 发起分享流程分享朋友
     */
    public void SharedApp() {
        // Shares a plain-text message made of the app name and a download address. Wrapping the
        // intent in createChooser shows the app picker every time, even when the user has set a
        // default target.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "免费下载： " + getString(R.string.app_name) + " \n 全局快捷回复微信消息！\n" + "http://www.download.example/app");

        intent.setType("text/plain");
        startActivity(Intent.createChooser(intent, "分享" + getString(R.string.app_name)));
    }

    //加载横幅广告
    private void loadSplashAd() {
        AdSlot adSlot;
        if (mIsExpress){
            adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_EXPRESS_CODE_ID")
                    .setExpressViewAcceptedSize(1080, 1920)
                    .build();
        }else {
            adSlot = new AdSlot.Builder()
                    .setCodeId("YOUR_CODE_ID") //广告位id
                    .setImageAcceptedSize(1080, 1920)
                    .build();
        }
        mTTAdNative.loadBannerAd(adSlot, new TTAdNative.BannerAdListener() {
            @Override
            public void onError(int i, String s) {
                Log.d("---erroe", s);
            }

            @Override
            public void onBannerAdLoad(TTBannerAd ttBannerAd) {
                Log.d("---onBannerAdLoad", ttBannerAd.toString());
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (mUploadCallbackAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                Log.e("Mr.Kang", "onActivityResult: " + result);
                if (result == null) {
                    mUploadMessage.onReceiveValue(imageUri);
                    mUploadMessage = null;
                    Log.e("Mr.Kang", "onActivityResult: " + imageUri);
                } else {
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            }
        }
    }

    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        if (results != null) {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        } else {
            results = new Uri[]{imageUri};
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly instead of calling super. Because the method returns
        // false for every key, it never reports a key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    private void exitByDoubleClick() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            //利用Timer延时处理
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
        }
    }

    private static Boolean isExit = false;

    @Override
    protected void onPause() {
        super.onPause();
        // The consent dialog is dismissed whenever the activity leaves the foreground. The
        // first-launch flag stays set until OK is pressed, so the next onResume runs init and
        // shows the dialog again.
        PrivateDialog.onDismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus so the bus no longer delivers events to this destroyed
        // instance. This matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
        PrivateDialog.onDismiss();
        // Removes the screen-state callbacks registered in onCreate and pauses the last shake
        // helper, so unlocks no longer create helpers for this activity.
        mScreenListener.unregisterListener();
        if (shakeUtils != null) {
            shakeUtils.onPause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(MessageWrap event) {
        Log.d("---onGetMessage", event.message);
        // Only events with code 0 are shown to the user as a toast. Every other code is only
        // logged.
        if (event.code == 0) {
            Toast.makeText(this, event.message, Toast.LENGTH_SHORT).show();
        }
    }

}
