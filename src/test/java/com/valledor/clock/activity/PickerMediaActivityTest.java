/*
 * Checks the media picker against a fake media store. Media answers each query by the URI's second
 * path segment with three images, two 83-second videos, or nothing. open passes the options in the
 * "PickerMediaOptions" extra, and cell, checked and tap work on grid items by adapter position.
 * result reads the finished activity's result code and the returned paths. The tests cover picking
 * several images, the minimum and maximum tips, single-choice videos, and storage access that is
 * denied and then granted in settings.
 */
package com.valledor.clock.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valledor.clock.AppTest;
import com.valledor.clock.R;
import com.valledor.clock.entity.MediaModel;
import com.valledor.clock.entity.PickerMediaParameter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PickerMediaActivityTest extends AppTest {

    /** The media store: three images, two videos of 83 s, no audio. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
            // The caller chooses the columns, so each row fills the first two with a path and an
            // 83000 ms duration. copyOf pads any further columns with nulls.
            MatrixCursor cursor = new MatrixCursor(columns);
            String kind = uri.getPathSegments().get(1);
            // For a MediaStore URI such as .../external/images/media, segment 1 is the kind.
            // "images" gives three rows, "video" gives two, and anything else, including audio,
            // gives none.
            int n = kind.equals("images") ? 3 : kind.equals("video") ? 2 : 0;
            for (int i = 1; i <= n; i++) {
                cursor.addRow(Arrays.copyOf(new Object[]{"/m/" + kind + i, 83000L}, columns.length));
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void mediaStore() {
        // Media is registered under "media", MediaStore's authority, so the picker's content
        // queries reach it.
        Robolectric.setupContentProvider(Media.class, "media");
    }

    private PickerMediaActivity open(PickerMediaParameter options) {
        PickerMediaActivity picker = launch(PickerMediaActivity.class,
                new Intent(app, PickerMediaActivity.class).putExtra("PickerMediaOptions", options));
        waitFor(() -> true);
        return picker;
    }

    private static View cell(PickerMediaActivity picker, int pos) {
        RecyclerView grid = picker.findViewById(R.id.recycler_picker_media);
        // The holder must already be bound at that position, or the lookup returns null and the
        // call throws.
        return grid.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static boolean checked(PickerMediaActivity picker, int pos) {
        return ((CheckBox) cell(picker, pos).findViewById(R.id.cb_item)).isChecked();
    }

    private static void tap(PickerMediaActivity picker, int pos) {
        cell(picker, pos).performClick();
        waitFor(() -> true);
    }

    private static List<String> result(PickerMediaActivity picker) {
        ShadowActivity shadow = shadowOf(picker);
        assertTrue(picker.isFinishing());
        // Confirming must return result code 1000, and the picked items come back as MediaModel
        // parcels under the same key used for the options.
        assertEquals(1000, shadow.getResultCode());
        List<String> paths = new ArrayList<>();
        for (MediaModel m : shadow.getResultIntent().<MediaModel>getParcelableArrayListExtra("PickerMediaOptions")) {
            paths.add(m.getPath());
        }
        return paths;
    }

    @Test
    public void picksImagesAndReturnsThem() {
        // Pictures, at most two. Tapping cell 2 and then cell 0 returns images3 before images1, so
        // the result follows tap order, not grid order.
        PickerMediaActivity picker = open(new PickerMediaParameter().picture().max(2));
        View root = picker.getWindow().getDecorView();
        assertNotNull(viewWithText(root, "选择图片"));
        assertEquals(3, ((RecyclerView) picker.findViewById(R.id.recycler_picker_media)).getAdapter().getItemCount());
        tap(picker, 2);
        tap(picker, 0);
        assertTrue(checked(picker, 0) && !checked(picker, 1) && checked(picker, 2));
        click(root, "确定");
        assertEquals(List.of("/m/images3", "/m/images1"), result(picker));
    }

    @Test
    public void selectionLimits() {
        // Minimum and maximum are both 2. Confirming with none or with one shows a tip and does
        // not finish. A third pick is refused and left unchecked, and tapping a checked cell
        // unchecks it.
        PickerMediaActivity picker = open(new PickerMediaParameter().picture().min(2).max(2));
        View root = picker.getWindow().getDecorView();
        click(root, "确定");
        assertEquals("请选择图片", tip());
        tap(picker, 0);
        click(root, "确定");
        assertEquals("最少2张图片", tip());
        tap(picker, 1);
        tap(picker, 2);
        assertEquals("最多2张图片", tip());
        assertFalse(checked(picker, 2));
        tap(picker, 0);
        assertFalse(checked(picker, 0));
        assertFalse(picker.isFinishing());

        // single choice: a second tap swaps the choice
        PickerMediaActivity videos = open(new PickerMediaParameter().video());
        // The 83000 ms duration is shown as minutes and seconds, 01:23.
        assertEquals("01:23", ((TextView) cell(videos, 0).findViewById(R.id.tv_item)).getText().toString());
        tap(videos, 0);
        tap(videos, 1);
        assertTrue(!checked(videos, 0) && checked(videos, 1));
        click(videos.getWindow().getDecorView(), "确定");
        // With single choice only the second tap remains, so one path comes back.
        assertEquals(List.of("/m/video2"), result(videos));
    }

    @Test
    public void deniedStorageAccessCanBeGrantedInSettings() {
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        int uid = app.getApplicationInfo().uid;
        // Setting app op 92 to MODE_ERRORED for this app makes the picker show the
        // storage-not-granted message instead of the grid.
        shadowOf(ops).setMode(92, uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        PickerMediaActivity picker = open(new PickerMediaParameter().audio());
        View root = picker.getWindow().getDecorView();
        assertNotNull(viewWithText(root, "未授予访问存储权限，无法访问本地音频！"));
        click(root, "去授权");
        // The settings screen is opened for a result with request code 1025. receiveResult later
        // matches this launch by its intent.
        ShadowActivity.IntentForResult settings = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        assertEquals(1025, settings.requestCode);

        // Access is allowed before the result is delivered, so when the picker checks again it
        // loads the audio list. That list is empty in Media, so the empty text replaces the grant
        // button.
        shadowOf(ops).setMode(92, uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(picker).receiveResult(settings.intent, 0, null);
        idle();
        assertNotNull(viewWithText(root, "暂无音频"));
        assertNull(viewWithText(root, "去授权"));
    }
}
