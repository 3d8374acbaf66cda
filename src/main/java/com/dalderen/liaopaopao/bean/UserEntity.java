/*
 * Data holder for one user's record, with a getter and setter pair for each field, which is how
 * fastjson reads and writes it; WxNet parses the server reply's data into it and reads isVip from
 * the parsed copy.
 */
package com.dalderen.liaopaopao.bean;

/**
 * 用户信息（fastjson 解析与保存）
 */
public class UserEntity {

    private String openid;
    private String nickname;
    private String headimgurl;
    /**
     * 会员类型："1" 月度，"2" 季度，"3"/"5" 年度，"4" 永久，其他为非会员
     */
    private String isVip;
    /**
     * 开通会员时间，前 8 位为 yyyyMMdd
     */
    private String vipregisttime;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public String getIsVip() {
        return isVip;
    }

    /**
     * WxNet treats any non-empty value as the member flag, so a code outside the listed types
     * still sets it.
     */
    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getVipregisttime() {
        return vipregisttime;
    }

    public void setVipregisttime(String vipregisttime) {
        this.vipregisttime = vipregisttime;
    }
}
