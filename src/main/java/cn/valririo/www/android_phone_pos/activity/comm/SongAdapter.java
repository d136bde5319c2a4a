/*
 * Adapts a list of Song records to list rows, inflating one row layout per new view and filling in
 * the title, the singer and a formatted duration. Each row's child views are looked up once and
 * kept in a holder stored as the view's tag.
 */
package cn.valririo.www.android_phone_pos.activity.comm;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.activity.setting.AdActivity;
import cn.valririo.www.android_phone_pos.faceDoor.R;
import cn.valririo.www.mo.Song;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends BaseAdapter {
    private List<Song> songs = new ArrayList<Song>();

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it show up once the
     * adapter is told the data changed.
     */
    public SongAdapter(List<Song> songs) {
        this.songs = songs;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return getSong(position);
    }

    public Song getSong(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the song object's hashCode, not its position.
        return songs.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongHolder holder = null;
        // A new row is inflated only when no recycled view is supplied. A recycled view already
        // carries its holder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_song, parent, false);
            holder = new SongHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SongHolder) convertView.getTag();
        }

        Song bean = songs.get(position);
        holder.titleView.setText(bean.getTitle());
        holder.singerView.setText(bean.getSinger());
        // The duration is converted to a Long before AdActivity.formatDuration turns it into
        // display text.
        holder.durationView.setText(AdActivity.formatDuration(Long.valueOf(bean.getDuration())));

        return convertView;
    }

    private class SongHolder {
        public TextView titleView;
        public TextView singerView;
        public TextView durationView;
        public ImageView checkView;

        public SongHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_song_name);
            singerView = (TextView) itemView.findViewById(R.id.tv_song_author);
            durationView = (TextView) itemView.findViewById(R.id.tv_song_duration);
            checkView = (ImageView) itemView.findViewById(R.id.check_iv);
        }
    }
}
