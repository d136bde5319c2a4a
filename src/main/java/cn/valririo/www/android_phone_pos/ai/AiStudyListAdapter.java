/*
 * Lists each studied product as a card in a RecyclerView. A card shows the product name (or the
 * barcode when no product is linked), the entry's first stored picture decoded from its file path,
 * and the picture count. onCreateViewHolder and onBindViewHolder delegate to createItemViewHolder
 * and bindItem. Taps and long presses on a card go to the ItemActionListener with the entry and
 * its position.
 */
package cn.valririo.www.android_phone_pos.ai;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_pos.base.BaseActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.log.AppLog;
import cn.valririo.www.mo.AiPictureDetail;
import cn.valririo.www.util.ListUtils;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.ai.AiPictures;

import java.util.List;

/**
 * Adapter for RecyclerView
 */
public class AiStudyListAdapter extends RecyclerView.Adapter {

    /**
     * Callbacks for a tapped or long-pressed card, given the entry and the position it was bound
     * at.
     */
    interface ItemActionListener {
        void onItemClick(AiPictures ap, int position);

        void onItemLongClick(AiPictures ap, int position);
    }

    private BaseActivity  activity;
    private List<AiPictures> pictures;
    private ItemActionListener listener;

    public AiStudyListAdapter(BaseActivity activity, List<AiPictures> pictures, ItemActionListener listener) {
        this.activity = activity;
        this.pictures = pictures;
        this.listener = listener;
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ai_study_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Each entry must have at least one picture, since the first is read for the thumbnail;
     * decodeFile returns null for an unreadable path, which leaves the image empty.
     */
    public void bindItem(ItemViewHolder holder, final int position) {
        if (ListUtils.isNotEmpty(pictures)) {
            final AiPictures ap = pictures.get(position);
            String name = ap.getBarcode();
            SdkProduct product = ap.getSdkProduct();
            if (product != null) {
                name = product.getName();
            }
            AppLog.printLong("dbg----> name = " + name);
            holder.nameTv.setText(name);
            List<AiPictureDetail> datas = ap.getPictures();
            AiPictureDetail ad = datas.get(0);
            String path = ad.getPath();
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            holder.imageView.setImageBitmap(bitmap);
            int count = datas.size();
            // For example, an entry with 4 pictures passes 4 into the study_count format.
            String studyCount = activity.getString(R.string.study_count, count);
            holder.countTv.setText(studyCount);
            // The listeners capture ap and position from this bind, so they report the values the
            // card was last bound with.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(ap, position);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(ap, position);
                    // Returning true consumes the long press, so no click follows it.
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
     * 商品卡片视图
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView nameTv;
        TextView countTv;

        public ItemViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.image_view);
            nameTv = (TextView) view.findViewById(R.id.name_tv);
            countTv = (TextView) view.findViewById(R.id.count_tv);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only ItemViewHolder is ever created, so this cast holds.
        bindItem((ItemViewHolder) holder, position);
    }
}
