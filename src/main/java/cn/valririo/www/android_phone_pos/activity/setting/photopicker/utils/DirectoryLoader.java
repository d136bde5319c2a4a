/*
 * Queries the MediaStore for JPEG and PNG images, plus GIFs on request, newest first. The query
 * runs through a CursorLoader tied to the activity's lifecycle, and the rows are grouped into
 * folders by bucket. Each loaded cursor becomes a list headed by a synthetic ALL folder that holds
 * every photo. The other folders follow in the order their newest photo appears. The callback runs
 * on every finished load, so it can fire again when the media store changes.
 */
package cn.valririo.www.android_phone_pos.activity.setting.photopicker.utils;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import cn.valririo.www.android_phone_pos.activity.setting.photopicker.model.PhotoFolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the device's photos (loader 0 of the activity) grouped by folder; the first folder holds
 * every photo. GIFs are left out unless the bundle's "SHOW_GIF" is set.
 */
public class DirectoryLoader {

    public interface DirectoryCallback {
        void onResultCallback(List<PhotoFolder> dirs);
    }

    public static void loadPhotoDirs(final FragmentActivity activity, Bundle args, final DirectoryCallback callback) {
        // Loader id 0 is fixed. If the activity already has loader 0, LoaderManager reuses it and
        // ignores this bundle, so a different SHOW_GIF takes effect only after that loader is
        // destroyed.
        LoaderManager.getInstance(activity).initLoader(0, args, new LoaderManager.LoaderCallbacks<Cursor>() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
                boolean showGif = bundle != null && bundle.getBoolean("SHOW_GIF", false);
                // The selection has one placeholder per MIME type, so it must match selectionArgs:
                // two placeholders with GIFs off, three with them on.
                String selection = MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?"
                        + (showGif ? " or " + MediaStore.Images.Media.MIME_TYPE + "=?" : "");
                String[] selectionArgs = showGif ? new String[]{"image/jpeg", "image/png", "image/gif"}
                        : new String[]{"image/jpeg", "image/png"};
                // DATA holds the file path the grid loads; BUCKET_ID and BUCKET_DISPLAY_NAME give
                // the folder.
                String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED};
                // Sorting by DATE_ADDED descending makes the first row of each bucket its newest
                // photo, which toFolders uses as the cover.
                return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        selection, selectionArgs, MediaStore.Images.Media.DATE_ADDED + " DESC");
            }

            @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                callback.onResultCallback(toFolders(data));
            }

            // Nothing to release, because toFolders copies plain values out of the cursor and
            // keeps no reference to it.
            @Override
            public void onLoaderReset(Loader<Cursor> loader) {
            }
        });
    }

    private static List<PhotoFolder> toFolders(Cursor data) {
        PhotoFolder all = new PhotoFolder();
        // Collects every row in addition to the row's own bucket folder.
        all.setId("ALL");
        all.setName("ALL");
        // LinkedHashMap keeps buckets in first-seen order, which under the newest-first sort
        // orders them by each bucket's latest photo.
        Map<String, PhotoFolder> folders = new LinkedHashMap<>();
        // A null or empty cursor skips the loop and yields only an empty ALL folder.
        if (data != null && data.moveToFirst()) {
            do {
                int id = data.getInt(data.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String path = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String bucketId = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                String bucketName = data.getString(data.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                long added = data.getLong(data.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                // The first row seen for a bucket creates its folder, so that row's path and date,
                // the newest ones, become the cover and modified time.
                PhotoFolder folder = folders.get(bucketId);
                if (folder == null) {
                    folder = new PhotoFolder();
                    folder.setId(bucketId);
                    folder.setName(bucketName);
                    folder.setCoverPath(path);
                    folder.setModifiedTime(added);
                    folders.put(bucketId, folder);
                }
                folder.addPhoto(id, path);
                all.addPhoto(id, path);
            } while (data.moveToNext());
        }
        List<PhotoFolder> result = new ArrayList<>(folders.size() + 1);
        // ALL's cover is its first, newest photo; with no photos it gets no cover.
        if (!all.getPhotos().isEmpty()) {
            all.setCoverPath(all.getPhotos().get(0).getPath());
        }
        // ALL is always at index 0, even when empty, so the result never has zero entries.
        result.add(all);
        result.addAll(folders.values());
        return result;
    }
}
