/*
 * Posts the text as a MessageWrap with code 0 on the default EventBus.
 */
package com.dalderen.liaopaopao.view;

import com.dalderen.liaopaopao.bean.MessageWrap;

import org.greenrobot.eventbus.EventBus;

public class MyToast {

    public static void show(String msg){
        EventBus.getDefault().post(MessageWrap.getInstance(0,msg));
    }
}
