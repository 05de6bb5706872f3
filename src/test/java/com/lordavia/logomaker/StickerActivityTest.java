/*
 * Robolectric tests for StickerActivity, the sticker editor: opening with an image or the bundled
 * logo, text stickers, touch handling, opacity, adding stickers, the background and saving. start
 * builds the activity and keeps its StickerView; touch sends synthetic MotionEvents whose gestures
 * share one down time; pickColour answers the colour dialog; galleryResult answers a gallery pick
 * through the Pics provider. Saving is checked by decoding the written PNG and testing its pixels.
 */
package com.lordavia.logomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.database.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.lordavia.logomaker.activitys.*;
import com.lordavia.logomaker.view.sticker.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;
import java.time.Duration;

/** The sticker editor: stickers, their touch rules, background and save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {

    /** Gives a URI's "p" parameter as the DATA column; takes any insert. */
    public static class Pics extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] c, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            // One row whose _data column is the URI's p parameter, so a content URI resolves to a
            // chosen file path.
            cursor.addRow(new Object[] {u.getQueryParameter("p")});
            return cursor;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static final Bitmap.Config ARGB = Bitmap.Config.ARGB_8888;
    private StickerActivity a;
    private StickerView sv;
    /**
     * Down time of the gesture in progress, set on ACTION_DOWN and reused by its later events.
     */
    private long t0;

    /**
     * A null path leaves out intent_img_path, so the activity opens with its default logo. The
     * view must have a size, or touches and drawing would have nothing to hit.
     */
    private void start(String path) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), StickerActivity.class);
        if (path != null) i.putExtra("intent_img_path", path);
        a = Robolectric.buildActivity(StickerActivity.class, i).setup().get();
        sv = a.stickerView;
        assertTrue(sv.getWidth() > 0 && sv.getHeight() > 0);
    }

    /**
     * A 40 by 30 PNG of one colour in the cache directory; createTempFile gives each call its own
     * file.
     */
    private static String png(int colour) throws IOException {
        Bitmap b = Bitmap.createBitmap(40, 30, ARGB);
        b.eraseColor(colour);
        File f = File.createTempFile("pic", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (OutputStream out = new FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
        return f.getPath();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * d is added to both x and y, so a MOVE with d 60 drags 60 pixels right and down from p; meta
     * state is 0.
     */
    private void touch(int action, float[] p, float d) {
        if (action == MotionEvent.ACTION_DOWN) t0 = SystemClock.uptimeMillis();
        sv.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), action, p[0] + d, p[1] + d, 0));
    }

    private static Bitmap bitmap(Drawable d) { return ((BitmapDrawable) d).getBitmap(); }

    /**
     * Assumes the selected sticker is a DrawableSticker backed by a BitmapDrawable.
     */
    private Bitmap current() { return bitmap(((DrawableSticker) sv.getCurrentSticker()).getDrawable()); }

    /**
     * Compares whole ARGB values, so only exact pixels match and blended edge pixels never do.
     */
    private static boolean has(Bitmap b, int colour) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        for (int p : px) if (p == colour) return true;
        return false;
    }

    /** Taps swatch n (3 is yellow) of the open colour dialog, then OK. */
    private static void pickColour(int n) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view holds a grid whose first row holds the swatches.
        ViewGroup grid = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(n).performClick();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Answers the ACTION_PICK the last click started with path. */
    private void galleryResult(String path) {
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Registers Pics under the test.pics authority; the URI carries the file path as p, which
        // the activity reads back as _data.
        Robolectric.setupContentProvider(Pics.class, "test.pics");
        Uri uri = Uri.parse("content://test.pics/img").buildUpon().appendQueryParameter("p", path).build();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void opensWithGivenImageOrDefaultLogo() throws Exception {
        // A green image must become the current sticker; with no path the sticker matches the
        // asset logos/alpha_a_2.png.
        start(png(Color.GREEN));
        assertEquals(Color.GREEN, current().getPixel(1, 1));
        start(null);
        Bitmap logo = BitmapFactory.decodeStream(a.getAssets().open("logos/alpha_a_2.png"));
        assertTrue(logo.sameAs(current()));
    }

    @Test
    public void textStickersAddedEditedColouredAndFonted() {
        start(null);
        // add_text makes a sticker showing the app name, and iv_add_text adds a further, separate
        // text sticker, which becomes current.
        click(R.id.add_text);
        TextSticker first = (TextSticker) sv.getCurrentSticker();
        assertEquals(a.getString(R.string.app_name), first.getText());
        click(R.id.iv_add_text);
        TextSticker t = (TextSticker) sv.getCurrentSticker();
        assertNotSame(first, t);

        click(R.id.iv_select_text_color);
        // Swatch 3 colours the current text sticker yellow, checked on a full-size drawing of that
        // sticker alone.
        pickColour(3);
        Bitmap b = Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), ARGB);
        t.draw(new Canvas(b));
        assertTrue(has(b, Color.YELLOW));

        int width = t.getWidth();
        click(R.id.iv_select_text_font);
        DialogFragment font = (DialogFragment) a.getFragmentManager().findFragmentByTag("FontDialogFragment");
        ListView wheel = font.getView().findViewById(R.id.wheel_view);
        // Picking font 4 must change the sticker's measured width and close the font dialog.
        wheel.performItemClick(wheel.getAdapter().getView(4, null, wheel), 4, 4);
        idle();
        assertNotEquals(width, t.getWidth());
        assertFalse(font.isAdded());
    }

    @Test
    public void tapOnTextStickerEditsItsText() {
        start(null);
        click(R.id.add_text);
        TextSticker t = (TextSticker) sv.getCurrentSticker();
        float[] c = t.getMappedCenter();
        // A down and up at the sticker's centre with no movement count as a tap and open the text
        // dialog; the entered " Acme " is stored trimmed.
        touch(MotionEvent.ACTION_DOWN, c, 0);
        touch(MotionEvent.ACTION_UP, c, 0);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_msg)).setText(" Acme ");
        d.findViewById(R.id.btn_pos).performClick();
        assertEquals("Acme", t.getText());
        assertFalse(d.isShowing());
    }

    @Test
    public void dragMovesStickerWithoutClickingButNotWhileLocked() {
        start(null);
        click(R.id.add_text);
        Sticker s = sv.getCurrentSticker();
        float[] c = s.getMappedCenter();
        // A 60 pixel drag moves the centre 60 pixels right of the view's horizontal middle and
        // opens no dialog, so a drag is not taken as a tap.
        touch(MotionEvent.ACTION_DOWN, c, 0);
        touch(MotionEvent.ACTION_MOVE, c, 60);
        touch(MotionEvent.ACTION_UP, c, 60);
        idle();
        c = s.getMappedCenter();
        assertEquals(60, c[0] - sv.getWidth() / 2f, 1);
        assertNull(ShadowDialog.getLatestDialog());

        // While locked, even a press held two seconds, beyond the long-press timeout, then dragged
        // must leave the sticker in place and open neither the opacity popup nor a dialog.
        sv.setLocked(true);
        touch(MotionEvent.ACTION_DOWN, c, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(MotionEvent.ACTION_MOVE, c, 60);
        touch(MotionEvent.ACTION_UP, c, 60);
        idle();
        assertArrayEquals(c, s.getMappedCenter(), 0.01f);
        assertNull(shadowOf(a.getApplication()).getLatestPopupWindow());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void longPressOpensOpacityBarThatFadesSticker() {
        start(null);
        DrawableSticker s = (DrawableSticker) sv.getCurrentSticker();
        touch(MotionEvent.ACTION_DOWN, s.getMappedCenter(), 0);
        // Holding just past the long-press timeout shows the opacity popup; at progress 100 the
        // test expects the drawable's alpha to be 155.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
        PopupWindow pop = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertTrue(pop != null && pop.isShowing());
        ((SeekBar) pop.getContentView().findViewById(R.id.seekbar)).setProgress(100);
        assertEquals(155, s.getDrawable().getAlpha());
    }

    @Test
    public void addsStickersFromPicListLogoListAndGallery() throws Exception {
        start(null);
        click(R.id.add_sticker);
        // iv_select_logo opens PicListActivity with in_callback true; answering with result code
        // 107 and a blue PNG path adds that image as the current sticker.
        click(R.id.iv_select_logo);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(PicListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("in_callback", false));
        shadowOf(a).receiveResult(list, 107, new Intent().putExtra("intent_img_path", png(Color.BLUE)));
        assertEquals(Color.BLUE, current().getPixel(1, 1));

        click(R.id.iv_show_logos_list);
        DialogFragment logos = (DialogFragment) a.getFragmentManager().findFragmentByTag("LogoListDialogFragment");
        GridView grid = logos.getView().findViewById(R.id.gridview);
        // Item 1 of the logo list dialog adds the asset at logoPaths.get(1).
        grid.performItemClick(null, 1, 1);
        idle();
        Bitmap logo = BitmapFactory.decodeStream(a.getAssets().open(a.logoPaths.get(1)));
        assertTrue(logo.sameAs(current()));

        // With read permission held, the gallery pick starts ACTION_PICK at once and its yellow
        // image becomes the current sticker.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.iv_select_sticker_pic);
        galleryResult(png(Color.YELLOW));
        assertEquals(Color.YELLOW, current().getPixel(1, 1));
    }

    @Test
    public void backgroundPresetColourPictureAndReset() throws Exception {
        start(null);
        ((ViewGroup) a.findViewById(R.id.sticker_bg_list_layout)).getChildAt(1).performClick();
        Bitmap preset = BitmapFactory.decodeResource(a.getResources(), R.drawable.img_gradient_2);
        assertTrue(preset.sameAs(bitmap(sv.getBackground())));

        click(R.id.iv_select_bg_color);
        pickColour(3);
        assertEquals(Color.YELLOW, ((ColorDrawable) sv.getBackground()).getColor());

        ImageView bgPic = a.findViewById(R.id.bg_pic);
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A background picture goes into the separate bg_pic ImageView, not the sticker view's own
        // background.
        click(R.id.iv_select_bg_pic);
        galleryResult(png(Color.GREEN));
        assertEquals(Color.GREEN, bitmap(bgPic.getDrawable()).getPixel(1, 1));

        // Reset leaves a transparent colour background and removes the picture.
        click(R.id.iv_reset_bg);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) sv.getBackground()).getColor());
        assertNull(bgPic.getDrawable());
    }

    @Test
    public void saveWritesPngIntoNewAppFolderAndOpensPreview() throws Exception {
        start(png(Color.GREEN));
        click(R.id.add_text);
        // Bounds of the new text sticker; the frame check below treats r[0], r[1] and r[4], r[5]
        // as opposite corners.
        float[] r = sv.getCurrentSticker().getMappedCorners();
        sv.setBackgroundColor(Color.BLUE);
        // Removes the LogoMaker folder under external storage, so the save must create it.
        File dir = new File(Environment.getExternalStorageDirectory(), "LogoMaker");
        if (dir.exists()) for (File f : dir.listFiles()) f.delete();
        dir.delete();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's MediaStore refuses scanMediaFile's _data insert (legacy storage allows it)
        Robolectric.setupContentProvider(Pics.class, MediaStore.AUTHORITY);
        click(R.id.save);
        Intent next = null;
        // The save finishes off the main thread; polls up to 200 times with 25 ms pauses, idling
        // the looper each time, until the preview is started.
        for (int i = 0; i < 200 && next == null; i++) {
            idle();
            next = shadowOf(a).getNextStartedActivity();
            if (next == null) Thread.sleep(25);
        }
        assertNotNull("the save opens the preview", next);
        assertEquals(PicPreviewActivity.class.getName(), next.getComponent().getClassName());
        File saved = new File(next.getStringArrayListExtra("image_list").get(0));
        assertEquals(dir, saved.getParentFile());
        Bitmap b = BitmapFactory.decodeFile(saved.getPath());
        // The saved PNG has the blue background at (0, 0), pixels of the green image sticker, and
        // pure red pixels as well.
        assertEquals(Color.BLUE, b.getPixel(0, 0));
        assertTrue(has(b, Color.GREEN));
        assertTrue(has(b, Color.RED));
        // no frame around the text sticker: the ring along its bounds is the background
        for (int x = (int) r[0] - 1; x <= r[4] + 1; x++)
            for (int y = (int) r[1] - 1; y <= r[5] + 1; y++)
                if (x <= r[0] + 1 || x >= r[4] - 1 || y <= r[1] + 1 || y >= r[5] - 1)
                    assertEquals(Color.BLUE, b.getPixel(x, y));
    }
}
