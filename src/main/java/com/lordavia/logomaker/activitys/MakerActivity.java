/*
 * Hosts the logo editor: a three-page pager of style, shape and text fragments around a
 * CustomDrawableView, which starts with an icon drawable and can be saved as a PNG. onCreate binds
 * the views. initFonts installs the starting icon, sets the pager adapter and fills the typeface
 * list. setupListeners then wires the radio buttons and creates the fragments that the adapter
 * hands out. The public fields are shared with those fragments. Saving runs through SaveImageTask
 * on a thread pool, and on success a dialog sends the file to the sticker editor or the preview
 * screen, finishing this activity either way.
 */
package com.lordavia.logomaker.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.atermenji.android.iconicdroid.IconicFontDrawable;
import com.atermenji.android.iconicdroid.icon.IconicIcon;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.fragments.ShapeEditorFragment;
import com.lordavia.logomaker.fragments.StyleFragment;
import com.lordavia.logomaker.fragments.TextFragment;
import com.lordavia.logomaker.util.DimenUtils;
import com.lordavia.logomaker.util.ImageFileUtils;
import com.lordavia.logomaker.view.ConfirmDialog;
import com.lordavia.logomaker.view.CustomDrawableView;
import com.lordavia.logomaker.view.CustomViewPager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MakerActivity extends BaseMakeActivity implements CompoundButton.OnCheckedChangeListener  {
    /**
     * Screen size as reported by DimenUtils, filled in onCreate before any fragment is created.
     */
    public int screenWidth;
    public int screenHeight;
    public int defaultColor = Color.parseColor("#aaa888ef");
    public int fontIndex;
    public ShapeEditorFragment shapeFragment;
    public TextFragment textFragment;
    private StyleFragment styleFragment;
    public CustomViewPager viewPager;
    private RadioButton shapeButton, textButton, styleButton;
    public CustomDrawableView drawableView;
    public IconicFontDrawable iconDrawable;
    /**
     * Built by initFonts: Typeface.DEFAULT first, then one entry per file under assets/fonts, in
     * the order AssetManager.list returns them.
     */
    public List<Typeface> typefaces = new ArrayList<>();
    /**
     * The most recent save job, kept so that a new save or onDestroy can cancel it.
     */
    private SaveImageTask saveTask;

    /**
     * Serves the three fragment fields rather than creating new pages, so those fields must be
     * assigned before the pager asks for a page. Page 0 is style, 1 is shape and 2 is text, the
     * same mapping onCheckedChanged uses.
     */
    private final class MakerPagerAdapter extends FragmentPagerAdapter {

        MakerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 1:
                    return shapeFragment;
                case 2:
                    return textFragment;
                case 0:
                    return styleFragment;
                // Any other position falls back to the style page, like position 0.
                default:
                    return styleFragment;
            }
        }
    }

    /*保存图片的AsyncTask*/
    private class SaveImageTask extends AsyncTask<Bitmap, Integer, String> {
        private Dialog progressDialog;

        /**
         * 保存图片的后台方法
         */
        protected String saveBitmap(Bitmap... bitmaps) {
            // The PNG goes into the pictures directory under a name from createImageFileName;
            // PicListActivity lists that same directory.
            File imagePath = new File(ImageFileUtils.getPicturesDirectory(), ImageFileUtils.createImageFileName());
            if (!ImageFileUtils.saveBitmapPng(bitmaps[0], imagePath.getPath())) {
                // A null result tells onSaveFinished that writing failed.
                return null;
            }
            return imagePath.getPath();
        }

        /**
         * 保存图片完成后的回调方法
         */
        protected void onSaveFinished(String result) {
            super.onPostExecute(result);
            // null: the PNG could not be written.
            if (result == null) {
                progressDialog.dismiss();
                Toast.makeText(MakerActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            ImageFileUtils.scanMediaFile(MakerActivity.this, result);
            Toast.makeText(MakerActivity.this, getString(R.string.saved_in, result), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            // Reached only on success; the dialog receives the written file so its buttons can
            // pass the path on.
            showSaveDialog(new File(result));
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            // Runs on a worker thread; the snapshot bitmap was already taken on the UI thread
            // before the task was executed.
            return saveBitmap(bitmaps);
        }

        @Override
        protected void onCancelled() {
            // After cancel(true), AsyncTask calls this instead of onPostExecute, so the progress
            // dialog must be closed here.
            super.onCancelled();
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread with saveBitmap's result, which is either a file path or null.
            onSaveFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background write begins and kept in a field, so that failure,
            // success and cancellation can all dismiss it.
            progressDialog = createProgressDialog(MakerActivity.this, getString(R.string.saving_image), false);
            progressDialog.show();
        }
    }

    /**
     * Offers two follow-ups for the saved file. Both read the path from the captured file
     * parameter and then finish this activity, so the editor is not left on the back stack.
     */
    private void showSaveDialog(File file) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.save_successful));
        dialog.setMessage(getString(R.string.dialog_msg_design_logos));
        dialog.setPositiveButton(R.string.make_logo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent stIntent = new Intent(MakerActivity.this, StickerActivity.class);
                // StickerActivity receives the single path under intent_img_path, the same key
                // PicPreviewActivity uses for its edit button.
                stIntent.putExtra("intent_img_path", file.getPath());
                startActivity(stIntent);
                MakerActivity.this.finish();
            }
        });
        dialog.setNegativeButton(R.string.view, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent pvIntent = new Intent(MakerActivity.this, PicPreviewActivity.class);
                // PicPreviewActivity reads the image_list extra, so a one-item list shows only
                // this file. Because no flag_position is sent, it starts at position 0. The cast
                // holds because paths was created as an ArrayList.
                List<String> paths = new ArrayList<>();
                paths.add(file.getPath());
                pvIntent.putStringArrayListExtra("image_list", (ArrayList<String>) paths);
                startActivity(pvIntent);
                MakerActivity.this.finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maker);

        screenWidth = DimenUtils.getScreenWidth(this);
        screenHeight = DimenUtils.getScreenHeight(this);

        // Order matters: initFonts uses drawableView and viewPager found by bindViews, and
        // setupListeners creates the fragments that the adapter set up in initFonts returns.
        bindViews();
        initFonts();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a save still in progress; onCancelled then dismisses its progress dialog.
        if (saveTask != null && !saveTask.isCancelled()) {
            saveTask.cancel(true);
        }
        // Reads shapeFragment.patternBitmap, so it relies on setupListeners having created the
        // fragment.
        recycleBitmaps();
    }

    private void bindViews() {
        viewPager = (CustomViewPager) findViewById(R.id.view_pager);
        shapeButton = (RadioButton) findViewById(R.id.rb_shape);
        textButton = (RadioButton) findViewById(R.id.rb_text);
        styleButton = (RadioButton) findViewById(R.id.rb_style);
        drawableView = (CustomDrawableView) findViewById(R.id.image_layout);
    }

    /**
     * Builds two parallel lists where typefaces[i] is labelled by fontLabels[i]. Both start with
     * the default entry and the five fixed names.
     */
    private void initFonts() {
        // Installs the starting icon drawable; onActivityResult later reuses this same drawable to
        // build a bitmap from a picked pattern.
        iconDrawable = new IconicFontDrawable(this);
        iconDrawable.setIcon(IconicIcon.LOCATION_INV, getResources().getColor(R.color.default_shape_color), 150);
        drawableView.setDrawable(iconDrawable);

        MakerPagerAdapter adapter = new MakerPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        fontLabels = new ArrayList<>();
        typefaces.add(Typeface.DEFAULT);
        fontLabels.add("monospace");
        fontLabels.add("方正仿宋");
        fontLabels.add("方正黑体");
        fontLabels.add("方正楷体");
        fontLabels.add("方正书宋");

        try {
            String[] names = getAssets().list("fonts");
            for (String name : names) {
                // Labels taken from file names start only once typefaces already holds five
                // entries. Traced: typefaces holds 1 entry before the loop, so assets one to four
                // are added at sizes 1 to 4 without labels, lining up with the four fixed labels
                // after monospace. The fifth asset sees size 5 and gets its own label, which keeps
                // both lists the same length.
                if (typefaces.size() > 4) {
                    fontLabels.add(ImageFileUtils.stripExtension(name));
                }
                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/" + name);
                typefaces.add(typeface);
            }
        } catch (IOException e) {
            Log.e("=======", "读取字体失败");
        }
    }

    private void setupListeners() {
        shapeButton.setOnCheckedChangeListener(this);
        textButton.setOnCheckedChangeListener(this);
        styleButton.setOnCheckedChangeListener(this);

        // Each fragment is given this activity; the pager adapter returns these same instances by
        // position.
        shapeFragment = ShapeEditorFragment.newInstance(this);
        textFragment = TextFragment.newInstance(this);
        styleFragment = StyleFragment.newInstance(this);
    }

    private void saveImage() {
        // A new save replaces any earlier one; the earlier task is cancelled so its result never
        // reaches onPostExecute.
        if (saveTask != null) {
            saveTask.cancel(true);
        }
        saveTask = new SaveImageTask();
        // THREAD_POOL_EXECUTOR runs the task in parallel instead of queueing it behind other
        // AsyncTasks on the default serial executor. The snapshot is taken here, on the UI thread.
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, drawableView.snapshot(drawableView));
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.save:
                // 105 is the request code that onRequestPermissionsResult checks before saving.
                if (checkWritePermission(105)) {
                    saveImage();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        // An interrupted permission request delivers an empty grantResults array, hence the length
        // check; only the first result is examined.
        if (requestCode == 105 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage();
            }
        }
    }

    public void recycleBitmaps() {
        // The picked pattern bitmap is recycled and cleared only while it is still live, so a
        // second call does nothing to it.
        if (shapeFragment.patternBitmap != null && !shapeFragment.patternBitmap.isRecycled()) {
            shapeFragment.patternBitmap.recycle();
            shapeFragment.patternBitmap = null;
        }
        clearBackground();
        // Only a request to the runtime to collect garbage; the recycle call above is what
        // releases the bitmap's pixel memory.
        System.gc();
    }

    private void clearBackground() {
        if (drawableView.getBackground() != null) {
            // Detaching the callback stops the background drawable from keeping a reference back
            // to the view.
            drawableView.getBackground().setCallback(null);
        }
    }

    @Override
    protected void onRestartApp() {
        super.onRestartApp();
        returnToSplash();
    }

    public void returnToSplash(){
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 103 is the request code for a picked image; other codes and non-OK results are
            // ignored.
            if (requestCode == 103 && data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    // Resolves the picked content URI to a file path through the MediaStore DATA
                    // column, because decodeSampledBitmap takes a path.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String imgPath = cursor.getString(columnIndex);
                        // The cursor is closed right after its single value is read.
                        cursor.close();
                        // The decoded pattern is stored on the shape fragment so that
                        // recycleBitmaps can free it later; halfWidth and halfHeight are passed as
                        // the sampling bounds.
                        shapeFragment.patternBitmap = ImageFileUtils.decodeSampledBitmap(imgPath, halfWidth, halfHeight);
                        // The icon drawable builds a new bitmap from the pattern, and a
                        // BitmapDrawable of that bitmap replaces the icon in the canvas view.
                        Bitmap bitmap = iconDrawable.createBitmap(shapeFragment.patternBitmap);
                        drawableView.setDrawable(new BitmapDrawable(getResources(), bitmap));
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        switch (v.getId()) {
            case R.id.rb_shape:
                // Unchecking a button fires this listener too. Only the newly checked button moves
                // the pager, so each switch causes one page change.
                if (!isChecked) return;
                viewPager.setCurrentItem(1);
                break;
            case R.id.rb_text:
                if (!isChecked) return;
                viewPager.setCurrentItem(2);
                break;
            case R.id.rb_style:
                if (!isChecked) return;
                viewPager.setCurrentItem(0);
                break;
            default:
                break;
        }
    }
}
