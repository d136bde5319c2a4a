package cn.valririo.www.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.valririo.www.mo.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Music on the device, from the media store.
 */
public class AudioUtil {

    public static List<Song> getAllSongs(Context context) {
        List<Song> songs = new ArrayList<>();
        String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                columns, MediaStore.Audio.Media.IS_MUSIC + "!=0", null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                Song song = new Song();
                song.setFileUrl(cursor.getString(0));
                song.setTitle(cursor.getString(1));
                song.setDuration(String.valueOf(cursor.getLong(2)));
                song.setSinger(cursor.getString(3));
                songs.add(song);
            }
        }
        return songs;
    }

    /** The song whose file has this name, or null. */
    public static Song getSongByName(Context context, String fileName) {
        for (Song song : getAllSongs(context)) {
            if (song.getFileUrl() != null && new File(song.getFileUrl()).getName().equals(fileName)) {
                return song;
            }
        }
        return null;
    }
}
