package com.valledor.clock.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.valledor.clock.entity.MediaModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the images, videos or audio files in the device's media store, newest first. The scan
 * runs on the calling thread and the listener is told before the scan call returns.
 */
@SuppressWarnings("deprecation")
public final class MediaScanner {

    public interface OnScanFinishListener {
        void onScanned(ArrayList<MediaModel> list);
    }

    private MediaScanner() {
    }

    public static void scanImages(Context context, OnScanFinishListener listener) {
        listener.onScanned(query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Images.Media.DATA, null, MediaModel.FLAG_IMAGE));
    }

    public static void scanVideos(Context context, OnScanFinishListener listener) {
        listener.onScanned(query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaModel.FLAG_VIDEO));
    }

    public static void scanAudio(Context context, OnScanFinishListener listener) {
        listener.onScanned(query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaModel.FLAG_AUDIO));
    }

    /** durationColumn is null for images; a missing store or an error gives an empty list. */
    private static ArrayList<MediaModel> query(Context context, Uri uri, String dataColumn,
                                               String durationColumn, int flag) {
        ArrayList<MediaModel> list = new ArrayList<>();
        // Images have no duration column, so only the path is asked for.
        String[] projection = durationColumn == null
                ? new String[]{dataColumn} : new String[]{dataColumn, durationColumn};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " DESC")) {
            // The provider can answer null instead of throwing; that gives an empty list.
            if (cursor == null) return list;
            // getColumnIndex gives -1 for an absent column; both indexes are checked before use.
            int dataIndex = cursor.getColumnIndex(dataColumn);
            int durationIndex = durationColumn == null ? -1 : cursor.getColumnIndex(durationColumn);
            while (cursor.moveToNext()) {
                String path = dataIndex < 0 ? null : cursor.getString(dataIndex);
                // Rows without a path are skipped rather than listed.
                if (TextUtils.isEmpty(path)) continue;
                // Images, or a missing duration column, give an empty duration string.
                String duration = durationIndex < 0 ? "" : formatDuration(cursor.getLong(durationIndex));
                list.add(new MediaModel(path, flag, duration));
            }
        } catch (RuntimeException e) {
            // no media provider or no read access: nothing to list
            e.printStackTrace();
        }
        return list;
    }

    /** Milliseconds as "mm:ss", e.g. 83000 -> "01:23". */
    static String formatDuration(long millis) {
        // Integer division drops leftover milliseconds; minutes are not capped at 59, e.g. 3725000
        // gives "62:05".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
