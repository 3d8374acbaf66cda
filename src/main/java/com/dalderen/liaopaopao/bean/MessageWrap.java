/*
 * Immutable EventBus payload of a code and a text; getInstance returns a new object on each call.
 */
package com.dalderen.liaopaopao.bean;

/**
 * EventBus 消息：code 0 为提示文字（MainActivity 弹 Toast），26 为会员信息已更新
 */
public class MessageWrap {

    public final int code;
    public final String message;

    private MessageWrap(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static MessageWrap getInstance(int code, String message) {
        return new MessageWrap(code, message);
    }
}
