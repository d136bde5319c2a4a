/*
 * Shows the pictures of one studied entry as image cells, each decoded from its file path.
 * onCreateViewHolder and onBindViewHolder delegate to createPictureViewHolder and bindPicture.
 * Taps and long presses go to the PictureActionListener with the picture and the position it was
 * bound at.
 */
package cn.valririo.www.android_phone_pos.ai;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.util.ListUtils;

import java.util.List;

/**
 * Adapter for RecyclerView
 */
public class AiStudyListDetialAdapter extends RecyclerView.Adapter {

    /**
     * Callbacks for a tapped or long-pressed picture, given the picture and its position at bind
     * time.
     */
    interface PictureActionListener {
        void onPictureClick(AiPictureDetail ap, int position);

        void onPictureLongClick(AiPictureDetail ap, int position);
    }

    private BaseActivity activity;
    private List<AiPictureDetail> pictures;
    private PictureActionListener listener;

    public AiStudyListDetialAdapter(BaseActivity activity, List<AiPictureDetail> pictures, PictureActionListener listener) {
        this.activity = activity;
        this.pictures = pictures;
        this.listener = listener;
    }

    public PictureViewHolder createPictureViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_study_list_picture_item, parent, false);
        return new PictureViewHolder(view);
    }

    public void bindPicture(PictureViewHolder holder, final int position) {
        if (ListUtils.isNotEmpty(pictures)) {
            final AiPictureDetail ad = pictures.get(position);
            String path = ad.getPath();
            // decodeFile returns null for a missing or unreadable file, which leaves the image
            // view empty.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            holder.imageView.setImageBitmap(bitmap);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPictureClick(ad, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onPictureLongClick(ad, position);
                    // Returning true consumes the long press, so no tap is reported after it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 items.
        int count = 0;
        if (ListUtils.isNotEmpty(pictures)) {
            count = pictures.size();
        }

        return count;
    }

    /**
     * 图片视图
     */
    class PictureViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public PictureViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image_view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPictureViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only PictureViewHolder is ever created, so this cast holds.
        bindPicture((PictureViewHolder) holder, position);
    }
}
