/*
 * Singleton that plays the notification sound chosen for each of four chat-app package names.
 * playType reads the four stored sound settings and dispatches on the package name; any other
 * package plays nothing. playRing maps type 2 to SoundUtils.defaultMediaPlayer and types 3 to 15
 * to the bundled files "1.mp3" to "13.mp3". Any other type, such as 1, stays silent.
 */
package com.dalderen.liaopaopao.manager;

import android.content.Context;

import com.dalderen.liaopaopao.utils.SoundUtils;
import com.dalderen.liaopaopao.utils.SpUtils;

import java.io.IOException;

public class RingingManage {
    private RingingManage() {
    }

    /**
     * volatile together with the double-checked lock in getInstance ensures only one instance is
     * created.
     */
    private static volatile RingingManage instance;

    public static RingingManage getInstance() {
        if (instance == null) {
            synchronized (RingingManage.class) {
                if (instance == null) {
                    instance = new RingingManage();
                }
            }
        }
        return instance;
    }


    public void playType(Context context, String packName) {
        // All four settings are read on every call, although at most one of them is used.
        int wxType = SpUtils.getSoundWx();
        int qqType = SpUtils.getSoundQq();
        int ddType = SpUtils.getSounDd();
        int WxType = SpUtils.getSoundQywx();
        // A switch on a String throws NullPointerException when packName is null, so callers must
        // pass a non-null name.
        switch (packName) {
            case "com.tencent.mm":
                playRing(context, wxType);

                break;
            case "com.tencent.mobileqq":
                playRing(context, qqType);
                break;
            case "com.alibaba.android.rimet":
                playRing(context, ddType);
                break;
            case "com.tencent.wework":
                playRing(context, WxType);
                break;
        }
    }

    //播放铃声
    public void playRing(Context context, int type) {
        // For types 3 to 15, the file number is type minus 2: type 3 plays "1.mp3" and type 15
        // plays "13.mp3".
        switch (type) {
            case 2:
                try {
                    // This case catches any Exception; the file cases below catch only
                    // IOException, so other exceptions from playSound reach the caller.
                    SoundUtils.defaultMediaPlayer(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    SoundUtils.playSound(context, "1.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    SoundUtils.playSound(context, "2.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    SoundUtils.playSound(context, "3.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 6:
                try {
                    SoundUtils.playSound(context, "4.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 7:
                try {
                    SoundUtils.playSound(context, "5.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 8:
                try {
                    SoundUtils.playSound(context, "6.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 9:
                try {
                    SoundUtils.playSound(context, "7.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    SoundUtils.playSound(context, "8.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 11:
                try {
                    SoundUtils.playSound(context, "9.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 12:
                try {
                    SoundUtils.playSound(context, "10.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 13:
                try {
                    SoundUtils.playSound(context, "11.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 14:
                try {
                    SoundUtils.playSound(context, "12.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 15:
                try {
                    SoundUtils.playSound(context, "13.mp3");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }

    }
}
