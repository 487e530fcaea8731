/*
 * Exercises the album picker against a content provider registered under the MediaStore authority,
 * which answers any image query with ten picture paths. The selection lives in the static list
 * CameraOptionsBimp.tempSelectBitmap, which carries state between picker instances. The test seeds
 * it with one earlier pick and grows it to the limit of nine. Cancel then restores the earlier
 * pick, and a picker reopened after okBtn reads the list back to pre-check its cells. Because the
 * list is static, it is cleared first so earlier tests cannot change the counts.
 */
package com.zalvavan.todaystudy.cameraactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalvavan.todaystudy.Backend;
import com.zalvavan.todaystudy.R;
import com.zalvavan.todaystudy.cameraactivity.cameraimagemodel.ImageItem;
import com.zalvavan.todaystudy.cameraactivity.camerautils.CameraOptionsBimp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The album picker over the device's images. */
@RunWith(RobolectricTestRunner.class)
public class CameraAlbumActivityTest {

    /** The device's images: ten pictures in the app's cache folder. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the URI, projection, selection and sort order and returns one DATA column, so
         * the picker reads file paths; each row is the path Backend.picture gives for photo0.png
         * to photo9.png at 40 by 40, and an IOException is rethrown unchecked because query cannot
         * declare it.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (int i = 0; i < 10; i++) {
                try {
                    cursor.addRow(new Object[] {Backend.picture(getContext(), "photo" + i + ".png", 40, 40).getPath()});
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
            }
            return cursor;
        }

        /**
         * Only query is needed by this test; the other operations answer null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void picksUpToNineCancelRestoresThePreviousChoiceAndReopenedShowsThePicks() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // Registering under MediaStore.AUTHORITY routes the activity's image queries to Media
        // instead of real device storage.
        Robolectric.buildContentProvider(Media.class).create(info);
        ImageItem before = new ImageItem("/sdcard/earlier.png");
        // One prior pick plus the eight clicks below gives 1 + 8 = 9, the limit shown in the
        // counter.
        CameraOptionsBimp.tempSelectBitmap.clear();
        CameraOptionsBimp.tempSelectBitmap.add(before);

        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class).setup().get();
        GridView grid = album.findViewById(R.id.myGrid);
        assertEquals(10, grid.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.toggle_button).performClick();
        }
        assertEquals("完成(9/9)", ((TextView) album.findViewById(R.id.tv_ok)).getText().toString());
        // A tenth selection is refused with a toast and the list stays at nine.
        grid.getAdapter().getView(8, null, grid).findViewById(R.id.toggle_button).performClick();
        assertEquals("最多只能选择9张", ShadowToast.getTextOfLatestToast());
        assertEquals(9, CameraOptionsBimp.tempSelectBitmap.size());

        // Cancel discards the eight picks made in this session, leaves only the seeded one and
        // finishes the activity.
        album.cancel(null);
        assertEquals(1, CameraOptionsBimp.tempSelectBitmap.size());
        assertTrue(CameraOptionsBimp.tempSelectBitmap.contains(before));
        assertTrue(album.isFinishing());

        // This picker starts from the restored list of one and adds three, so okBtn commits four;
        // the reopened picker shows 4/9 and pre-checks cell 1 because its path is already in the
        // list.
        CameraAlbumActivity first = Robolectric.buildActivity(CameraAlbumActivity.class).setup().get();
        GridView cells = first.findViewById(R.id.myGrid);
        for (int i = 0; i < 3; i++) {
            cells.getAdapter().getView(i, null, cells).findViewById(R.id.toggle_button).performClick();
        }
        first.okBtn(null);
        CameraAlbumActivity again = Robolectric.buildActivity(CameraAlbumActivity.class).setup().get();
        GridView reopened = again.findViewById(R.id.myGrid);
        assertEquals("完成(4/9)", ((TextView) again.findViewById(R.id.tv_ok)).getText().toString());
        ToggleButton picked = reopened.getAdapter().getView(1, null, reopened).findViewById(R.id.toggle_button);
        assertTrue(picked.isChecked());
        // Unchecking a pre-checked cell removes its item, taking the count from 4 to 3.
        picked.performClick();
        assertEquals("完成(3/9)", ((TextView) again.findViewById(R.id.tv_ok)).getText().toString());
        assertEquals(3, CameraOptionsBimp.tempSelectBitmap.size());
    }
}
