/*
 * Full-screen advertisement screen that plays either a looping video playlist or a picture
 * slideshow, with background audio only in picture mode, using the media folders under
 * LocalStorage that the settings switch on. onCreate reads the three flags, loadConfig fills the
 * path lists and the slide delay, then showAdContent starts the video or readies the image view,
 * and startAudio runs when video is off. The slideshow is a runnable posted on the root layout
 * that reposts itself, and onResume restarts it. An audio or video error drops the failing path
 * from its list and playback moves on. A tap or a bus event of type 29 closes the screen, and
 * onDestroy stops playback.
 */
package cn.valririo.www.android_phone_pos.newHys;

import android.app.KeyguardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FileUtils;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.view.FullScreenVideoView;

import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HysNewADActivity extends BaseActivity {
    private static int adIntervalMs;

    static {
        // Runs once when the class loads, so a later change to the refresh setting does not reach
        // adIntervalMs until the process restarts. Indexes outside 0..3 fall back to one minute
        // here, while loadConfig maps the same index to different delays.
        switch (AppSettings.getFrushTime()) {
            case 0:
                adIntervalMs = 1 * 60 * 1000;
                break;
            case 1:
                adIntervalMs = 3 * 60 * 1000;
                break;
            case 2:
                adIntervalMs = 5 * 60 * 1000;
                break;
            case 3:
                adIntervalMs = 10 * 60 * 1000;
                break;
            default:
                adIntervalMs = 1 * 60 * 1000;
                break;
        }
    }

    private RelativeLayout rootRl;
    private ImageView adImageView;
    private FullScreenVideoView adVideoView;
    /**
     * Static, so one player is shared by every instance and can outlive the activity. onDestroy
     * keeps it when keepBackgroundAudio is set and video is off, and startAudio creates no new
     * player while this is non-null.
     */
    private static MediaPlayer mediaPlayer;
    private TextView exitAdText;
    private int screenWidth;
    private int screenHeight;
    private boolean useVideo;
    private boolean usePicture;
    private boolean useAudio;
    private Bitmap currentBitmap;
    /**
     * Default slide delay, kept when loadConfig finds a setting index outside 0..6.
     */
    private long switchDelayMs = 10 * 1000;
    /**
     * Filled by the load methods. skipVideo and skipAudio remove failing entries from the video
     * and audio lists for the rest of this instance.
     */
    private List<String> picturePaths = new ArrayList<>();
    private List<String> audioPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();
    /**
     * Each index wraps to 0 when it reaches its list size, so playback cycles without end.
     */
    private int videoIndex = 0;
    private int pictureIndex = 0;
    private int audioIndex = 0;
    /**
     * Slideshow tick. showNextPicture posts it on rootRl and each shown picture schedules the
     * next, which forms the loop.
     */
    private final Runnable nextPictureRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showNextPicture();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_new);
        registerBus();

        Point screenSize = ClickGuard.getScreenSize(this);
        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        rootRl = (RelativeLayout) findViewById(R.id.root_rl);
        adImageView = (ImageView) findViewById(R.id.ad_iv);
        adVideoView = (FullScreenVideoView) findViewById(R.id.ad_video_view);
        exitAdText = (TextView) findViewById(R.id.exit_ad_tv);

        // Any tap on the ad area closes the screen.
        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        exitAdText.setVisibility(View.VISIBLE);
        HysTheme.applyGradientColors(exitAdText);
        // The exit hint is hidden for these two company values, but the tap-to-close listener
        // stays active either way.
        if ("selfhelpH5".equalsIgnoreCase(AppConfig.company) || "selfRetail".equalsIgnoreCase(AppConfig.company)) {
            exitAdText.setVisibility(View.GONE);
        }
        // The flags must be read before loadConfig, since each loader does nothing when its flag
        // is false.
        useVideo = AppSettings.isUseVideo();
        usePicture = AppSettings.isUsePicture();
        useAudio = AppSettings.isUseVoice();

        loadConfig();
        showAdContent();
        // Background audio is started only when video is off.
        if (!useVideo) {
            startAudio();
        }
    }

    /**
     * Event type 29 closes the ad. Every other type is only logged, and nothing happens once the
     * activity is already finishing.
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        int type = event.getType();
        AppLog.printLong("onRefreshEvent type = " + type);
        if (HysNewADActivity.this.isFinishing()) {
            return;
        }
        switch (type) {
            case 29:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Shows the picture at pictureIndex and schedules the next one after switchDelayMs. It does
     * nothing while the keyguard restricts input, while isActive is false, or when the list is
     * empty. In those cases no tick is posted, so the slideshow stops until onResume calls this
     * again.
     */
    private void showNextPicture() {
        KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);

        if (!km.inKeyguardRestrictedInputMode() && isActive) {
            if (picturePaths.size() > 0) {
                AppLog.printLong("KKKKKK MSG_REFRESH_AD");
                // The previous bitmap is recycled before the next decode, so two full images are
                // not held at once.
                if (currentBitmap != null && !currentBitmap.isRecycled()) {
                    currentBitmap.recycle();
                    currentBitmap = null;
                }
                System.gc();
                AppLog.printLong("释放图片");
                ClickGuard.logMemoryInfo();

                AppLog.printLong("KKKKKK path = " + picturePaths.get(pictureIndex));
                final BitmapFactory.Options options = new BitmapFactory.Options();
                // The first pass reads only the dimensions. With inJustDecodeBounds the decode
                // returns null, so currentBitmap stays null until the second pass.
                options.inJustDecodeBounds = true;
                currentBitmap = BitmapFactory.decodeFile(picturePaths.get(pictureIndex), options);
                // The sample size is the larger integer ratio of image to screen. For example, a
                // 3840x2160 picture on a 1080x1920 screen gives max(3, 1) = 3, which the decoder
                // may round down to a power of two. Images that fit the screen on both axes decode
                // at full size.
                if (options.outWidth > screenWidth || options.outHeight > screenHeight) {
                    //按比例缩略图片，利用内存
                    options.inSampleSize = Math.max(options.outWidth / screenWidth, options.outHeight / screenHeight);
                }

                // The second pass decodes the pixels with the chosen sample size.
                options.inJustDecodeBounds = false;
                currentBitmap = BitmapFactory.decodeFile(picturePaths.get(pictureIndex), options);
                AppLog.printLong("KKKKKK bmp = " + currentBitmap);
                final BitmapDrawable drawable = new BitmapDrawable(getResources(), currentBitmap);
                AppLog.printLong("KKKKKK drawable = " + drawable);

                adImageView.setImageDrawable(drawable);
                AppLog.printLong("KKKKKK set ok");
                AppLog.printLong("加载图片");
                ClickGuard.logMemoryInfo();
                // Advances with wrap-around, so with 3 pictures the order is 0, 1, 2, 0.
                pictureIndex++;
                if (pictureIndex >= picturePaths.size()) {
                    pictureIndex = 0;
                }
                // Clearing any pending tick first keeps a single timer alive, because both
                // onResume and the tick itself call this method.
                rootRl.removeCallbacks(nextPictureRunnable);
                rootRl.postDelayed(nextPictureRunnable, switchDelayMs);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyImmersiveMode();
        // The first picture appears here rather than in onCreate. Each return to the foreground
        // also restarts a slideshow that stopped.
        showNextPicture();
    }


    @Override
    protected void onDestroy() {
        // The shared player is released unless keepBackgroundAudio is set and the screen was in
        // picture mode. In that case the audio keeps playing after the activity closes.
        if (mediaPlayer != null && (!AppConfig.keepBackgroundAudio || useVideo)) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (adVideoView != null && adVideoView.isPlaying()) {
            adVideoView.pause();
            adVideoView.stopPlayback();
        }

        super.onDestroy();
    }

    /**
     * 判断是否为音频类型
     */
    private boolean isAudioFile(File file) {
        // Matches only on the lowercased file extension and does not inspect the contents.
        String fileName = file.getName().toLowerCase();
        AppLog.printLong("DDDDD fileName = " + fileName);
        if (fileName.endsWith(".mp3") || fileName.endsWith(".wav") || fileName.endsWith(".amr") || fileName.endsWith(".ape") || fileName.endsWith(".wav")) {
            AppLog.printLong("DDDD isAudio");
            return true;
        }

        return false;
    }

    /**
     * 判断是否为视频类型
     */
    private boolean isVideoFile(File file) {
        // Uses the same case-insensitive suffix test against the video extensions.
        String fileName = file.getName().toLowerCase();
        AppLog.printLong("DDDDD fileName = " + fileName);
        if (fileName.endsWith(".avi") || fileName.endsWith(".mp4") || fileName.endsWith(".wmv") || fileName.endsWith(".3gp") || fileName.endsWith(".flv") || fileName.endsWith(".mkv")) {
            AppLog.printLong("DDDD isAudio");
            return true;
        }

        return false;
    }


    /**
     * 加载配置信息
     */
    private void loadConfig() {
        // Maps the refresh setting index to the slide delay: 0..6 give 5, 10, 15, 30, 60, 90 and
        // 120 seconds. Any other value leaves the 10-second default.
        switch (AppSettings.getFrushTime()) {

            case 0:
                switchDelayMs = 5 * 1000;
                break;
            case 1:
                switchDelayMs = 10 * 1000;
                break;
            case 2:
                switchDelayMs = 15 * 1000;
                break;

            case 3:
                switchDelayMs = 30 * 1000;
                break;
            case 4:
                switchDelayMs = 60 * 1000;
                break;
            case 5:
                switchDelayMs = 90 * 1000;
                break;
            case 6:
                switchDelayMs = 120 * 1000;
                break;
            default:
                break;
        }

        AppLog.printLong("use video = " + useVideo);
        AppLog.printLong("use picture = " + usePicture);
        AppLog.printLong("use audio = " + useAudio);
        // Each loader is a no-op when its flag is off, which leaves that list empty.
        loadVideoFiles();
        loadPictureFiles();
        loadAudioFiles();

    }

    /**
     * Collects video files from the top level of LocalStorage.videoDir without descending into
     * subfolders. A missing folder leaves the list empty, and the play order follows listFiles,
     * which is unsorted.
     */
    private void loadVideoFiles() {
        if (useVideo) {
            if (ListUtils.isNotEmpty(videoPaths)) {
                videoPaths.clear();
            }
            File voiceDirFile = new File(LocalStorage.videoDir);
            AppLog.printLong("DDDD voiceDirFile = " + voiceDirFile);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                AppLog.printLong("DDDD voiceDirFile ok");
                File[] files = voiceDirFile.listFiles();
                AppLog.printLong("DDDD voiceDirFile.files = " + files.length);
                for (File file : files) {
                    AppLog.printLong("DDDDDDD file = " + file.getAbsolutePath());
                    if (file.isFile() && isVideoFile(file)) {
                        AppLog.printLong("DDDD Exist");
                        videoPaths.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Same top-level scan of LocalStorage.pictureDir, filtered by FileUtils.isImage.
     */
    private void loadPictureFiles() {
        if (usePicture) {
            if (ListUtils.isNotEmpty(picturePaths)) {
                picturePaths.clear();
            }
            File voiceDirFile = new File(LocalStorage.pictureDir);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                File[] files = voiceDirFile.listFiles();
                for (File file : files) {
                    if (file.isFile() && FileUtils.isImage(file)) {
                        picturePaths.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Same top-level scan of LocalStorage.audioDir, filtered by isAudioFile.
     */
    private void loadAudioFiles() {
        if (useAudio) {
            if (ListUtils.isNotEmpty(audioPaths)) {
                audioPaths.clear();
            }
            File voiceDirFile = new File(LocalStorage.audioDir);
            AppLog.printLong("DDDD voiceDirFile = " + voiceDirFile);
            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {
                AppLog.printLong("DDDD voiceDirFile ok");
                File[] files = voiceDirFile.listFiles();
                AppLog.printLong("DDDD voiceDirFile.files = " + files.length);
                for (File file : files) {
                    AppLog.printLong("DDDDDDD file = " + file.getAbsolutePath());
                    if (file.isFile() && isAudioFile(file)) {
                        AppLog.printLong("DDDD Exist");
                        audioPaths.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Creates the shared player only when audio is enabled, at least one audio file was found and
     * no player exists yet, then starts the track at audioIndex.
     */
    private void startAudio() {
        if (useAudio && audioPaths.size() > 0 && mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        // Short pause in the completion callback before the next track.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    audioIndex++;
                    if (audioIndex >= audioPaths.size()) {
                        audioIndex = 0;
                    }
                    // playAudio resets the player right after this stop and gives it the next data
                    // source.
                    mp.stop();
                    playAudio();
                }
            });

            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener. The failing track is dropped instead.
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    skipAudio();
                    return true;
                }
            });

            playAudio();
        }
    }

    /**
     * Requires a non-null player and an audioIndex within audioPaths. prepare runs synchronously,
     * and an IOException drops that path through skipAudio, which tries the next one. Each failure
     * shortens the list, so a run of failures ends once the list is empty.
     */
    private void playAudio() {
        try {
            AppLog.printLong("XXXX audio = " + audioPaths.get(audioIndex));
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioPaths.get(audioIndex));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            skipAudio();
        }
    }

    /**
     * Requires videoIndex to be within videoPaths.
     */
    private void playVideo() {
        adVideoView.setVideoPath(videoPaths.get(videoIndex));
        adVideoView.start();
    }

    /**
     * Drops the failing video and plays the one that moved into its slot. Removing at videoIndex
     * shifts later entries down, so the index already points at the next file and wraps only when
     * the last entry was removed: size 3 with index 2 becomes size 2 with index 0. An empty list
     * leaves the video view stopped.
     */
    private void skipVideo() {
        try {
            adVideoView.stopPlayback();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        videoPaths.remove(videoIndex);
        if (videoIndex >= videoPaths.size()) {
            videoIndex = 0;
        }
        if (videoPaths.size() == 0) {
            return;
        }

        playVideo();
    }

    /**
     * Removes the failing audio track the same way. When no track is left, the player is released
     * and the shared field cleared, so a later startAudio can create a new one.
     */
    private void skipAudio() {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.reset();
        audioPaths.remove(audioIndex);
        if (audioIndex >= audioPaths.size()) {
            audioIndex = 0;
        }
        if (audioPaths.size() == 0) {
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }

        playAudio();
    }

    /**
     * In video mode with at least one video, hides the image view and loops the playlist. In video
     * mode with no videos, neither view's visibility is changed. Otherwise the image view is shown
     * for the slideshow.
     */
    public void showAdContent() {
        if (useVideo) {
            if (videoPaths.size() > 0) {
                adImageView.setVisibility(View.GONE);
                adVideoView.setVisibility(View.VISIBLE);
                adVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Advances with wrap-around so the playlist repeats.
                        videoIndex++;
                        if (videoIndex >= videoPaths.size()) {
                            videoIndex = 0;
                        }
                        adVideoView.stopPlayback();
                        playVideo();
                    }
                });
                adVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        skipVideo();
                        return true;
                    }
                });
                playVideo();
            }
        } else {
            adImageView.setVisibility(View.VISIBLE);
            adVideoView.setVisibility(View.GONE);
        }
    }

}
