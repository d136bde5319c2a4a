/*
 * Feeds a RecyclerView grid with the photos of one folder from a shared folder list, optionally
 * preceded by a camera cell. The selected photos are kept apart from the folder, so switching
 * folders does not clear them. The owner picks the folder with setCurrentDirectoryIndex and the
 * camera cell with setShowCamera, and neither setter notifies, so the owner must refresh the
 * adapter afterwards. Adapter positions are shifted by one while the camera cell shows. Selection
 * changes go through the select listener, which may veto them.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.activity.setting.photopicker.listener.OnPhotoClickListener;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.listener.OnPhotoSelectListener;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.model.PhotoFolder;
import cn.valririo.www.android_phone_pos.activity.setting.photopicker.model.PhotoItem;
import cn.valririo.www.android_phone_pos.faceDoor.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos of the current folder in a grid, with a camera cell first when it is shown. A tap on
 * a photo opens it (OnPhotoClickListener); its check box selects it (OnPhotoSelectListener).
 */
public class PhotoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_PHOTO = 1;

    private final Context context;
    /**
     * Shared with the owner. Only the folder at currentDirectoryIndex supplies the grid's photos.
     */
    private final List<PhotoFolder> directories;
    /**
     * Number of grid columns; each photo's height is set to the parent width divided by this.
     */
    private final int column;
    /**
     * Kept in the order of selection. PhotoItem equality decides contains and remove.
     */
    private final List<PhotoItem> selectedPhotos = new ArrayList<>();
    /**
     * Starts at 0, the first folder, which is the ALL folder when the list comes from
     * DirectoryLoader.
     */
    private int currentDirectoryIndex;
    private boolean showCamera = true;
    private OnPhotoClickListener onPhotoClickListener;
    private OnPhotoSelectListener onPhotoSelectListener;
    private View.OnClickListener onCameraClickListener;

    public PhotoGridAdapter(Context context, List<PhotoFolder> directories, int column) {
        this.context = context;
        this.directories = directories;
        this.column = column;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public void setCurrentDirectoryIndex(int currentDirectoryIndex) {
        this.currentDirectoryIndex = currentDirectoryIndex;
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        this.onPhotoClickListener = listener;
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        this.onPhotoSelectListener = listener;
    }

    public void setOnCameraClickListener(View.OnClickListener listener) {
        this.onCameraClickListener = listener;
    }

    private List<PhotoItem> currentPhotos() {
        // An empty folder list or an index past its end yields an empty grid instead of an
        // exception.
        if (directories.isEmpty() || currentDirectoryIndex >= directories.size()) {
            return new ArrayList<>();
        }
        return directories.get(currentDirectoryIndex).getPhotos();
    }

    /**
     * Paths in grid order without the camera cell, so index i here is adapter position i+1 while
     * the camera shows.
     */
    public List<String> getCurrentPhotoPaths() {
        List<String> paths = new ArrayList<>();
        for (PhotoItem photo : currentPhotos()) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    /**
     * Returns the live list, so changes made to it change the adapter's selection.
     */
    public List<PhotoItem> getSelectedPhotos() {
        return selectedPhotos;
    }

    /**
     * Copies the paths in selection order into a new list.
     */
    public ArrayList<String> getSelectedPhotoPaths() {
        ArrayList<String> paths = new ArrayList<>(selectedPhotos.size());
        for (PhotoItem photo : selectedPhotos) {
            paths.add(photo.getPath());
        }
        return paths;
    }

    /**
     * Selects the photo, or deselects it when it is selected already.
     */
    public void toggleSelection(PhotoItem photo) {
        // remove returns false when the photo was not selected, and only then is it added, so this
        // method never stores a photo twice.
        if (!selectedPhotos.remove(photo)) {
            selectedPhotos.add(photo);
        }
    }

    public int getSelectedItemCount() {
        return selectedPhotos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the camera cell, and only while showCamera is set.
        return showCamera && position == 0 ? TYPE_CAMERA : TYPE_PHOTO;
    }

    @Override
    public int getItemCount() {
        // For example, 12 photos with the camera shown give 13 cells.
        return currentPhotos().size() + (showCamera ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picker_photo, parent, false);
        // Before layout the parent width is 0, so WRAP_CONTENT, a negative constant, is chosen and
        // the next line keeps the layout's own height. With a width of 1080 and 4 columns, each
        // photo is 270 pixels high.
        int size = parent.getMeasuredWidth() > 0 && column > 0 ? parent.getMeasuredWidth() / column : ViewGroup.LayoutParams.WRAP_CONTENT;
        view.findViewById(R.id.iv_photo).getLayoutParams().height = size > 0 ? size : view.findViewById(R.id.iv_photo).getLayoutParams().height;
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ImageView photoIv = holder.itemView.findViewById(R.id.iv_photo);
        final CheckBox selectedCb = holder.itemView.findViewById(R.id.cb_selected);
        // The camera cell hides the check box and forwards taps to the camera listener, if one is
        // set.
        if (getItemViewType(position) == TYPE_CAMERA) {
            selectedCb.setVisibility(View.GONE);
            photoIv.setImageResource(android.R.drawable.ic_menu_camera);
            holder.itemView.setOnClickListener(v -> {
                if (onCameraClickListener != null) {
                    onCameraClickListener.onClick(v);
                }
            });
            return;
        }
        // Removes the camera offset: with the camera shown, position 3 is photo 2.
        final PhotoItem photo = currentPhotos().get(showCamera ? position - 1 : position);
        Glide.with(context).load(new File(photo.getPath())).into(photoIv);
        selectedCb.setVisibility(View.VISIBLE);
        // Rebinding reads the check state from selectedPhotos, so a recycled view never keeps a
        // stale mark.
        selectedCb.setChecked(selectedPhotos.contains(photo));
        selectedCb.setClickable(true);
        selectedCb.setOnClickListener(v -> {
            boolean isChoose = selectedPhotos.contains(photo);
            // With no listener every change is allowed. Otherwise the listener sees whether the
            // photo is selected now and how many are, both taken before the toggle.
            boolean allowed = onPhotoSelectListener == null
                    || onPhotoSelectListener.onPhotoSelect(holder.getAdapterPosition(), photo, isChoose, selectedPhotos.size());
            if (allowed) {
                toggleSelection(photo);
                // Rebinds the cell so its check box matches the new state.
                notifyItemChanged(holder.getAdapterPosition());
            } else {
                // The click has already flipped the box, so a vetoed change sets it back to the
                // old state.
                selectedCb.setChecked(isChoose);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (onPhotoClickListener != null) {
                // The raw adapter position is passed along with showCamera so the listener can
                // remove the camera offset itself.
                onPhotoClickListener.onPhotoClick(v, holder.getAdapterPosition(), showCamera, selectedPhotos.size());
            }
        });
    }
}
