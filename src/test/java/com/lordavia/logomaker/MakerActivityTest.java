/*
 * Robolectric tests that drive MakerActivity through its style, shape and text tabs, its save flow
 * and a recreation, judging each change by the pixels of the preview. Each test builds the
 * activity with open, acts through clicks on real views and dialogs, then idles the main looper so
 * posted redraws and dialog shows run before it checks. shot renders drawableView into a bitmap,
 * and reds counts strong red pixels in it. field reads private preview state by reflection when
 * pixels alone cannot tell two outcomes apart.
 */
package com.lordavia.logomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.lordavia.logomaker.activitys.*;
import com.lordavia.logomaker.util.ImageFileUtils;
import com.lordavia.logomaker.view.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakerActivityTest {
    /**
     * Opaque red in ARGB; compared with the first entry of the preview's gradient colours after a
     * red gradient stop is picked.
     */
    static final int RED = 0xFFFF0000;

    /**
     * Runs every task queued on the main looper, so redraws, dialog shows and fragment work posted
     * by a click have happened before the next assert.
     */
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /**
     * tab is the id of a tab radio button, or 0 to stay on the tab shown at start. setup runs
     * create, start and resume and lays out the views, so drawableView has a size before shot is
     * called.
     */
    static MakerActivity open(int tab) {
        MakerActivity a = Robolectric.buildActivity(MakerActivity.class).setup().get();
        if (tab != 0) a.findViewById(tab).performClick();
        idle();
        return a;
    }

    /**
     * Draws at the view's laid-out size; a view with zero width or height would make createBitmap
     * throw, which is why open must have laid it out.
     */
    static Bitmap shot(MakerActivity a) {
        View v = a.drawableView;
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /**
     * Counts only near-pure red pixels: 0xFFE01010 (224, 16, 16) counts, 0xFFC00000 (192, 0, 0)
     * does not, and black or white never counts.
     */
    static int reds(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int n = 0;
        for (int c : px) if (Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60) n++;
        return n;
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * would throw NoSuchFieldException here.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Picks the picker's second swatch (hue 0, red) and presses OK. */
    static void pickRed() { pick(0, 1); }

    /** Picks swatch col of the picker's row (row 2, col 4 is black) and presses OK. */
    static void pick(int row, int col) {
        // Assumes the newest dialog is the colour picker; the cast fails otherwise. Its content
        // view holds one row per child, and each row holds the swatches.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) ((ViewGroup) shadowOf(d).getView()).getChildAt(row)).getChildAt(col).performClick();
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Dialog fragments are shown through a transaction, so pending transactions are run first;
     * without that, findFragmentByTag returns null and the cast line throws.
     */
    static View dialogView(MakerActivity a, String tag) {
        a.getFragmentManager().executePendingTransactions();
        idle();
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    /**
     * Tapping the text content view opens an input dialog; et_msg takes the text and btn_pos
     * confirms it.
     */
    static void enterText(MakerActivity a, String s) {
        a.textFragment.textContentView.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_msg)).setText(s);
        d.findViewById(R.id.btn_pos).performClick();
        idle();
    }

    @Test
    public void styleTab_presetAndCountRedrawPreview() {
        // Starts on the style tab. Child 2 of bg_list is the black preset, so the corner pixel at
        // (1, 1) shows the background.
        MakerActivity a = open(0);
        ((ViewGroup) a.findViewById(R.id.bg_list)).getChildAt(2).performClick(); // black preset
        idle();
        Bitmap ring = shot(a);
        assertEquals(Color.BLACK, ring.getPixel(1, 1));
        SeekBar count = a.findViewById(R.id.seekbar_count);
        // Moving the count seekbar must change the drawing; the two shots are compared whole.
        count.setProgress(1);
        Bitmap one = shot(a);
        assertFalse("count redraws", ring.sameAs(one));
        count.setProgress(0); // 0 is sent as 1: one icon still drawn, not none
        assertTrue(one.sameAs(shot(a)));
    }

    @Test
    public void shapeTab_iconPickerAndShapeColourReachPreview() {
        // Picks the first icon of the grid, then recolours the shape red. The new icon alone draws
        // no red pixels; after the red pick more than 100 are expected.
        MakerActivity a = open(R.id.rb_shape);
        View page = a.shapeFragment.getView();
        Bitmap before = shot(a);
        page.findViewById(R.id.layout_select_icon_shape).performClick();
        // The icon picker is a dialog fragment tagged IconListDialogFragment; dialogView flushes
        // its transaction before looking it up.
        GridView grid = dialogView(a, "IconListDialogFragment").findViewById(R.id.gridview);
        grid.performItemClick(null, 0, 0);
        idle();
        Bitmap icon = shot(a);
        assertFalse("icon changed", before.sameAs(icon));
        assertEquals(0, reds(icon));
        page.findViewById(R.id.layout_select_shape_color).performClick();
        pickRed();
        assertTrue("shape drawn red", reds(shot(a)) > 100);
    }

    @Test
    public void shapeTab_patternRow() throws Exception {
        MakerActivity a = open(R.id.rb_shape);
        ViewGroup row = a.shapeFragment.getView().findViewById(R.id.mask_bg_list);
        Bitmap plain = shot(a);
        // Children 0 and 2 of mask_bg_list are "no pattern" and the first pattern; a pattern swaps
        // the preview's drawable for a BitmapDrawable.
        row.getChildAt(2).performClick(); // first bundled pattern
        idle();
        assertTrue(field(a.drawableView, "drawable") instanceof BitmapDrawable);
        assertFalse(plain.sameAs(shot(a)));
        // the pattern survives a size change on the style tab
        ((SeekBar) a.findViewById(R.id.seekbar_size)).setProgress(100);
        assertTrue(field(a.drawableView, "drawable") instanceof BitmapDrawable);
        row.getChildAt(0).performClick(); // "no pattern"
        idle();
        // "No pattern" restores the very icon drawable object and drops the pattern bitmap, so no
        // stale pattern stays in memory.
        assertSame(a.iconDrawable, field(a.drawableView, "drawable"));
        assertNull(a.shapeFragment.patternBitmap);
    }

    @Test
    public void textTab_textColourAndFontReachPreview() throws Exception {
        // Entering "Logo" both draws text and labels the font button with it, and the text starts
        // without red.
        MakerActivity a = open(R.id.rb_text);
        Bitmap blank = shot(a);
        enterText(a, "Logo");
        Bitmap text = shot(a);
        assertFalse("text drawn", blank.sameAs(text));
        assertEquals("Logo", a.textFragment.fontButton.getText().toString());
        assertEquals(0, reds(text));
        a.findViewById(R.id.text_color).performClick();
        pickRed();
        assertTrue("text drawn red", reds(shot(a)) > 0);
        // a gradient stop of the same colour: the text swatch still edits the text colour
        a.textFragment.getView().findViewById(R.id.gradient_color1).performClick();
        // Picks red for the first gradient stop; the text swatch must still set the paint colour
        // and leave that stop alone.
        pickRed();
        a.findViewById(R.id.text_color).performClick();
        pick(2, 4);
        // After picking black for the text, the paint is black while gradientColors[0] stays red,
        // so the two pickers write to separate state.
        assertEquals(Color.BLACK, ((Paint) field(a.drawableView, "textPaint")).getColor());
        assertEquals(RED, ((int[]) field(a.drawableView, "gradientColors"))[0]);
        a.textFragment.fontButton.performClick();
        ListView wheel = dialogView(a, "FontDialogFragment").findViewById(R.id.wheel_view);
        // Position 2 of the font wheel selects typefaces.get(2); fontIndex, the text paint and the
        // font button's own typeface must all follow it.
        wheel.performItemClick(null, 2, 2);
        idle();
        Typeface tf = a.typefaces.get(2);
        assertEquals(2, a.fontIndex);
        assertSame(tf, ((Paint) field(a.drawableView, "textPaint")).getTypeface());
        assertSame(tf, a.textFragment.fontButton.getTypeface());
    }

    static ConfirmDialog save(MakerActivity a) throws Exception {
        // Robolectric's FakeMediaProvider refuses the _data column that a targetSdk-28 app may
        // insert; with no provider the resolver just records the scan.
        ShadowContentResolver.registerProviderInternal("media", null);
        // With the write permission granted up front, save goes ahead without a permission
        // request.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.save).performClick();
        // Saving finishes off the main thread, so the helper polls up to 200 times with 20 ms
        // pauses, about 4 seconds, idling the looper each time until a showing ConfirmDialog
        // appears.
        for (int i = 0; i < 200; i++) {
            idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof ConfirmDialog && d.isShowing()) return (ConfirmDialog) d;
            Thread.sleep(20);
        }
        throw new AssertionError("no confirm dialog after save");
    }

    @Test
    public void save_writesPngThenOpensStickerOrPreview() throws Exception {
        // The pictures directory is expected to hold exactly one file after the first save, so it
        // must contain nothing else at that point.
        MakerActivity a = open(0);
        ConfirmDialog d = save(a);
        File dir = ImageFileUtils.getPicturesDirectory();
        File[] pngs = dir.listFiles();
        assertEquals(1, pngs.length);
        String path = pngs[0].getPath();
        assertTrue(path.endsWith(".png"));
        assertNotNull(BitmapFactory.decodeFile(path));
        // The toast names the saved file's full path.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(path));
        // The positive button of the confirm dialog hands the path to StickerActivity under
        // intent_img_path and finishes the maker.
        d.findViewById(R.id.btn_positive).performClick();
        Intent st = shadowOf(a).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), st.getComponent().getClassName());
        assertEquals(path, st.getStringExtra("intent_img_path"));
        assertTrue(a.isFinishing());

        MakerActivity b = open(0);
        // The negative button opens PicPreviewActivity instead; its image_list carries one entry,
        // the file just saved, and that file exists.
        save(b).findViewById(R.id.btn_negative).performClick();
        Intent pv = shadowOf(b).getNextStartedActivity();
        assertEquals(PicPreviewActivity.class.getName(), pv.getComponent().getClassName());
        ArrayList<String> list = pv.getStringArrayListExtra("image_list");
        assertEquals(1, list.size());
        assertTrue(new File(list.get(0)).isFile());

        // a PNG that can't be written (a file stands where the folder should) is told, not opened
        MakerActivity c = open(0);
        // Empties the pictures folder and replaces it with a plain file of the same name, so
        // writing the PNG must fail.
        for (File f : dir.listFiles()) f.delete();
        assertTrue(dir.delete() && dir.createNewFile());
        c.findViewById(R.id.save).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Waits while the progress dialog shows, again at most 200 rounds of 20 ms.
        for (int i = 0; i < 200 && progress.isShowing(); i++) {
            idle();
            Thread.sleep(20);
        }
        // The failure is reported with the save_failed toast and no dialog stays open.
        assertEquals(c.getString(R.string.save_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A rotation recreates the maker, its tab fragments and the open font dialog. */
    @Test
    public void recreatedMakerKeepsWorking() throws Exception {
        // Opens the font dialog on the text tab and commits its transaction before recreate, so
        // the dialog fragment is part of the saved state.
        ActivityController<MakerActivity> c = Robolectric.buildActivity(MakerActivity.class).setup();
        c.get().findViewById(R.id.rb_text).performClick();
        idle();
        c.get().textFragment.fontButton.performClick();
        c.get().getFragmentManager().executePendingTransactions();
        c.recreate();
        MakerActivity a = c.get();
        a.getFragmentManager().executePendingTransactions();
        idle();
        assertNull("the restored font dialog closes", a.getFragmentManager().findFragmentByTag("FontDialogFragment"));
        // After recreation the text, shape and style tabs are each used once; each must reach the
        // new activity's fragments and preview, ending with the black preset visible at (1, 1).
        a.textFragment.fontButton.performClick();
        ((ListView) dialogView(a, "FontDialogFragment").findViewById(R.id.wheel_view)).performItemClick(null, 2, 2);
        idle();
        assertSame(a.typefaces.get(2), a.textFragment.fontButton.getTypeface());
        a.findViewById(R.id.rb_shape).performClick();
        a.shapeFragment.getView().findViewById(R.id.layout_select_icon_shape).performClick();
        ((GridView) dialogView(a, "IconListDialogFragment").findViewById(R.id.gridview)).performItemClick(null, 0, 0);
        a.findViewById(R.id.rb_style).performClick();
        idle();
        ((ViewGroup) a.findViewById(R.id.bg_list)).getChildAt(2).performClick(); // black preset
        assertEquals(Color.BLACK, shot(a).getPixel(1, 1));
    }

    /** TextFragment sends 0 for radial and 1 for linear; the text paint must follow. */
    @Test
    public void textGradient_styleSelectsShader() throws Exception {
        // Turns the text gradient on, then switches its style; p is the text paint held by the
        // preview.
        MakerActivity a = open(R.id.rb_text);
        enterText(a, "Logo");
        View page = a.textFragment.getView();
        page.findViewById(R.id.cb_gradient).performClick();
        Paint p = (Paint) field(a.drawableView, "textPaint");
        page.findViewById(R.id.gradient_style_linear).performClick();
        // Draws the preview before each check so any shader set while drawing is in place when the
        // paint is read.
        shot(a);
        assertTrue(p.getShader() instanceof LinearGradient);
        page.findViewById(R.id.gradient_style_radial).performClick();
        shot(a);
        assertTrue(p.getShader() instanceof RadialGradient);
    }
}
