package cn.valririo.www.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;

import java.io.IOException;
import java.util.Locale;

/**
 * Plays sound files from the app's assets, and speaks text.
 */
public class AudioPlayer {
    private static TextToSpeech tts;
    private static boolean ttsReady;

    /** Plays an asset such as "audio/verification_success.mp3"; the player is freed at its end. */
    public static void play(Context context, String assetPath) {
        Context ctx = context == null ? ManagerApp.getInstance() : context;
        MediaPlayer player = new MediaPlayer();
        try (AssetFileDescriptor fd = ctx.getAssets().openFd(assetPath)) {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            AppLog.logException(e);
        }
    }

    /** Speaks the text with the system text-to-speech engine. */
    public static synchronized void playSound(Context context, final String text) {
        if (tts == null) {
            Context ctx = context == null ? ManagerApp.getInstance() : context.getApplicationContext();
            tts = new TextToSpeech(ctx, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {
                    synchronized (AudioPlayer.class) {
                        ttsReady = status == TextToSpeech.SUCCESS;
                        if (ttsReady) {
                            tts.setLanguage(Locale.CHINESE);
                            tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
                        }
                    }
                }
            });
            return;
        }
        if (ttsReady) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
        }
    }
}
