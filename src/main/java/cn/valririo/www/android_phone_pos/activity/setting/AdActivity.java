/*
 * A settings screen for advertising playback, with a wait time, a picture refresh time, three
 * media toggles and the media files that go with them. initData loads values from AppSettings into
 * static fields. setupListeners shows them and builds previews from whatever files already sit in
 * the LocalStorage ad folders. Video choices come from a background scan of MediaStore and USB
 * mount points, and audio choices from AudioUtil; each scan hands off to a picker through
 * mHandler. On destroy, saveSettings writes the values back and syncs the chosen video, song and
 * photos into the ad folders.
 */
package cn.valririo.www.android_phone_pos.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import cn.valririo.www.android_phone_pos.activity.comm.SongAdapter;
import cn.valririo.www.android_phone_pos.activity.comm.VideoAdapter;
import cn.valririo.www.android_phone_pos.activity.comm.VideoInfo;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.setting.AppSettings;
import cn.valririo.www.setting.LocalStorage;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.Song;
import cn.valririo.www.util.AudioUtil;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class AdActivity extends BaseSettingActivity {

    private final String TAG = getClass().getSimpleName();
    /**
     * These settings are static, so every instance of the screen shares them, and initData reloads
     * them from AppSettings each time. autoPlayFlag is only loaded and written back unchanged,
     * because nothing on this screen edits it.
     */
    private static boolean autoPlayFlag;
    //使用视频
    private static boolean useVideo;
    //使用图片
    private static boolean usePicture;
    //使用声音
    private static boolean useVoice;
    //等待时间
    private static int waitTimeIndex;
    //刷新时间
    private static int refreshTimeIndex;
    //hys 退出后是否继续播放音乐
    private static boolean stillPlayMusic;

    private TextView waitTimeTv;
    private TextView refreshTimeTv;
    private CheckBox usePictureCb;
    private CheckBox useVideoCb;
    private CheckBox useVoiceCb;
    private CheckBox stillPlayMusicCb;
    /**
     * Each of the three containers holds either a preview of the current media or an add button.
     * Both are built by the add and preview methods below.
     */
    private LinearLayout videoMdfLl, audioMdfLl, photoMdfLl;
    private LinearLayout waitTimeLl;
    private LinearLayout refreshTimeLl;

    /**
     * These are the labels shown in the choice dialogs. The stored wait and refresh settings are
     * indexes into these arrays, not times.
     */
    private String[] waitTimeItems;
    private String[] refreshTimeItems;

    /**
     * These hold the picker choices made on this screen. They stay null until the user picks
     * something, and they are only copied into storage by saveSettings.
     */
    private VideoInfo selectedVideo;
    private Song selectedSong;
    private ImageView leftIv;

    /**
     * Set in initData, so saveSettings does nothing if the screen was destroyed before its data
     * was loaded.
     */
    private boolean initialized = false;

    /**
     * Paths of the photos now chosen. The list stays parallel to photoIds, index by index. It is
     * nulled at the end of saveSettings.
     */
    private ArrayList<String> photos = new ArrayList<>();
    /**
     * A snapshot of the paths that were already in the photo folder when the screen opened.
     * saveSettings deletes any of these the user has since removed.
     */
    private ArrayList<String> oldPhotoPaths = new ArrayList<>();
    /**
     * An id for each entry of photos. For files found on disk this is the path's hashCode. The
     * list is passed to and returned from the photo picker along with the paths.
     */
    private ArrayList<Integer> photoIds = new ArrayList<>();
    /**
     * Filled by the video scan threads and read by the picker. Additions and the final recycle
     * both lock on the activity. Once saveSettings sets it to null, the scanners stop adding.
     */
    private List<VideoInfo> videoList = new ArrayList<>();
    /**
     * Replaced as a whole by the background thread in loadAudioList before message 113 is sent.
     */
    private List<Song> audioList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        // The order matters: setupListeners reads both the loaded values and the views, so
        // initData and initViews must run first.
        initData();
        initViews();
        setupListeners();
    }

    /**
     * Reads the label arrays and the stored settings. The stored indexes must fall inside the
     * label arrays, because setupListeners indexes those arrays directly.
     */
    protected void initData() {
        initialized = true;
        waitTimeItems = getResources().getStringArray(R.array.wait_time_items);
        refreshTimeItems = getResources().getStringArray(R.array.refresh_time_items);
        waitTimeIndex = AppSettings.getWaitTime();
        refreshTimeIndex = AppSettings.getFrushTime();
        useVideo = AppSettings.isUseVideo();
        usePicture = AppSettings.isUsePicture();
        useVoice = AppSettings.isUseVoice();
        autoPlayFlag = AppSettings.isAdAtSelling();
        stillPlayMusic = AppSettings.isHysExitStillPlayMusic();
    }

    protected void initViews() {
        leftIv = (ImageView) findViewById(R.id.left_iv);
        waitTimeLl = (LinearLayout) findViewById(R.id.wait_time_ll);
        waitTimeTv = (TextView) findViewById(R.id.wait_time_tv);
        refreshTimeLl = (LinearLayout) findViewById(R.id.frush_time_ll);
        refreshTimeTv = (TextView) findViewById(R.id.frush_time_tv);
        useVideoCb = (CheckBox) findViewById(R.id.use_video_cb);
        usePictureCb = (CheckBox) findViewById(R.id.use_picture_cb);
        useVoiceCb = (CheckBox) findViewById(R.id.use_voice_cb);
        stillPlayMusicCb = (CheckBox) findViewById(R.id.hys_still_play_music);

        videoMdfLl = (LinearLayout) findViewById(R.id.video_mdf_ll);
        photoMdfLl = (LinearLayout) findViewById(R.id.photo_mdf_ll);
        audioMdfLl = (LinearLayout) findViewById(R.id.audio_mdf_ll);
    }

    /**
     * Sets the views from the loaded state and wires the toggles and dialogs. It then fills the
     * three media containers from the files already stored.
     */
    protected void setupListeners() {

        waitTimeTv.setText(waitTimeItems[waitTimeIndex]);
        refreshTimeTv.setText(refreshTimeItems[refreshTimeIndex]);
        useVideoCb.setChecked(useVideo);
        usePictureCb.setChecked(usePicture);
        useVoiceCb.setChecked(useVoice);
        stillPlayMusicCb.setChecked(stillPlayMusic);
        // A container is only made visible here, for a toggle that starts on. A container whose
        // toggle starts off keeps the visibility set by the layout.
        if (useVideoCb.isChecked()) {
            videoMdfLl.setVisibility(View.VISIBLE);
        }
        if (usePictureCb.isChecked()) {
            photoMdfLl.setVisibility(View.VISIBLE);
        }
        if (useVoiceCb.isChecked()) {
            audioMdfLl.setVisibility(View.VISIBLE);
        }
        useVideoCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                // Checking video unchecks picture and voice, and their own listeners then hide
                // their containers. Video therefore excludes both of the others, while picture and
                // voice can be on together.
                if (b) {
                    usePictureCb.setChecked(false);
                    useVoiceCb.setChecked(false);
                    videoMdfLl.setVisibility(View.VISIBLE);
                } else {
                    videoMdfLl.setVisibility(View.GONE);
                }

                AppLog.printLong("1111 b = " + b);
            }
        });

        usePictureCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    // Turning picture on unchecks video. The video listener then runs with false
                    // and hides the video container.
                    useVideoCb.setChecked(false);
                    photoMdfLl.setVisibility(View.VISIBLE);
                } else {
                    photoMdfLl.setVisibility(View.GONE);
                }

                AppLog.printLong("2222 b = " + b);
            }
        });

        useVoiceCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (b) {
                    useVideoCb.setChecked(false);
                    audioMdfLl.setVisibility(View.VISIBLE);
                } else {
                    audioMdfLl.setVisibility(View.GONE);
                }

                AppLog.printLong("3333 b = " + b);
            }
        });

        waitTimeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog cannot be cancelled, so it only closes once an item is chosen. The
                // choice changes only the in-memory index, which is saved on destroy.
                new AlertDialog.Builder(AdActivity.this)
                        .setTitle(R.string.ad_wait_time)
                        .setSingleChoiceItems(waitTimeItems, waitTimeIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                waitTimeIndex = which;
                                waitTimeTv.setText(waitTimeItems[waitTimeIndex]);
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        });

        refreshTimeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the wait dialog, this one keeps the default cancelable behaviour. Backing
                // out leaves refreshTimeIndex as it was.
                new AlertDialog.Builder(AdActivity.this)
                        .setTitle(R.string.ad_pic_play_time)
                        .setSingleChoiceItems(refreshTimeItems, refreshTimeIndex, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AppLog.info("abc", "i" + which);
                                refreshTimeIndex = which;
                                refreshTimeTv.setText(refreshTimeItems[refreshTimeIndex]);
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        // The video preview finishes asynchronously, while the photo and audio previews are built
        // on this thread.
        showVideoPreview();
        showPhotoPreview();
        showAudioPreview();
    }

    /**
     * 根据本地存储声音来判断预览做的显示
     */
    private void showAudioPreview() {
        // Exactly one stored audio file is expected. With more than one, the folder is emptied and
        // the add button is shown instead. If no song matches the single file name, the add
        // button is shown as well.
        List<File> fileList = FileUtils.listFiles(LocalStorage.adAudioDir);

        if (fileList != null && fileList.size() > 0) {
            if (fileList.size() == 1) {
                Song song = AudioUtil.getSongByName(this, fileList.get(0).getName());
                if (song != null) {
                    addAudioPreview(audioMdfLl, song);
                } else {
                    addAddButton(audioMdfLl, 3);
                }
            } else {
                FileUtils.deleteDirectory(new File(LocalStorage.adAudioDir));
                addAddButton(audioMdfLl, 3);
            }
        } else {
            addAddButton(audioMdfLl, 3);
        }
    }

    /**
     * 根据本地存储图片来判断预览做的显示
     */
    private void showPhotoPreview() {
        // Every file in the photo folder becomes a selected photo. Its path is stored at the same
        // index in photos and photoIds, with the path's hashCode as its id.
        List<File> fileList = FileUtils.listFiles(LocalStorage.adPhotoDir);

        if (fileList != null && fileList.size() > 0) {
            for (int i = 0; i < fileList.size(); i++) {
                String fileUrl = fileList.get(i).getPath();
                photos.add(i, fileUrl);
                photoIds.add(i, fileUrl.hashCode());
            }

            // Copied after the loop so that it records exactly the files found on disk. The
            // deletion pass in saveSettings depends on this snapshot.
            oldPhotoPaths.addAll(photos);

            refreshPhotoViews();
        } else {
            addAddButton(photoMdfLl, 2);
        }
    }

    /**
     * 根据本地存储视频来判断预览做的显示
     */
    private void showVideoPreview() {
        // The list is final so the background thread below can read it.
        final List<File> fileList = FileUtils.listFiles(LocalStorage.adVideoDir);

        AppLog.printLong("checkVideoView   fileList  " + (fileList == null ? 0 : fileList.size()));

        if (fileList != null && fileList.size() > 0) {
            if (fileList.size() == 1) {
                // Preparing the player and building a thumbnail are done off the main thread, and
                // the preview is posted back to the UI thread. On an IOException the add button is
                // shown instead.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A new player is made for this one file and released in the finally
                        // block, whether or not preparing it succeeds.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        File f = fileList.get(0);
                        String path = "";
                        final VideoInfo videoInfo = new VideoInfo();
                        try {
                            AppLog.printLong("getAbsolutePath   " + f.getAbsolutePath());

                            path = f.getAbsolutePath();
                            mediaPlayer.setDataSource(f.getAbsolutePath());
                            mediaPlayer.prepare();
                            // getDuration returns milliseconds, which formatDuration renders as
                            // mm:ss.
                            videoInfo.setDuration(formatDuration((long) mediaPlayer.getDuration()));
                            videoInfo.setPath(path);
                            videoInfo.setDisplayName(f.getName());
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                            videoInfo.setBitmap(bitmap);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addVideoPreview(videoMdfLl, videoInfo);
                                }
                            });
                        } catch (IOException e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addAddButton(videoMdfLl, 1);
                                }
                            });
                        } finally {
                            mediaPlayer.release();
                        }
                    }
                }).start();
            } else {
                // More than one stored video is not shown. The folder is emptied and the add
                // button is shown, as the audio preview does.
                FileUtils.deleteDirectory(new File(LocalStorage.adVideoDir));
                addAddButton(videoMdfLl, 1);
            }
        } else {
            addAddButton(videoMdfLl, 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Settings are saved while the activity is being destroyed, so they persist only when the
        // screen closes.
        saveSettings();
    }

    /**
     * Writes the toggles and indexes to AppSettings. It then syncs the video, song and photo
     * folders with the choices and releases the photo lists and video thumbnails. Afterwards
     * photos, photoIds, oldPhotoPaths and videoList are null.
     */
    public void saveSettings() {
        if (!initialized) {
            return;
        }

        // The static flags take the checkbox states at this moment, so toggles changed without
        // leaving the screen are captured here.
        useVideo = useVideoCb.isChecked();
        usePicture = usePictureCb.isChecked();
        useVoice = useVoiceCb.isChecked();
        stillPlayMusic = stillPlayMusicCb.isChecked();

        // Indexes are stored, not the durations the labels show.
        AppSettings.setWaitTime(waitTimeIndex);
        AppSettings.setFrushTime(refreshTimeIndex);
        AppSettings.setAdAtSelling(autoPlayFlag);

        AppSettings.setUseVideo(useVideo);
        AppSettings.setUsePicture(usePicture);
        AppSettings.setUseVoice(useVoice);

        AppSettings.setHysExitStillPlayMusic(stillPlayMusic);

        //复制视频和音频
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (selectedVideo != null && selectedVideo.getPath() != null) {
                    FileUtils.deleteDirectory(new File(LocalStorage.adVideoDir));
                    FileUtils.copyFile(selectedVideo.getPath(), LocalStorage.adVideoDir, System.currentTimeMillis() + "");
                }
                if (selectedSong != null && selectedSong.getFileUrl() != null) {
                    FileUtils.deleteDirectory(new File(LocalStorage.adAudioDir));
                    FileUtils.copyFile(selectedSong.getFileUrl(), LocalStorage.adAudioDir, System.currentTimeMillis() + "");
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();

        //复制照片
        if (null != photos) {
            // Any file that was in the folder at startup but is no longer among the chosen photos
            // is deleted. Kept photos match by exact path.
            if (null != oldPhotoPaths && oldPhotoPaths.size() > 0) {
                for (int i = 0; i < oldPhotoPaths.size(); i++) {
                    boolean isItemNotMatch = true;
                    for (int j = 0; j < photos.size(); j++) {
                        if (oldPhotoPaths.get(i).equals(photos.get(j))) {
                            isItemNotMatch = false;
                        }
                    }
                    if (isItemNotMatch) {
                        FileUtils.deleteFile(oldPhotoPaths.get(i));
                    }
                }
            }

            // The folder is created if needed. A chosen photo is copied in only if its path does
            // not contain the name of a file already in the folder.
            for (int i = 0; i < photos.size(); i++) {
                File fileHome = new File(LocalStorage.adPhotoDir);
                if (!fileHome.exists()) {
                    fileHome.mkdir();
                }

                String photo = photos.get(i);
                File[] files = fileHome.listFiles();
                if (null != files && files.length > 0) {
                    boolean isNotExist = false;
                    for (int j = 0; j < files.length; j++) {
                        File notExistFile = files[j];
                        // A kept photo such as adPhotoDir/1700 contains its own file name 1700, so
                        // it is not copied again. A photo picked from elsewhere usually matches no
                        // name and gets copied.
                        if (photo.contains(notExistFile.getName())) {
                            isNotExist = true;
                        }
                    }
                    if (!isNotExist) {
                        FileUtils.copyFile(photo, LocalStorage.adPhotoDir, System.currentTimeMillis() + "");
                    }
                } else {
                    FileUtils.copyFile(photo, LocalStorage.adPhotoDir, System.currentTimeMillis() + "");
                }
            }
        }
        // The lists are nulled after use. The photo, video and audio code that runs later checks
        // for null before reading them.
        if (null != photos) {
            photos.clear();
            photos = null;
        }
        if (null != photoIds) {
            photoIds.clear();
            photoIds = null;
        }
        if (null != oldPhotoPaths) {
            oldPhotoPaths.clear();
            oldPhotoPaths = null;
        }

        //回收视频Bitmap
        synchronized (this) {
        if (null != videoList && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                if (null != videoList.get(i)) {
                    Bitmap bitmap = videoList.get(i).getBitmap();
                    if (null != bitmap && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            videoList.clear();
            videoList = null;
        }
        }
    }

    /**
     * Built on the main thread during field setup, so the pickers it opens run on the UI thread.
     * Message 111 comes from ScanMediaThread and 113 from loadAudioList.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A scan can finish after the screen has begun closing. In that case no popup is
            // shown.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 111:
                    showVideoPicker();
                    break;
                case 113:
                    showAudioPicker();
                    break;
                default:
                    break;
            }
        }
    };

    private void showVideoPicker() {

        // With videos found, a full-screen list popup is shown; otherwise a toast is shown. In
        // both cases the loading indicator started by the add button or the preview tap is
        // dismissed.
        if (null != videoList && videoList.size() > 0) {
            for (int i = 0; i < videoList.size(); i++) {
                AppLog.printLong("video..." + videoList.get(i).toString());
            }

            VideoAdapter videoAdapter = new VideoAdapter(videoList);

            final ListPopupWindow popup = new ListPopupWindow(AdActivity.this);
            // -1 is MATCH_PARENT, so the popup fills the width and height.
            popup.setWidth(-1);
            popup.setHeight(-1);
            popup.setAnchorView(leftIv);
            popup.setAdapter(videoAdapter);
            popup.setModal(true);
            popup.setDropDownGravity(Gravity.BOTTOM);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popup.dismiss();
                    // The choice is only previewed here. The file is copied into the video folder
                    // by saveSettings.
                    selectedVideo = videoList.get(position);
                    addVideoPreview(videoMdfLl, selectedVideo);
                }
            });
            popup.show();
            dismissLoading();
        } else {
            dismissLoading();
            showToastResShort(R.string.video_can_not_found);
        }
    }

    private void showAudioPicker() {

        // The same flow as the video picker, but over the songs that loadAudioList fetched. The
        // chosen song is saved by saveSettings.
        if (null != audioList && audioList.size() > 0) {
            for (int i = 0; i < audioList.size(); i++) {
                AppLog.info("audioList", audioList.get(i).toString());
            }

            SongAdapter songAdapter = new SongAdapter(audioList);

            final ListPopupWindow popup = new ListPopupWindow(AdActivity.this);
            popup.setWidth(-1);
            popup.setHeight(-1);
            popup.setAnchorView(leftIv);
            popup.setAdapter(songAdapter);
            popup.setModal(true);
            popup.setDropDownGravity(Gravity.BOTTOM);
            popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    popup.dismiss();
                    selectedSong = audioList.get(position);
                    addAudioPreview(audioMdfLl, audioList.get(position));
                }
            });
            popup.show();

            dismissLoading();
        } else {
            dismissLoading();
            showToastResShort(R.string.voice_can_not_found);
        }
    }

    /**
     * type 1 adds a video button, type 2 a photo button and type 3 a voice button. Any other value
     * adds a bare view with no label, icon or click action. The view is appended, so callers that
     * need a clean container must clear it first.
     */
    private void addAddButton(LinearLayout rootLayout, int type) {
        View addView = LayoutInflater.from(this).inflate(R.layout.item_add_view, null, false);
        ImageView addImage = (ImageView) addView.findViewById(R.id.iv_ad_icon);
        TextView addText = (TextView) addView.findViewById(R.id.tv_add);

        switch (type) {
            case 1:
                addText.setText(getString(R.string.add_video));
                addImage.setBackgroundResource(R.drawable.icon_ad_video);
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDefaultLoading();
                        // Scanning runs off the main thread. It ends by sending message 111, which
                        // opens the video picker.
                        new AdActivity.ScanMediaThread().start();
                    }
                });
                break;

            case 2:
                addImage.setBackgroundResource(R.drawable.photo_picker_add_photo);

                if (null != photos && photos.size() > 0) {
                    // Shows the count against the limit of ten; for example, three photos reads
                    // "3/10".
                    addText.setText(photos.size() + "/10");
                } else {
                    addText.setText(getString(R.string.add_picture));
                }

                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AdActivity.this, PhotoPickerActivity.class);
                        intent.putExtra("column", 4);
                        intent.putExtra("MAX_COUNT", 10);
                        intent.putExtra("SHOW_CAMERA", true);
                        intent.putExtra("SHOW_GIF", true);
                        // The current paths and ids are sent so the picker can show them as
                        // selected. onActivityResult reads the results back under the same keys.
                        intent.putExtra("SELECTED_PHOTOS", photos);
                        intent.putExtra("SELECTED_PHOTO_IDS", photoIds);
                        ActivityLauncher.openProductFlowSelect(AdActivity.this, intent);
                    }
                });
                break;

            case 3:
                addText.setText(getString(R.string.add_voice));
                addImage.setBackgroundResource(R.drawable.icon_ad_audio);
                addView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadAudioList();
                    }
                });
                break;
            default:
                break;
        }
        rootLayout.addView(addView);
    }

    private void addVideoPreview(LinearLayout rootLayout, final VideoInfo videoInfo) {
        // Clears the container so the preview replaces any add button or earlier preview.
        rootLayout.removeAllViews();
        View videoView = LayoutInflater.from(this).inflate(R.layout.item_ad_single_show, null, false);
        videoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout videoBg = (RelativeLayout) videoView.findViewById(R.id.rl_ad_video_bg);
        videoBg.setVisibility(View.VISIBLE);
        RelativeLayout audioBg = (RelativeLayout) videoView.findViewById(R.id.rl_ad_audio_bg);
        audioBg.setVisibility(View.GONE);
        ImageView videoImg = (ImageView) videoView.findViewById(R.id.iv_ad_bg);
        videoImg.setImageBitmap(videoInfo.getBitmap());

        TextView videoNameTxt = (TextView) videoView.findViewById(R.id.tv_ad_name);
        videoNameTxt.setText(videoInfo.getDisplayName());

        TextView videoDuration = (TextView) videoView.findViewById(R.id.tv_duratcion);
        videoDuration.setText(videoInfo.getDuration());
        // Tapping the preview starts a new scan, so the user can pick a different video.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDefaultLoading();
                new AdActivity.ScanMediaThread().start();
            }
        });
        rootLayout.addView(videoView);
    }

    private void addAudioPreview(LinearLayout rootLayout, Song fileEntity) {
        rootLayout.removeAllViews();
        View audioView = LayoutInflater.from(this).inflate(R.layout.item_ad_single_show, null, false);
        audioView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout videoBg = (RelativeLayout) audioView.findViewById(R.id.rl_ad_video_bg);
        videoBg.setVisibility(View.GONE);
        RelativeLayout audioBg = (RelativeLayout) audioView.findViewById(R.id.rl_ad_audio_bg);
        audioBg.setVisibility(View.VISIBLE);

        TextView audioName = (TextView) audioView.findViewById(R.id.tv_ad_name);
        TextView audioDur = (TextView) audioView.findViewById(R.id.tv_audio_duratcion);
        audioName.setText(fileEntity.getTitle());
        // The song's duration is converted to a Long and shown as mm:ss by formatDuration.
        audioDur.setText(formatDuration(Long.valueOf(fileEntity.getDuration())));

        audioView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAudioList();
            }
        });
        rootLayout.addView(audioView);
    }

    /**
     * Shows the loading indicator, then fetches all songs off the main thread. The new list
     * replaces audioList before message 113 opens the picker.
     */
    private void loadAudioList() {
        showDefaultLoading();
        new Thread(new Runnable() {
            @Override
            public void run() {
                audioList = AudioUtil.getAllSongs(AdActivity.this);
                mHandler.sendEmptyMessage(113);
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 79 carries the photo picker's result. Other results, and cancelled ones,
        // leave the selection unchanged.
        if (requestCode == 79) {
            //选择照片的请求码
            if (resultCode == Activity.RESULT_OK) {
                if (null != data) {
                    // Both lists are replaced by what the picker returns, and the views are
                    // rebuilt. saveSettings later copies and deletes files to match.
                    photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    photoIds = data.getIntegerArrayListExtra("SELECTED_PHOTO_IDS");
                    refreshPhotoViews();
                }
            }
        }
    }

    /**
     * Rebuilds the photo container from photos: one thumbnail with a delete button per path, then
     * the add button while fewer than ten are chosen.
     */
    private void refreshPhotoViews() {
        if (null != photoMdfLl) {
            photoMdfLl.removeAllViews();
        }
        //添加已经选择的照片
        if (ListUtils.isNotEmpty(photos)) {
            for (int i = 0; i < photos.size(); i++) {
                View itemPhotoView = LayoutInflater.from(this).inflate(R.layout.item_photo_show, null, false);
                ImageView photoImg = (ImageView) itemPhotoView.findViewById(R.id.iv_product_add);
                ImageView photoDel = (ImageView) itemPhotoView.findViewById(R.id.iv_product_del);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding uses a quarter of the width and height, about one sixteenth of the
                // pixels. For example, a 4000x3000 image decodes to about 1000x750.
                options.inSampleSize = 4;//1/4

                AppLog.printLong("inSampleSize   " + photos.get(i) + "  ");
                photoImg.setImageBitmap(BitmapFactory.decodeFile(photos.get(i), options));

                // The index is captured per row. Removing an entry shifts the later ones, so the
                // whole container is rebuilt to give every row its new index.
                final int finalI = i;
                photoDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photos.remove(finalI);
                        photoIds.remove(finalI);
                        refreshPhotoViews();
                    }
                });
                photoMdfLl.addView(itemPhotoView);
            }
        }

        // This matches the picker's MAX_COUNT of ten. A null list still gets an add button.
        if (null == photos || photos.size() < 10) {
            addAddButton(photoMdfLl, 2);
        }

    }


    /**
     * Formats milliseconds as minutes and seconds in GMT, so no local offset shifts the result.
     * For example, 125000 ms gives "02:05". Minutes wrap at 60, so 3725000 ms also gives "02:05".
     */
    public static String formatDuration(Long time) {
        SimpleDateFormat format = new SimpleDateFormat("mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return format.format(time);
    }

    /**
     * Walks a folder tree and adds each file with a known video extension to videoList, with its
     * duration and thumbnail. It stops at once if the list is null, the screen is finishing or the
     * file's length is zero or less.
     */
    private void scanVideoDir(final File file) {
        if (null == videoList || isFinishing() || null == file || file.length() <= 0) {
            return;
        }
        // The filter is run for its side effects. Matches are added to videoList inside accept,
        // and the array listFiles returns is not used.
        file.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();
                // The extension is taken from the last dot. "clip.final.mp4" yields ".mp4". Only
                // files are checked for an extension; directories are always recursed into.
                int i = name.lastIndexOf('.');
                if (i != -1 && !pathname.isDirectory()) {
                    name = name.substring(i);
                    if ((name.equalsIgnoreCase(".mp4") || name.equalsIgnoreCase(".3gp") || name.equalsIgnoreCase(".flv") || name.equalsIgnoreCase(".mov"))) {
                        VideoInfo video = new VideoInfo();
                        video.setDisplayName(pathname.getName());
                        video.setPath(pathname.getAbsolutePath());
                        // Each match is prepared with its own player to read the duration. Any
                        // IOException leaves that file out of the list, and the player is always
                        // released.
                        MediaPlayer mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(pathname.getAbsolutePath());
                            mediaPlayer.prepare();
                            video.setDuration(formatDuration((long) mediaPlayer.getDuration()));
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(pathname.getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND);
                            video.setBitmap(bitmap);
                            // This locks on the activity, as saveSettings does, so a file is never
                            // added after the list has been recycled and nulled.
                            synchronized (AdActivity.this) {
                                if (null != videoList) {
                                    videoList.add(video);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            mediaPlayer.release();
                        }
                        return true;
                    }
                } else if (pathname.isDirectory()) { //扫描子目录
                    scanVideoDir(pathname);
                }
                return false;
            }
        });
    }

    /**
     * Runs the shell mount command and returns the second space-separated field of each line
     * mentioning fat or fuse. Lines with secure or asec are skipped. For a line "dev /mnt/usb vfat
     * rw" the field is "/mnt/usb". On an IOException the list holds whatever was gathered.
     */
    public static List<String> listUsbMountPoints() {
        List<String> usbList = new ArrayList<>();
        String usbs = new String();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader br = null;
        try {
            inputStream = Runtime.getRuntime().exec("mount").getInputStream();
            inputStreamReader = new InputStreamReader(inputStream);
            br = new BufferedReader(inputStreamReader);
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("secure"))
                    continue;
                if (line.contains("asec"))
                    continue;

                if (line.contains("fat")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        usbs = usbs.concat(columns[1] + "\n");
                        usbList.add(columns[1]);
                    }
                } else if (line.contains("fuse")) {
                    String columns[] = line.split(" ");
                    if (columns != null && columns.length > 1) {
                        usbs = usbs.concat(columns[1] + "\n");
                        usbList.add(columns[1]);
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        }
        return usbList;
    }

    //扫描手机内存中的视频
    class ScanMediaThread extends Thread {
        /**
         * Rebuilds videoList on a background thread. It adds MediaStore's external videos, then
         * the files under USB mount points, and finally sends message 111 to open the picker.
         */
        @Override
        public void run() {
            if (null == videoList || isFinishing()) {
                return;
            }
            // Starts each scan from an empty list, so tapping the add button again does not
            // duplicate entries.
            if (ListUtils.isNotEmpty(videoList)) {
                videoList.clear();
            }
            // MediaStore is only queried while external storage is mounted. USB paths are scanned
            // either way.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Cursor cursor = getApplicationContext().getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                }
                // A null cursor skips the loop. The loop also stops early if the screen begins
                // finishing or saveSettings has nulled the list.
                while (cursor != null && !cursor.isAfterLast()) {
                    if (null == videoList || isFinishing()) {
                        break;
                    }
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA));
                    // The duration column is in milliseconds and is read as an int before being
                    // formatted.
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION));
                    VideoInfo video = new VideoInfo();
                    video.setDisplayName(name);
                    video.setDuration(formatDuration(duration));
                    video.setPath(path);
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
                    video.setBitmap(bitmap);
                    synchronized (AdActivity.this) {
                        if (null != videoList && !isFinishing()) {
                            videoList.add(video);
                        } else {
                            break;
                        }
                    }

                    cursor.moveToNext();
                }
                if (null != cursor) {
                    cursor.close();
                }
            }
            //扫描外接的U盘中的视频
            List<String> usbList = listUsbMountPoints();
            if (null != usbList && usbList.size() > 0) {
                for (int i = 0; i < usbList.size(); i++) {
                    // Only mount points whose path contains "usb" or "USB" are walked. The filter
                    // is case-sensitive, so a path like "/mnt/Usb" is skipped.
                    if (usbList.get(i).contains("usb") || usbList.get(i).contains("USB")) {
                        File sdFile = new File(usbList.get(i));
                        scanVideoDir(sdFile);
                    }
                }
            }
            // Sent even when nothing was found, so the picker can dismiss the loading indicator
            // and show its not-found toast.
            mHandler.sendEmptyMessage(111);
        }
    }
}
