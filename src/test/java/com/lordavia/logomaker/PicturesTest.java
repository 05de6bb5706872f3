/*
 * Robolectric tests for the picture list and preview screens, using PNG files placed in two
 * folders: the app folder and the public pictures folder. cleanFolders runs before each test,
 * points the public directory at external storage, clears FileProvider's static root cache and
 * empties both folders, so every test starts from the files it writes itself. The list tests read
 * the grid adapter's items and tap cells; the preview tests start PicPreviewActivity with an
 * explicit path list and position, then press its edit, back, delete and share buttons and read
 * the started intents.
 */
package com.lordavia.logomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.lordavia.logomaker.activitys.MakerActivity;
import com.lordavia.logomaker.activitys.PicListActivity;
import com.lordavia.logomaker.activitys.PicPreviewActivity;
import com.lordavia.logomaker.activitys.StickerActivity;
import com.lordavia.logomaker.util.ImageFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The picture list (PicListActivity) and the preview (PicPreviewActivity). */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {
    /**
     * The app folder and the pictures folder, looked up again before every test.
     */
    private File app, pics;

    /** As on a device: public Pictures under external storage, FileProvider roots not cached from another test. */
    @Before
    public void cleanFolders() throws Exception {
        // Sets the public storage directory to the external storage root, as on a device, so the
        // pictures folder lies under it.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps its parsed roots in the private static map sCache; clearing it makes
        // share build a URI from this test's storage paths rather than ones cached by an earlier
        // test.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        app = ImageFileUtils.getAppDirectory();
        pics = ImageFileUtils.getPicturesDirectory();
        // Deletes only plain files; listFiles returns null when a folder does not exist, which the
        // null check covers.
        for (File dir : new File[]{app, pics}) {
            File[] files = dir.listFiles();
            if (files != null) for (File f : files) f.delete();
        }
    }

    /**
     * Writes a 4 by 4 transparent bitmap as PNG and returns the absolute path, the same form of
     * path the list shows.
     */
    private static String png(File dir, String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /**
     * Two files in each folder, so the list holds four entries.
     */
    private void fillBothFolders() throws Exception {
        png(app, "a1.png");
        png(app, "a2.png");
        png(pics, "p1.png");
        png(pics, "p2.png");
    }

    /** Pictures folder in reversed listing order, then the app folder in listing order. */
    private List<String> expectedOrder() {
        // Built from the same listFiles calls as the screen rather than from the names, since
        // listFiles gives no promised order.
        List<String> out = new ArrayList<>();
        for (File f : pics.listFiles()) out.add(f.getAbsolutePath());
        Collections.reverse(out);
        for (File f : app.listFiles()) out.add(f.getAbsolutePath());
        return out;
    }

    private static List<String> items(PicListActivity list) {
        GridView grid = list.findViewById(R.id.gridview);
        List<String> out = new ArrayList<>();
        // Adapter items are the file paths as strings.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add((String) grid.getAdapter().getItem(i));
        return out;
    }

    private static void tap(PicListActivity list, int position) {
        GridView grid = list.findViewById(R.id.gridview);
        // Passes the child view at the same index as the position, which matches only while the
        // grid shows its first cell at the top.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    @Test
    public void listShowsBothFoldersAndTapOpensPreviewAtPosition() throws Exception {
        // Tapping position 2 must start the preview with that position and the whole ordered list,
        // and the list screen stays open.
        fillBothFolders();
        PicListActivity list = Robolectric.buildActivity(PicListActivity.class).setup().get();
        List<String> expected = expectedOrder();
        assertEquals(expected, items(list));
        assertEquals(View.GONE, list.findViewById(R.id.empty_message).getVisibility());

        tap(list, 2);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("flag_position", -1));
        assertEquals(expected, next.getStringArrayListExtra("image_list"));
        assertFalse(list.isFinishing());
    }

    @Test
    public void emptyListShowsMessageAndGoToEditOpensMaker() {
        // With both folders empty the empty message shows, and go_to_edit starts MakerActivity.
        PicListActivity list = Robolectric.buildActivity(PicListActivity.class).setup().get();
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_message).getVisibility());
        list.findViewById(R.id.go_to_edit).performClick();
        assertEquals(MakerActivity.class.getName(),
                shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callbackModeTapHandsPathBackAndFinishes() throws Exception {
        fillBothFolders();
        // With in_callback set, a tap returns result code 107 with the tapped path under
        // intent_img_path, finishes the list and starts nothing.
        Intent in = new Intent().putExtra("in_callback", true);
        PicListActivity list = Robolectric.buildActivity(PicListActivity.class, in).setup().get();
        tap(list, 3);
        assertEquals(107, shadowOf(list).getResultCode());
        assertEquals(expectedOrder().get(3), shadowOf(list).getResultIntent().getStringExtra("intent_img_path"));
        assertTrue(list.isFinishing());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /** Fault: reloadImages rescanned only the pictures folder, so app-folder files vanished on return. */
    @Test
    public void comingBackFromPreviewKeepsFilesOfBothFolders() throws Exception {
        fillBothFolders();
        ActivityController<PicListActivity> c = Robolectric.buildActivity(PicListActivity.class).setup();
        tap(c.get(), 0);
        // Runs the lifecycle of leaving for the preview and coming back, which reloads the list;
        // all four files from both folders must still be listed in order.
        c.pause().stop().restart().start().resume();
        assertEquals(expectedOrder(), items(c.get()));
    }

    /**
     * The intent keys flag_position and image_list are the same ones the list screen sends.
     */
    private PicPreviewActivity preview(List<String> paths, int position) {
        Intent in = new Intent().putExtra("flag_position", position)
                .putStringArrayListExtra("image_list", new ArrayList<>(paths));
        return Robolectric.buildActivity(PicPreviewActivity.class, in).setup().get();
    }

    private static ViewPager pager(PicPreviewActivity p) {
        return p.findViewById(R.id.view_pager);
    }

    @Test
    public void previewOpensAtPositionEditOpensStickerAndBackFinishes() throws Exception {
        // Page 1 is x1.png; edit hands its path to StickerActivity and finishes the preview, and
        // back on a second preview finishes it too.
        List<String> paths = Arrays.asList(png(pics, "x0.png"), png(pics, "x1.png"), png(app, "x2.png"));
        PicPreviewActivity p = preview(paths, 1);
        assertEquals(3, pager(p).getAdapter().getCount());
        assertEquals(1, pager(p).getCurrentItem());
        p.findViewById(R.id.edit).performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(paths.get(1), next.getStringExtra("intent_img_path"));
        assertTrue(p.isFinishing());

        PicPreviewActivity q = preview(paths, 0);
        q.findViewById(R.id.back).performClick();
        assertTrue(q.isFinishing());
    }

    /**
     * Delete first shows a confirm dialog; button is btn_positive or btn_negative.
     */
    private static void answerDelete(PicPreviewActivity p, int button) {
        p.findViewById(R.id.delete).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(button).performClick();
    }

    @Test
    public void deleteAsksFirstThenRemovesFileAndPageAndClosesWhenNoneLeft() throws Exception {
        String x0 = png(pics, "x0.png"), x1 = png(app, "x1.png");
        // Opens at x1, the second of two pages. The negative answer keeps file and page; the first
        // positive answer removes x1 and its page but leaves x0; the second removes x0, and with
        // no page left the preview finishes.
        PicPreviewActivity p = preview(Arrays.asList(x0, x1), 1);

        answerDelete(p, R.id.btn_negative);
        assertTrue(new File(x1).exists());
        assertEquals(2, pager(p).getAdapter().getCount());

        answerDelete(p, R.id.btn_positive);
        assertFalse(new File(x1).exists());
        assertTrue(new File(x0).exists());
        assertEquals(1, pager(p).getAdapter().getCount());
        assertFalse(p.isFinishing());

        answerDelete(p, R.id.btn_positive);
        assertFalse(new File(x0).exists());
        assertTrue(p.isFinishing());
    }

    @Test
    public void shareStartsChooserWithPngContentUri() throws Exception {
        // Shares page 1, the file in the app folder: the chooser wraps an ACTION_SEND of type
        // image/png whose stream is a content URI from the app's FileProvider authority, ending
        // with the app folder name LogoMaker and the file name.
        PicPreviewActivity p = preview(Arrays.asList(png(pics, "x0.png"), png(app, "x1.png")), 1);
        p.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.lordavia.logomaker.fileprovider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("LogoMaker/x1.png"));
        assertFalse(p.isFinishing());
    }
}
