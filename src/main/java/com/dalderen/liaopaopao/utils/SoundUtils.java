/*
 * Plays short alert sounds: either the system default notification tone, or an assets file through
 * a MediaPlayer that frees itself when done.
 */
package com.dalderen.liaopaopao.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;

import java.io.IOException;

/**
 * 提示音播放
 */
public class SoundUtils {

    /**
     * 播放系统默认通知音
     */
    public static void defaultMediaPlayer(Context context) {
        Ringtone ringtone = RingtoneManager.getRingtone(context,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        if (ringtone != null) {
            ringtone.play();
        }
    }

    /**
     * 播放 assets 里的声音文件，播完释放
     *
     * @param fileName assets 下的文件名，如 "1.mp3"
     */
    public static void playSound(Context context, String fileName) throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        // The descriptor is closed once the player is prepared; the player keeps its own
        // reference, so playback is not cut off.
        try (AssetFileDescriptor fd = context.getAssets().openFd(fileName)) {
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mediaPlayer.prepare();
        } catch (IOException e) {
            // On a failed open or prepare, the player is released before the exception reaches the
            // caller, so nothing leaks.
            mediaPlayer.release();
            throw e;
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Each call creates its own player, released here when its sound ends.
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}
