/*
 * Shows the device's photo folders as a grid inside PhotoPickerActivity and lets the user pick up
 * to a maximum number of photos, switch folders from a popup anchored to the activity's title bar,
 * shoot a new photo, or open one photo in ImageEditActivity. Arguments written by newInstance are
 * read back in onCreate, which fills one shared folder list that both the grid adapter and the
 * folder adapter read. Selection lives in the grid adapter; the tap listener, activity results and
 * ImageGotEvent bus events all add to it and then call updateSelectedCount. After a camera shot, a
 * media scan and loader reload set pendingReload so that the load callback selects the first photo
 * of the shown folder.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.activity.comm.ImageGotEvent;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.ImageEditActivity;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.activity.PhotoPickerActivity;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.adapter.DirectoryAdapter;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.adapter.PhotoGridAdapter;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.listener.OnPhotoClickListener;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.listener.OnPhotoSelectListener;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.model.PhotoFolder;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.model.PhotoItem;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.utils.CameraHelper;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.utils.DirectoryLoader;
import cn.valririo.www.android_phone_pos.base.BaseV4Fragment;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.android_phone_pos.util.ActivityLauncher;
import cn.valririo.www.android_phone_pos.util.UiHelper;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.util.ClickGuard;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PhotoPickerFragment extends BaseV4Fragment {
    private final String TAG = "PhotoPickerFragment";
    private DirectoryAdapter directoryAdapter;
    /**
     * Paths of photos to preselect, kept in parallel with photoIds: index i of each list describes
     * the same photo, so photoIds must be at least as long as photos.
     */
    private ArrayList<String> photos;
    private ArrayList<Integer> photoIds;
    private CameraHelper cameraHelper;
    int column;
    int maxCount;
    /**
     * Index into directories of the folder the grid shows; onActivityResult and selectPhoto use it
     * to turn an item index back into a PhotoItem.
     */
    int currentIndex;
    /**
     * Last image delivered by an ImageGotEvent; a later event removes that image from the
     * selection before adding its own, and single-select mode resets it when it clears the
     * selection.
     */
    private ImageGotEvent currentImage;
    private List<PhotoFolder> directories;

    public PhotoGridAdapter getPhotoAdapter() {
        return photoAdapter;
    }

    /**
     * Vertical scroll distance in pixels per scroll callback above which Glide image loading is
     * paused.
     */
    private int scrollThreshold = 200;

    private PhotoGridAdapter photoAdapter;
    private Button okBtn;
    private TextView selectedCountView;
    /**
     * Passed through unchanged to ImageEditActivity as ARG_TARGET.
     */
    private int target;

    /**
     * The bundle keys written here must match those onCreate reads; missing ones fall back to 4
     * photos, 3 columns and a shown camera tile.
     */
    public static PhotoPickerFragment newInstance(boolean showCamera, boolean showGif, int column, int maxCount, ArrayList<String> photos, ArrayList<Integer> photoIds, int target) {
        Bundle args = new Bundle();
        args.putBoolean("camera", showCamera);
        args.putBoolean("gif", showGif);
        args.putInt("column", column);
        args.putInt("count", maxCount);
        args.putIntegerArrayList("photoIds", photoIds);
        args.putStringArrayList("photos", photos);
        args.putInt("ARG_TARGET", target);
        PhotoPickerFragment fragment = new PhotoPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (PhotoPickerActivity) getActivity();
        directories = new ArrayList<>();
        maxCount = getArguments().getInt("count", 4);
        column = getArguments().getInt("column", 3);
        boolean showCamera = getArguments().getBoolean("camera", true);
        photos = getArguments().getStringArrayList("photos");
        photoIds = getArguments().getIntegerArrayList("photoIds");
        target = getArguments().getInt("ARG_TARGET", 0);
        // The adapter keeps the same list instance that the load callback later refills in place,
        // so no new list has to be handed to it.
        photoAdapter = new PhotoGridAdapter(getActivity(), directories, column);
        photoAdapter.setShowCamera(showCamera);
        Bundle bundle = new Bundle();
        bundle.putBoolean("SHOW_GIF", getArguments().getBoolean("gif"));
        // The callback replaces the folder contents in place and refreshes both adapters that
        // share the list.
        DirectoryLoader.loadPhotoDirs(getActivity(), bundle, new DirectoryLoader.DirectoryCallback() {
            @Override
            public void onResultCallback(List<PhotoFolder> dirs) {
                AppLog.printLong("xxx--->dirs长度：" + dirs.size());
                directories.clear();
                directories.addAll(dirs);
                photoAdapter.notifyDataSetChanged();
                directoryAdapter.notifyDataSetChanged();
                // Set only after a camera shot's media scan, so only the reload that shot
                // triggered selects item 0 of the current folder.
                if (pendingReload) {
                    pendingReload = false;
                    selectPhoto(0);
                }
            }
        });
        cameraHelper = new CameraHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Keeps this instance and its adapter's selection across configuration changes, which is
        // why the preselection loop below checks savedInstanceState.
        setRetainInstance(true);
        rootView = inflater.inflate(R.layout.fragment_photo_picker, container, false);
        registerBus();
        // Wraps the same directories list as the grid adapter, so one refresh of the list serves
        // both.
        directoryAdapter = new DirectoryAdapter(directories);

        RecyclerView photoRv = (RecyclerView) rootView.findViewById(R.id.rv_photos);
        photoRv.setLayoutManager(new GridLayoutManager(getActivity(), column));
        photoRv.setAdapter(photoAdapter);
        photoRv.setItemAnimator(new DefaultItemAnimator());
        photoRv.addItemDecoration(new GridSpacingDecoration());
        selectedCountView = (TextView) rootView.findViewById(R.id.tv_selected);
        okBtn = (Button) rootView.findViewById(R.id.ok_btn);
        // Full-size modal folder list that drops below the title bar, with a header view above the
        // entries and a transparent background.
        final ListPopupWindow directoryPopup = new ListPopupWindow(getActivity());
        directoryPopup.setWidth(ListPopupWindow.MATCH_PARENT);
        directoryPopup.setHeight(ListPopupWindow.MATCH_PARENT);
        directoryPopup.setAnchorView(activity.titleBar);
        directoryPopup.setAdapter(directoryAdapter);
        directoryPopup.setPromptView(inflater.inflate(R.layout.adapter_item_directory_top, container, false));
        directoryPopup.setPromptPosition(ListPopupWindow.POSITION_PROMPT_ABOVE);
        directoryPopup.setModal(true);
        directoryPopup.setDropDownGravity(Gravity.BOTTOM);
        directoryPopup.setBackgroundDrawable(new ColorDrawable(UiHelper.getColor(android.R.color.transparent)));
        directoryPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Any dismissal, including a tap outside or a folder choice, turns the title arrow
                // back down.
                updateArrow(false);
            }
        });
        directoryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                directoryPopup.dismiss();
                PhotoFolder directory = directories.get(position);
                activity.titleTv.setText(directory.getName());
                // The adapter's folder index and currentIndex must stay equal, or results and
                // selectPhoto would read photos from a folder other than the one shown.
                photoAdapter.setCurrentDirectoryIndex(position);
                photoAdapter.notifyDataSetChanged();
                currentIndex = position;
            }
        });
        photoAdapter.setOnPhotoClickListener(new OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View v, int position, boolean showCamera, int count) {
                // A tap is ignored once the count reported by the adapter has reached maxCount.
                if (count >= maxCount) {
                    return;
                }
                // With the camera tile at grid position 0, every photo sits one place later:
                // position 3 maps to photo index 2.
                int index = showCamera ? position - 1 : position;
                Intent intent = new Intent(getActivity(), ImageEditActivity.class);
                Bundle bundle = new Bundle();
                // Only the single tapped path and its index in the current folder are sent; the
                // code-80 branch of onActivityResult reads ARG_CURRENT_ITEM back as such an index.
                bundle.putString("PATHS", photoAdapter.getCurrentPhotoPaths().get(index));
                bundle.putInt("ARG_CURRENT_ITEM", index);
                bundle.putString("ARG_TAG", "PhotoPickerFragment");
                bundle.putInt("ARG_FROM", 1);
                bundle.putInt("ARG_TARGET", target);
                intent.putExtra("bundle", bundle);
                ActivityLauncher.openChildFragmentResult(PhotoPickerFragment.this, intent);
            }
        });

        photoAdapter.setOnCameraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Creating or starting the capture intent can throw, for example when no
                    // camera app is present; both cases end in a toast instead of a crash.
                    Intent intent = cameraHelper.createTakePictureIntent();
                    startActivityForResult(intent, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToastRes(R.string.camera_not_working);
                }
            }
        });

        //活动标题栏点击事件
        activity.titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (directoryPopup.isShowing()) {
                    directoryPopup.dismiss();
                } else {
                    // The popup is not shown while the activity is finishing, since it would
                    // attach a window to an activity that is going away.
                    if (!getActivity().isFinishing()) {
                        directoryPopup.show();
                        updateArrow(true);
                    }
                }
            }
        });

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PhotoPickerActivity) getActivity()).confirmSelection();
            }
        });
        // This local shadows the field and is read with no default, so it is 0 when the count
        // argument is missing, while the field falls back to 4.
        final int maxCount = getArguments().getInt("count");
        selectedCountView.setText(getString(R.string.photo_picker_selected) + "0/" + maxCount);
        photoAdapter.setOnPhotoSelectListener(new OnPhotoSelectListener() {
            @Override
            public boolean onPhotoSelect(int position, PhotoItem photo, boolean isChoose, int choose) {
                // isChoose means the photo is already selected, so the tap removes it: with choose
                // 3, a new pick gives 4 and a removal gives 2.
                int selectedCount = choose + (isChoose ? -1 : 1);
                // With a limit below 1 the picker acts as single-select: tapping a photo not yet
                // selected first empties the selection and forgets currentImage, and the tap is
                // always allowed.
                if (maxCount < 1) {
                    List<PhotoItem> photos = photoAdapter.getSelectedPhotos();
                    if (!photos.contains(photo)) {
                        photos.clear();
                        currentImage = null;
                        photoAdapter.notifyDataSetChanged();
                    }
                    return true;
                }
                // Only additions can exceed the limit; returning false rejects the tap and leaves
                // the count label unchanged.
                if (selectedCount > maxCount) {
                    showToastText(getString(R.string.__picker_over_max_count_tips, maxCount));
                    return false;
                }
                updateSelectedCount(selectedCount);
                return true;
            }
        });
        photoRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fast flings pause image requests and slower scrolling resumes them, so the grid
                // does not start loads for cells it scrolls past at once.
                if (Math.abs(dy) > scrollThreshold) {
                    Glide.with(getActivity()).pauseRequests();
                } else {
                    Glide.with(getActivity()).resumeRequests();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Resuming on idle ensures a fling that ended while paused does not leave requests
                // stopped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(ManagerApp.getInstance()).resumeRequests();
                }
            }
        });
        // Preselected photos are shown on the first view only and the count label is refreshed to
        // match.
        if (photos != null && photos.size() > 0) {
            for (int i = 0; i < photos.size(); i++) {
                PhotoItem photoItem = new PhotoItem(photoIds.get(i), photos.get(i));
                // A view created again keeps the retained selection instead of adding these again.
                if (savedInstanceState == null) {
                    photoAdapter.getSelectedPhotos().add(photoItem);
                }
            }
            photoAdapter.notifyDataSetChanged();
            updateSelectedCount(photoAdapter.getSelectedItemCount());
        }
        return rootView;
    }

    /**
     * Adds right and bottom gaps between grid cells and gives the last cell of each row the
     * leftover width instead of the usual 5dp gap.
     */
    class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        int spaceWidth;

        public GridSpacingDecoration() {
            Point windowPar = ClickGuard.getScreenSize(getActivity());
            AppLog.printLong("windowPar.x = " + windowPar.x);
            // Screen width minus 30dp, then split as if into five items per row, whatever column
            // is set to.
            int contentWidth = windowPar.x - UiHelper.dipToPx(30);
            AppLog.printLong("contentWidth = " + contentWidth);

            int itemWidth = contentWidth / 5;
            AppLog.printLong("itemWidth = " + itemWidth);

            // spaceWidth is the remainder of that split: a content width of 997px gives items of
            // 199px and a spaceWidth of 2px.
            spaceWidth = contentWidth - itemWidth * 5;
            AppLog.printLong("spaceWidth = " + spaceWidth);
        }

        @Override
        public void onDraw (Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildAdapterPosition(view);
            int layoutSpanCount = ((GridLayoutManager)parent.getLayoutManager()).getSpanCount();
            // A cell ends a row when its position plus one is a multiple of the span count: with 3
            // spans, positions 2, 5 and 8. A view with no adapter position (-1) also counts as
            // last, since 0 mod span is 0.
            if (isLastInRow(layoutSpanCount, itemPosition)) {
                outRect.right = spaceWidth ;
            } else {
                outRect.right = UiHelper.dipToPx(5);
            }
            outRect.bottom = UiHelper.dipToPx(5) ;
        }

        private boolean isLastInRow(int spanCount, int itemPosition) {
            return (itemPosition + 1)%spanCount == 0;
        }

    }

    /**
     * An empty selection dims and disables the confirm button; the label shows the count over the
     * field maxCount.
     */
    private void updateSelectedCount(int selectedCount) {
        if (selectedCount > 0) {
            okBtn.setAlpha(1f);
            okBtn.setEnabled(true);
        } else {
            okBtn.setAlpha(0.5f);
            okBtn.setEnabled(false);
        }
        selectedCountView.setText(getString(R.string.photo_picker_selected) + selectedCount + "/" + maxCount);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void updateArrow(boolean spread) {
        if (spread) {
            activity.spreadIv.setImageResource(R.drawable.photo_picker_up);
        } else {
            activity.spreadIv.setImageResource(R.drawable.photo_picker_down);
        }
    }

    /**
     * Set in the camera scan callback and cleared by the load callback once it has selected the
     * new photo.
     */
    private boolean pendingReload = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The new file is scanned into the media store first, so that reloading the folders
            // can find it.
            MediaScannerConnection.scanFile(getActivity(), new String[]{cameraHelper.getCurrentPhotoPath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        /**
                         * 当接收到结果后重新启动加载器，forceLoad方法是重载了MediaStore更新的数据
                         */
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            AppLog.printLong("xxxxx--->path===" + path);
                            pendingReload = true;
                            // Loader 0 of the activity is made to reload; its result arrives
                            // through the DirectoryLoader callback set up in onCreate.
                            activity.getSupportLoaderManager().getLoader(0).forceLoad();
                        }
                    });
        }

        // Result from the photo edit screen: the returned index is looked up in the folder shown
        // now and added to the selection.
        if (requestCode == 80 && resultCode == Activity.RESULT_OK) {
            int currentItem = data.getIntExtra("ARG_CURRENT_ITEM", -1);
            if (currentItem != -1) {
                int selectCount = photoAdapter.getSelectedPhotos().size();
                // Rejects the add when the selection is already full: with maxCount 4 and 4
                // selected, 4 > 3 shows the limit toast.
                if (selectCount > (maxCount - 1)) {
                    showToastText(getString(R.string.__picker_over_max_count_tips, maxCount));
                    return;
                }
                PhotoItem photo = directories.get(currentIndex).getPhotos().get(currentItem);
                // Already-selected photos are not added twice, so the count stays correct when the
                // same photo comes back again.
                if (!photoAdapter.getSelectedPhotos().contains(photo)) {
                    photoAdapter.getSelectedPhotos().add(photo);
                    photoAdapter.notifyDataSetChanged();
                    updateSelectedCount(photoAdapter.getSelectedItemCount());
                }
            }
        }
    }

    @Subscribe
    public void onImageGot(ImageGotEvent imageEvent) {
        // Only type 1 events are taken, and only once folders have loaded.
        if (imageEvent.getType() == 1 && directories.size() > 0) {
            int id = imageEvent.getId();
            String path = imageEvent.getPath();
            PhotoItem photo = new PhotoItem(id, path);
            AppLog.printLong("onImageGot id = " + photo.getId() + ", path = " + photo.getPath());
            PhotoItem oldPhoto = null;
            // The image from the previous event is found by path and removed, so a run of events
            // keeps only the latest image selected instead of piling them up.
            if (currentImage != null) {
                List<PhotoItem> photoList = photoAdapter.getSelectedPhotos();
                for (PhotoItem item : photoList) {
                    if (item.getPath().equals(currentImage.getPath())) {
                        oldPhoto = item;
                        break;
                    }
                }
                if (oldPhoto != null) {
                    photoAdapter.getSelectedPhotos().remove(oldPhoto);
                }
            }
            currentImage = imageEvent;
            photoAdapter.getSelectedPhotos().add(photo);
            photoAdapter.notifyDataSetChanged();
            // The count here is taken from the adapter's selected paths, not from
            // getSelectedItemCount as the other callers use.
            updateSelectedCount(photoAdapter.getSelectedPhotoPaths().size());
        }
    }

    /**
     * Latest image received by event, or null if none arrived or single-select mode cleared it.
     */
    public ImageGotEvent getCurrentImage() {
        return currentImage;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The camera helper stores its state, including the path it gives onActivityResult, so a
        // recreated fragment can still find the shot it asked for.
        cameraHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        cameraHelper.onRestoreInstanceState(savedInstanceState);
        super.onViewStateRestored(savedInstanceState);
    }

    /**
     * Ids are returned in the same order as the adapter's selection list.
     */
    public ArrayList<Integer> getSelectedIds() {
        List<PhotoItem> photos = photoAdapter.getSelectedPhotos();
        ArrayList<Integer> selectedIds = new ArrayList<>();
        for (int i = 0; i < photos.size(); i++) {
            selectedIds.add(i, photos.get(i).getId());
        }
        return selectedIds;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears every folder's photos and cover, then drops the list; the null check makes a
        // second detach return early.
        if (directories == null) {
            return;
        }
        for (PhotoFolder folder : directories) {
            folder.getPhotoPaths().clear();
            folder.getPhotos().clear();
            folder.setCoverPath(null);
        }
        directories.clear();
        directories = null;
    }

    private PhotoPickerActivity activity;

    /**
     * Toggles the photo at itemPosition in the folder shown now, so a photo that is already
     * selected gets deselected; the load callback uses index 0 after a camera shot.
     */
    public void selectPhoto(int itemPosition) {
        PhotoItem photoItem = directories.get(currentIndex).getPhotos().get(itemPosition);
        photoAdapter.toggleSelection(photoItem);
        photoAdapter.notifyDataSetChanged();
        updateSelectedCount(photoAdapter.getSelectedItemCount());
    }

}
