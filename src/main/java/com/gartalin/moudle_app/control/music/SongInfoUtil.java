/*
 * Reads audio files from the device's media store into Song objects, and reads embedded cover art
 * from a file path. getSongList() queries external audio sorted by title key, keeps rows whose
 * file name contains a known audio extension and whose duration is over 30 seconds, and builds a
 * new list on each call. A single instance is created lazily by getInstance(). The two cover-art
 * methods each open and release their own MediaMetadataRetriever.
 */
package com.gartalin.moudle_app.control.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/*
 * 帮助类：歌曲信息相关操作类
 */

public class SongInfoUtil {

    /**
     * Replaced on every getSongList() call; it holds the latest scan result.
     */
    List<Song> songList;
    private static SongInfoUtil infoUtil;


    private SongInfoUtil() {
        Log.e("123", "SongInfoUtil");
    }

    /**
     * Creates the single instance on first use and returns the same one afterwards.
     */
    public static SongInfoUtil getInstance() {
        if (infoUtil == null) {
            infoUtil = new SongInfoUtil();
        }
        return infoUtil;
    }



    /**
     * 寻找手机中所有的歌曲文件信息
     *
     * @return List<Song>，查询不到媒体库时为 null
     */
    public List<Song> getSongList(Context context) {
        songList = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                cursor = contentResolver.
                        query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
            }
            // Returns null when there is no content resolver or the query gives no cursor; callers
            // must handle this separately from an empty list.
            if (cursor == null) {
                return null;
            }

            if (cursor.moveToFirst()) {
                do {
                    Song song = new Song();
                    String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                    String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    // Replaces the media store's unknown-artist placeholder with a localized
                    // label.
                    if ("<unKnown>".equals(artist)) {
                        artist = "未知艺术家";
                    }
                    String album = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.ALBUM)); //专辑
                    long duration = cursor.getLong(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DURATION)); //时长
                    String path = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DATA)); //文件路径
                    String name = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)); //文件名
                    if (name == null) {
                        // Inside a do-while loop, continue jumps to the moveToNext() condition, so
                        // a row without a file name is skipped rather than ending the scan.
                        continue;
                    }
                    // Matches the substring anywhere in the name, not only as the suffix: "mp3"
                    // inside any part of the name counts.
                    if (name.contains("mp3") || name.contains("flac") || name.contains("ape") ||
                            name.contains("wav") || name.contains("wma") || name.contains("aac") || name.contains
                            ("ogg")) {
                        song.setPath(path);
                        song.setTitle(title);
                        song.setArtist(artist);
                        song.setAlbum(album);
                        song.setDuration(duration);
                        song.setSongFileName(name);
                        // Durations are in milliseconds, so only tracks longer than 30 seconds are
                        // kept; shorter ones are dropped.
                        if (duration > 30000) {
                            songList.add(song);
                        }
                    }

                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // A failure partway through is only printed, and the songs collected up to that point
            // are still returned.
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.e("123", "SongInfoUtil");
        return songList;
    }

    /**
     * 获取专辑封面
     *
     * @param trackUri 歌曲文件路径
     */
    public Bitmap createAlbumArt(String trackUri) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        byte[] data;
        try {
            mmr.setDataSource(trackUri);
            data = mmr.getEmbeddedPicture();
            // When the file has no embedded picture, reading the length of the null array throws
            // inside the try, so the method returns null; an undecodable image also leaves null.
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released on every path, and an error while releasing is only
                // printed.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    /**
     * Returns the raw embedded picture bytes without decoding them, or null when there is none or
     * reading fails.
     */
    public byte[] getAlbumBytes(String trackUri) {
        byte[] data = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(trackUri);
            data = mmr.getEmbeddedPicture();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return data;
    }


}
