/*
 * Adapts a list of VideoInfo items to list rows that show a cover bitmap, a display name and a
 * duration string. Rows reuse recycled views, and each view's child lookups are cached in a holder
 * kept as its tag.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.faceDoor.R;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {
    private List<VideoInfo> videos = new ArrayList<VideoInfo>();

    /**
     * Holds the caller's list directly, so getCount and getView see any changes made to it.
     */
    public VideoAdapter(List<VideoInfo> videos) {
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return getVideo(position);
    }

    public VideoInfo getVideo(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the VideoInfo object's hashCode as the row id. VideoInfo does not override
        // hashCode, so the id follows object identity.
        return videos.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VideoHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_video, parent, false);
            holder = new VideoHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VideoHolder) convertView.getTag();
        }
        VideoInfo bean = videos.get(position);
        holder.nameView.setText(bean.getDisplayName());
        // The bitmap and the duration are shown as stored; no loading or formatting happens here.
        holder.coverView.setImageBitmap(bean.getBitmap());
        holder.durationView.setText(bean.getDuration());
        return convertView;
    }

    private class VideoHolder {
        public ImageView coverView;
        public TextView nameView;
        public TextView durationView;

        public VideoHolder(View itemView) {
            coverView = (ImageView) itemView.findViewById(R.id.iv_vid_cover);
            nameView = (TextView) itemView.findViewById(R.id.tv_vid_name);
            durationView = (TextView) itemView.findViewById(R.id.tv_vid_duration);
        }
    }
}
