/*
 * Backs a plain list of photo folders, with one text row per folder showing its name and photo
 * count, such as Camera (12). The adapter keeps the list it is given, so changes to that list show
 * after the owner calls notifyDataSetChanged.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.android_phone_pos.activity.setting.photopicker.model.PhotoFolder;

import java.util.List;

/**
 * The photo folders of the folder pop-up: name and number of photos.
 */
public class DirectoryAdapter extends BaseAdapter {

    private final List<PhotoFolder> directories;

    public DirectoryAdapter(List<PhotoFolder> directories) {
        this.directories = directories;
    }

    @Override
    public int getCount() {
        return directories.size();
    }

    @Override
    public PhotoFolder getItem(int position) {
        return directories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list above it changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, and only their text is reset.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        PhotoFolder folder = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(folder.getName() + " (" + folder.getPhotos().size() + ")");
        return convertView;
    }
}
