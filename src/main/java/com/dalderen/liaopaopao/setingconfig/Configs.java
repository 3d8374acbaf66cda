package com.dalderen.liaopaopao.setingconfig;

/**
 * 泡泡外观设置在 SharedPreferencesUtils 里的键
 */
public class Configs {
    //字体大小 (int)
    public static final String popoTextSize = "popoTextSize";
    //显示位置 (String "1".."4")
    public static final String popoShowPosition = "popoShowPosition";
    //皮肤序号 (String)
    public static final String popoSelectSkin = "popoSelectSkin";
    //透明度 (int 0-255)
    public static final String popoSetAlpha = "popoSetAlpha";
}
