/*
 * Plays a full-screen advertisement loop from local storage folders. At creation it reads the
 * enabled media kinds from AppSettings, scans the video, picture and audio folders into path
 * lists, and then either loops videos in the video view or leaves the image view for pictures.
 * Pictures rotate through refreshPicture, which reschedules itself on the root layout after
 * refreshDelayMs. Videos and audio advance in their completion listeners and drop a failing file
 * in their error handlers. The background-audio MediaPlayer is static, so it can outlive one
 * instance, and audio only starts when video mode is off; tapping the root layout finishes the
 * activity.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.view.FullScreenVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HysADActivity extends BaseActivity {
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout rootRl;
    private ImageView adImageView;
    private TextView exitAdTextView;

    /**
     * Delay between picture changes; applySettings overwrites it for setting values 0 to 6, and
     * any other value keeps these 10 seconds.
     */
    private long refreshDelayMs = 10 * 1000;

    private boolean useVideo;
    private boolean usePicture;
    private boolean useAudio;
    private FullScreenVideoView adVideoView;
    /**
     * Static so background audio can continue past one activity; startAudio only builds a new
     * player while this is null, and onDestroy may leave it playing.
     */
    private static MediaPlayer mediaPlayer;

    /**
     * Absolute paths filled once by the scan methods; the index fields below point into them and
     * wrap to 0 at the end, and the error handlers remove entries from the video and audio lists.
     */
    private List<String> picturePaths = new ArrayList<>();
    private List<String> audioPaths = new ArrayList<>();
    private List<String> videoPaths = new ArrayList<>();

    private int videoIndex = 0;
    private int pictureIndex = 0;
    private int audioIndex = 0;
    /**
     * The bitmap currently shown; it is recycled before the next one is decoded so only one full
     * image is held at a time.
     */
    private Bitmap currentBitmap;
    /**
     * The last scheduled picture refresh, kept so onResume can cancel it before starting a new
     * chain.
     */
    private Runnable refreshRunnable;

    private static int loopIntervalMs;

    static {
        // Runs once when the class is loaded: 0 or any value outside 0 to 3 gives one minute, 1
        // gives three, 2 gives five and 3 gives ten minutes; later setting changes do not reach
        // this value.
        switch (AppSettings.getFrushTime()) {
            case 0:
                loopIntervalMs = 60 * 1000;
                break;
            case 1:
                loopIntervalMs = 3 * 60 * 1000;
                break;
            case 2:
                loopIntervalMs = 5 * 60 * 1000;
                break;
            case 3:
                loopIntervalMs = 10 * 60 * 1000;
                break;
            default:
                loopIntervalMs = 60 * 1000;
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ad_presentation);

        Point screenSize = ClickGuard.getScreenSize(this);

        screenWidth = screenSize.x;
        screenHeight = screenSize.y;

        rootRl = (RelativeLayout) findViewById(R.id.root_rl);
        adImageView = (ImageView) findViewById(R.id.ad_iv);
        adVideoView = (FullScreenVideoView) findViewById(R.id.ad_video_view);
        exitAdTextView = (TextView) findViewById(R.id.exit_ad_tv);

        rootRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        exitAdTextView.setVisibility(View.VISIBLE);

        // The flags must be read before applySettings, because each scan skips its folder when its
        // flag is off.
        useVideo = AppSettings.isUseVideo();
        usePicture = AppSettings.isUsePicture();
        useAudio = AppSettings.isUseVoice();

        // Scanning fills the path lists that showMedia and startAudio read, so it has to run
        // first.
        applySettings();
        showMedia();

        // Background audio and video never play together: audio is started only when video mode is
        // off.
        if (!useVideo) {
            startAudio();
        }
    }

    /**
     * 显示图片广告
     */
    private void refreshPicture() {

        // The rotation stops while the screen is locked or the activity is not active; no new
        // callback is posted then, so the loop restarts only through onResume.
        KeyguardManager mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        if (mKeyguardManager.inKeyguardRestrictedInputMode() || !isActive) {
            return;
        }

        // With no pictures nothing is shown and no refresh is scheduled.
        if (picturePaths.size() > 0) {
            AppLog.printLong("KKKKKK MSG_REFRESH_AD");

            if (currentBitmap != null && !currentBitmap.isRecycled()) {
                currentBitmap.recycle();
                currentBitmap = null;
            }
            System.gc();
            AppLog.printLong("释放图片");
            ClickGuard.logMemoryInfo();

            AppLog.printLong("KKKKKK path = " + picturePaths.get(pictureIndex));

            // Two-pass decode: the first pass with inJustDecodeBounds fills only outWidth and
            // outHeight, and the second decodes pixels with the chosen sample size.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;

            currentBitmap = BitmapFactory.decodeFile(picturePaths.get(pictureIndex), opts);

            // only the bounds were decoded, so the size comes from the options
            if (opts.outWidth > screenWidth || opts.outHeight > screenHeight) {
                // Integer ratios per side: a 3840x2160 image on a 1080x1920 screen gives 3 and 1,
                // so inSampleSize is 3; a 1200x800 image gives 1 and 0, so 1 and no downsampling.
                int widthSS = opts.outWidth / screenWidth;
                int heightSS = opts.outHeight / screenHeight;

                //设置保留宽、高中较大的压缩倍数
                opts.inSampleSize = Math.max(widthSS, heightSS);
            }


            opts.inJustDecodeBounds = false;
            currentBitmap = BitmapFactory.decodeFile(picturePaths.get(pictureIndex), opts);

            AppLog.printLong("KKKKKK bmp = " + currentBitmap);

            Drawable drawable = new BitmapDrawable(getResources(), currentBitmap);

            AppLog.printLong("KKKKKK drawable = " + drawable);


            adImageView.setImageDrawable(drawable);

            AppLog.printLong("KKKKKK set ok");
            AppLog.printLong("加载图片");
            ClickGuard.logMemoryInfo();

            // Advance and wrap so each call shows the following file; with 3 pictures the order is
            // 0, 1, 2, 0.
            pictureIndex++;
            if (pictureIndex >= picturePaths.size()) {
                pictureIndex = 0;
            }

            // Posted on the root layout so the next picture appears refreshDelayMs later; each
            // call schedules exactly one successor, keeping the chain going.
            refreshRunnable = new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshPicture();
                        }
                    });
                }
            };
            rootRl.postDelayed(refreshRunnable, refreshDelayMs);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        applyImmersiveMode();

        // Removing the pending callback first keeps a single refresh chain; otherwise each resume
        // would add another loop and speed up the rotation.
        if (refreshRunnable != null) {
            rootRl.removeCallbacks(refreshRunnable);
        }
        refreshPicture();
    }

    @Override
    protected void onDestroy() {
        // With keepAdAudioPlaying on and video mode off, the static player keeps running past this
        // activity; otherwise it is stopped, released and cleared so a later startAudio can create
        // one.
        if (null != mediaPlayer) {
            if (!AppConfig.keepAdAudioPlaying || useVideo) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        // Only a video that is playing is stopped here.
        if (adVideoView != null && adVideoView.isPlaying()) {
            adVideoView.pause();
            adVideoView.stopPlayback();
        }

        super.onDestroy();
    }

    /**
     * Identifies a file by its first two bytes: each byte is written as an unsigned decimal
     * number, the two are joined into one string of at most six digits and parsed, and the result
     * is matched against known signatures. An empty file leaves an empty string, an open or read
     * failure returns null, and an unmatched value becomes "unknown type: " plus the digits.
     */
    private String detectFileType(File file) {
        FileInputStream is = null;

        String type = "";
        try {
            is = new FileInputStream(file);
            byte[] bytes1 = new byte[2];
            int flag;
            if ((flag = is.read(bytes1)) != -1) {
                for (int i = 0; i < 2; i++) {
                    type += Integer.toString(bytes1[i] & 0xFF);
                }
                switch (Integer.parseInt(type)) {
                    case 255216:
                        type = "jpg";// JPEG (jpg)
                        break;
                    case 7173:
                        type = "gif";// GIF (gif)
                        break;
                    case 6677:
                        type = "bmp";// 位图(bmp)
                        break;
                    case 13780:
                        type = "png";// Portable Network Graphic (png)
                        break;
                    case 7790:
                        type = "exe";// MS Executable (dll/exe)
                        break;
                    case 8297:
                        type = "rar";// rar archive (rar)
                        break;
                    case 8075:
                        type = "zip";// zip archive (zip)
                        break;
                    case 7784:
                        type = "midi";// MIDI sequence (mid/midi)
                        break;
                    default:
                        type = "unknown type: " + type;
                        break;
                }
            }
            AppLog.printLong(type);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return type;
    }

    /**
     * Pictures are recognised by content, not name: only the jpg, bmp, gif and png signatures
     * count, and null, empty or unknown types return false.
     */
    private boolean isPicture(File file) {
        String fileType = detectFileType(file);
        AppLog.printLong("DDDDD fileType = " + fileType);
        if (TextUtils.isEmpty(fileType)) {
            return false;
        } else if (fileType.equals("jpg") || fileType.equals("bmp") || fileType.equals("gif") || fileType.equals("png")) {
            AppLog.printLong("DDDD isPicture");
            return true;
        }
        return false;
    }

    /**
     * Matches by lowercased file-name ending only, so "SONG.MP3" counts, while an audio file
     * without one of these endings is skipped.
     */
    private boolean isAudioFile(File file) {
        String fileName = file.getName().toLowerCase();
        AppLog.printLong("DDDDD fileName = " + fileName);
        if (fileName.endsWith(".mp3")
                || fileName.endsWith(".wav")
                || fileName.endsWith(".amr")
                || fileName.endsWith(".ape")
                || fileName.endsWith(".wav")) {

            AppLog.printLong("DDDD isAudio");

            return true;
        }

        return false;
    }

    /**
     * The same ending test as isAudioFile, with video endings; the file content is never read.
     */
    private boolean isVideoFile(File file) {
        String fileName = file.getName().toLowerCase();
        AppLog.printLong("DDDDD fileName = " + fileName);
        if (fileName.endsWith(".avi")
                || fileName.endsWith(".mp4")
                || fileName.endsWith(".wmv")
                || fileName.endsWith(".3gp")
                || fileName.endsWith(".flv")
                || fileName.endsWith(".mkv")) {

            AppLog.printLong("DDDD isAudio");

            return true;
        }

        return false;
    }

    /**
     * Maps setting values 0 to 6 to 5, 10, 15, 30, 60, 90 and 120 seconds between pictures, then
     * fills the path lists; the scans append without clearing, so this runs once per instance.
     */
    private void applySettings() {
        int frushTime = AppSettings.getFrushTime();
        switch (frushTime) {
            case 0:
                refreshDelayMs = 5 * 1000;
                break;
            case 1:
                refreshDelayMs = 10 * 1000;
                break;
            case 2:
                refreshDelayMs = 15 * 1000;
                break;
            case 3:
                refreshDelayMs = 30 * 1000;
                break;
            case 4:
                refreshDelayMs = 60 * 1000;
                break;
            case 5:
                refreshDelayMs = 90 * 1000;
                break;
            case 6:
                refreshDelayMs = 120 * 1000;
                break;
            default:
                break;
        }

        AppLog.printLong("use video = " + useVideo);
        AppLog.printLong("use picture = " + usePicture);
        AppLog.printLong("use audio = " + useAudio);

        scanVideos();
        scanPictures();
        scanAudios();
    }

    /**
     * Collects regular files with a video ending when video mode is on; a missing folder or a null
     * listing leaves the list empty, and the order is whatever listFiles returns, which is not
     * sorted.
     */
    private void scanVideos() {
        if (useVideo) {
            File voiceDirFile = new File(LocalStorage.videoDirPath);

            AppLog.printLong("DDDD voiceDirFile = " + voiceDirFile);

            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {

                AppLog.printLong("DDDD voiceDirFile ok");

                File[] files = voiceDirFile.listFiles();
                if (files == null) {
                    return;
                }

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
     * The same scan for pictures, except that each candidate is opened to check its leading bytes.
     */
    private void scanPictures() {
        if (usePicture) {
            File picDirFile = new File(LocalStorage.pictureDirPath);

            if (picDirFile.exists() && picDirFile.isDirectory()) {

                File[] files = picDirFile.listFiles();
                if (files == null) {
                    return;
                }

                for (File file : files) {

                    if (file.isFile() && isPicture(file)) {
                        picturePaths.add(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    private void scanAudios() {
        if (useAudio) {
            File voiceDirFile = new File(LocalStorage.audioDirPath);

            AppLog.printLong("DDDD voiceDirFile = " + voiceDirFile);

            if (voiceDirFile.exists() && voiceDirFile.isDirectory()) {

                AppLog.printLong("DDDD voiceDirFile ok");

                File[] files = voiceDirFile.listFiles();
                if (files == null) {
                    return;
                }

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
     * Creates the shared player only when audio is enabled, at least one file was found and no
     * player remains from an earlier instance, then starts with the file at audioIndex.
     */
    private void startAudio() {
        if (useAudio && audioPaths.size() > 0 && mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Next track, wrapping to the first, so the list loops until errors empty it.
                    audioIndex++;
                    if (audioIndex >= audioPaths.size()) {
                        audioIndex = 0;
                    }

                    mp.stop();

                    playAudio();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    onAudioError();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });

            playAudio();
        }
    }


    private void playAudio() {
        try {
            AppLog.printLong("XXXX audio = " + audioPaths.get(audioIndex));
            // reset returns the player to the idle state so a new source can be set for every
            // track; prepare is synchronous, so start can follow directly.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(audioPaths.get(audioIndex));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
            // A file that cannot be opened or prepared is dropped from the rotation by
            // onAudioError.
            onAudioError();

        }
    }

    private void playVideo() {
        adVideoView.setVideoPath(videoPaths.get(videoIndex));
        adVideoView.start();
    }

    private void onVideoError() {
        try {
            adVideoView.stopPlayback();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        // Removing the failed entry shifts the next file into videoIndex, so it plays next; with 3
        // videos and index 2 failing, the list shrinks to 2 and the index wraps to 0. With no
        // videos left, playback just stops.
        videoPaths.remove(videoIndex);
        if (videoIndex >= videoPaths.size()) {
            videoIndex = 0;
        }

        if (videoPaths.size() == 0) {
            return;
        }

        playVideo();
    }

    private void onAudioError() {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mediaPlayer.reset();

        // After the removal the next track moves into audioIndex; the index wraps to 0 when the
        // removed track was the last.
        audioPaths.remove(audioIndex);
        if (audioIndex >= audioPaths.size()) {
            audioIndex = 0;
        }

        if (audioPaths.size() == 0) {
            // Released and cleared so a later startAudio can create a new player.
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }

        playAudio();
    }

    /**
     * In video mode with at least one file, this swaps the image view for the video view and loops
     * the videos; in video mode with no files, neither view's visibility is changed; otherwise the
     * image view is shown for the picture rotation.
     */
    public void showMedia() {
        if (useVideo) {
            if (videoPaths.size() > 0) {
                adImageView.setVisibility(View.GONE);
                adVideoView.setVisibility(View.VISIBLE);

                adVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Advance with wrap, then stop the finished stream before opening the next
                        // path.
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
                    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                        // Handled errors drop the broken file and move on instead of stopping the
                        // loop.
                        onVideoError();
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
