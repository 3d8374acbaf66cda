/*
 * Plain holder of a bubble skin's text color, background image and selection flag, with no
 * methods.
 */
package com.dalderen.liaopaopao.ui.bean;

/**
 * 泡泡皮肤项：文字颜色、背景图、是否选中
 */
public class IndividualBean {
    private int textColor;
    private int imageBg;
    private boolean select;
}
