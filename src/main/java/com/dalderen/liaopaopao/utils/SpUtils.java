/*
 * Reads and writes each app setting as one key in the private SharedPreferences file "lpp". Each
 * key has a getter and setter pair, and the getter returns a fixed default when the key was never
 * written. isFirst and setFirst take a Context argument. Every other method goes through the
 * static appContext, so init must run before any of them; otherwise they dereference a null field.
 * Setters use commit, which writes synchronously before returning, so a read right after a set
 * sees the new value. The key strings, not the method names, locate saved data, so changing a key
 * string makes earlier saved values unreachable.
 */
package com.dalderen.liaopaopao.utils;

import android.content.Context;

public class SpUtils {

    /**
     * Assigned only by init and used by every method except isFirst and setFirst. Because the
     * field is static, the Context stored here is held for the life of the process.
     */
    static Context appContext;
    public static void init(Context context){
        appContext = context;
    }

    //是否是第一次打开
    public static boolean isFirst(Context context){
        // Defaults to true, so a fresh install reports a first open until setFirst(context, false)
        // is committed.
        return context.getSharedPreferences("lpp",Context.MODE_PRIVATE).getBoolean("isFirst", true);
    }
    public static void setFirst(Context context,boolean isFirst){
        // commit blocks the calling thread until the value is written to the file.
        context.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putBoolean("isFirst", isFirst).commit();
    }


    /**
     * Defaults to false until setIsLogin(true). TimeUtils.isVip, getVipDate and isShowVip each
     * require this flag together with isVip.
     */
    public static boolean isLogin(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getBoolean("islogin", false);
    }
    public static void setIsLogin(boolean isLogin){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putBoolean("islogin", isLogin).commit();
    }

    /**
     * Defaults to false. On its own it does not make TimeUtils.isVip return true, which also needs
     * isLogin and a parseable user-info record.
     */
    public static boolean isVip(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getBoolean("isvip", false);
    }
    public static void setIsVip(boolean isVip){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putBoolean("isvip", isVip).commit();
    }


    /**
     * Returns the empty string, not null, when no value was stored, so emptiness marks an unset
     * value here and in the other string getters that default to "".
     */
    public static String getOpenId(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("openid", "");
    }

    public static void setOpenId(String openId){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("openid", openId).commit();
    }


    /**
     * The key string "nicename" is what finds earlier saved values, so it must stay as it is even
     * if the method is renamed.
     */
    public static String getNickName(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("nicename", "");
    }

    public static void setNickName(String nicename){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("nicename", nicename).commit();
    }

    public static String getHeadimg(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("head", "");
    }

    public static void setHeadimg(String head){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("head", head).commit();
    }


    public static String getLoginInfo(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("logininfo", "");
    }

    public static void setLoginInfo(String logininfo){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("logininfo", logininfo).commit();
    }

    /**
     * Holds the JSON that TimeUtils.isVip and getVipDate parse into a UserEntity. Its key is the
     * literal "getUserInfo", which the setter shares.
     */
    public static String getUserInfo(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("getUserInfo", "");
    }

    /**
     * The string is stored as given, with no check. TimeUtils later expects valid JSON whose vip
     * registration time starts with eight yyyyMMdd digits.
     */
    public static void setUserInfo(String logininfo){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("getUserInfo", logininfo).commit();
    }

    /**
     * Defaults to 1 when unset. Any int is stored as is, with no range check.
     */
    public static int getPosition(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("position", 1);
    }

    public static void setPosition(int type){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("position", type).commit();
    }

    /**
     * Defaults to 6 when unset.
     */
    public static int getNum(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("num", 6);
    }

    public static void setNum(int num){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("num", num).commit();
    }

    /**
     * Defaults to 0 when unset.
     */
    public static int getDisTime(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("distime", 0);
    }

    public static void setDisTime(int distime){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("distime", distime).commit();
    }


    /**
     * Each of the four sound getters defaults to 1 and has its own key, so setting one leaves the
     * others unchanged.
     */
    public static int getSoundWx(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("soundwx", 1);
    }

    public static void setSoundWx(int soundwx){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("soundwx", soundwx).commit();
    }


    public static int getSoundQq(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("soundqq", 1);
    }

    public static void setSoundQq(int soundqq){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("soundqq", soundqq).commit();
    }


    /**
     * The getter is spelled getSounDd while its setter is setSoundDd; both use the key "sounddd".
     */
    public static int getSounDd(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("sounddd", 1);
    }

    public static void setSoundDd(int sounddd){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("sounddd", sounddd).commit();
    }


    public static int getSoundQywx(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("soundqywx", 1);
    }

    public static void setSoundQywx(int soundqywx){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("soundqywx", soundqywx).commit();
    }

    /**
     * Game and the getWx, getQq, getQywx and getDd values below all default to 2 when unset.
     */
    public static int getGame(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("Game", 2);
    }

    public static void setGame(int game){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("Game", game).commit();
    }

    /**
     * Both the getter and the setter use the key "getWx", and no other pair shares it; the same
     * pattern holds for getQq, getQywx and getDd.
     */
    public static int getWx(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("getWx", 2);
    }

    public static void setWx(int game){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("getWx", game).commit();
    }

    public static int getQq(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("getQq", 2);
    }

    public static void setQq(int game){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("getQq", game).commit();
    }

    public static int getQywx(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("getQywx", 2);
    }

    public static void setQywx(int game){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("getQywx", game).commit();
    }

    public static int getDd(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("getDd", 2);
    }

    public static void setDd(int game){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("getDd", game).commit();
    }

    /**
     * Defaults to 1 when unset.
     */
    public static int getReply(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("getReply", 1);
    }

    public static void setReply(int game){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("getReply", game).commit();
    }

    /**
     * This value, getStarMinute, getendHour and getendMinute are four separate keys that default
     * to 8, 0, 18 and 0. Nothing here keeps the start before the end.
     * TimeUtils.isCurrentInTimeScope takes four ints in this order and treats a start not before
     * the end as a window crossing midnight.
     */
    public static int getStartHour(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("getStartHour", 8);
    }

    public static void setStartHour(int game){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("getStartHour", game).commit();
    }

    public static int getStarMinute(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("getStarMinute", 0);
    }

    public static void setStarMinute(int game){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("getStarMinute", game).commit();
    }

    public static int getendHour(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("getendHour", 18);
    }

    public static void setendHour(int game){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("getendHour", game).commit();
    }

    public static int getendMinute(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("getendMinute", 0);
    }

    public static void setendMinute(int game){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("getendMinute", game).commit();
    }

    /**
     * Unlike most string keys here, this one defaults to a fixed non-empty text, so an unset value
     * never reads as empty.
     */
    public static String getReplyConent(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("getReplyConent", "[自动回复]广告之后，马上回来");
    }

    public static void setReplyConent(String loginInfo){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("getReplyConent", loginInfo).commit();
    }


    /**
     * MagicTag, MsgWingTag, getMainSwitch, getReplyFunction, getBulletH and getBulletV are stored
     * as strings, not ints, so compare them with equals rather than ==. Each defaults to "1"
     * except getMainSwitch, which defaults to "2".
     */
    public static String getMagicTag(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("MagicTag", "1");
    }

    public static void setMagicTag(String url){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("MagicTag", url).commit();
    }

    public static String getMagicContent(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("MagicContent", "");
    }

    public static void setMagicContent(String url){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("MagicContent", url).commit();
    }



    public static String getMsgWingTag(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("MsgWingTag", "1");
    }

    public static void setMsgWingTag(String url){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("MsgWingTag", url).commit();
    }

    /**
     * Defaults to a fixed string of escaped characters rather than the empty string.
     */
    public static String getMsgWingContent(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("MsgWingContent", "\u0f3a\u0f12\u6d88\u606f\u6587\u5b57\u0f12\u0f3b");
    }

    public static void setMsgWingContent(String url){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("MsgWingContent", url).commit();
    }


    /**
     * Defaults to "2", unlike the other string flags, which default to "1".
     */
    public static String getMainSwitch(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("getMainSwitch", "2");
    }

    public static void setMainSwitch(String loginInfo){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("getMainSwitch", loginInfo).commit();
    }


    public static String getReplyFunction(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("getReplyFunction", "1");
    }

    public static void setReplyFunction(String loginInfo){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("getReplyFunction", loginInfo).commit();
    }

    /**
     * Defaults to 5. Any int is accepted and returned as stored.
     */
    public static int getBulletSpeed(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("getBulletSpeed", 5);
    }

    public static void setBulletSpeed(int num){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("getBulletSpeed", num).commit();
    }


    public static String getBulletH(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("getBulletH", "1");
    }

    public static void setBulletH(String loginInfo){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("getBulletH", loginInfo).commit();
    }

    public static String getBulletV(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("getBulletV", "1");
    }

    public static void setBulletV(String loginInfo){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("getBulletV", loginInfo).commit();
    }


    /**
     * Defaults to 2 when unset.
     */
    public static int getSimple(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("getSimple", 2);
    }

    public static void setSimple(int num){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("getSimple", num).commit();
    }

    /**
     * Stores a single string, so any list structure is up to the caller. An unset value reads as
     * empty.
     */
    public static String getStrList(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getString("strlist", "");
    }

    public static void setStrList(String str){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putString("strlist", str).commit();
    }


    /**
     * A primitive read is boxed into Boolean, so the result is never null; it defaults to false.
     * Its setter is spelled setBackstage.
     */
    public static Boolean getBackstaget(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getBoolean("backstage", false);
    }

    public static void setBackstage(boolean isLogin){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putBoolean("backstage", isLogin).commit();
    }


    /**
     * Defaults to false, like islogin, isvip and backstage.
     */
    public static Boolean getSelfStarting(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getBoolean("Selfstarting", false);
    }

    public static void setSelfStarting(boolean isLogin){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putBoolean("Selfstarting", isLogin).commit();
    }


    /**
     * Defaults to true. Only isFirst and getVibrates share a true default among the boolean keys.
     */
    public static Boolean getCallFriends(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getBoolean("getCallFriends", true);
    }

    public static void setCallFriends(boolean isLogin){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putBoolean("getCallFriends", isLogin).commit();
    }


    public static Boolean getVibrates(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getBoolean("getVibrates", true);
    }

    public static void setVibrates(boolean isLogin){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putBoolean("getVibrates", isLogin).commit();
    }

    /**
     * Defaults to 7 and is stored as a plain int with no bounds check.
     */
    public static int getSensitivity(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("getSensitivity",7);
    }

    public static void setSensitivity(int isVip){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("getSensitivity", isVip).commit();
    }

    /**
     * Defaults to 100. There is no clamping, so an out-of-range value is returned exactly as
     * stored.
     */
    public static int getCallAlpha(){
        return appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).getInt("getCallAlpha",100);
    }

    public static void setCallAlpha(int isVip){
        appContext.getSharedPreferences("lpp",Context.MODE_PRIVATE).edit().putInt("getCallAlpha", isVip).commit();
    }

}
