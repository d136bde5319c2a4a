/*
 * Plays a short click sound through a SoundPool of up to four streams that the constructor creates
 * and loads. Calls run in order: construct, play as often as needed, then release once. After
 * release the pool is null.
 */
package cn.valririo.www.util;

import android.media.AudioManager;
import android.media.SoundPool;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.android_phone_pos.R;

public class SoundPoolUtil {

    private SoundPool soundPool;
    private int clickSoundId = -1;

    public SoundPoolUtil() {
        this.soundPool = new SoundPool(4, AudioManager.STREAM_NOTIFICATION, 0);
        clickSoundId = soundPool.load(ManagerApp.getInstance(), R.raw.sound_click, 0);
    }

    public void playClickSound() {
        AppLog.printAll("vnrr soundPoolUtil clickSound =", clickSoundId);
        // -1 marks a sound that was never loaded.
        if (clickSoundId != -1) {
            soundPool.play(clickSoundId, 1, 1, 0, 0, 1);
        }
    }

    public void release() {
        AppLog.printLong("vnrr soundPoolUtil release");
        if (soundPool != null) {
            if (clickSoundId != -1) {
                soundPool.stop(clickSoundId);
            }
            soundPool.release();
            soundPool = null;
        }
    }
}
