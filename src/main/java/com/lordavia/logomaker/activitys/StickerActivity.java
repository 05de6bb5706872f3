/*
 * An Android editor that builds an image from stickers over a background and saves it as a PNG.
 * onCreate reads an optional image path, then initViews places that image, or a default asset
 * image, as the first sticker. It also loads fonts and logo paths and opens the background menu,
 * and setStickerListener wires text editing and an alpha popup to sticker gestures. click fills
 * menuContainer with a sub-menu whose buttons route to onClick, and picked images come back
 * through onActivityResult. SaveImageTask writes the PNG off the UI thread, opens a preview screen
 * and finishes this activity.
 */
package com.lordavia.logomaker.activitys;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.github.chrisbanes.photoview.PhotoView;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.fragments.FontPickerDialog;
import com.lordavia.logomaker.fragments.LogoListDialogFragment;
import com.lordavia.logomaker.util.DimenUtils;
import com.lordavia.logomaker.util.ImageFileUtils;
import com.lordavia.logomaker.view.InputDialog;
import com.lordavia.logomaker.view.sticker.DrawableSticker;
import com.lordavia.logomaker.view.sticker.Sticker;
import com.lordavia.logomaker.view.sticker.StickerView;
import com.lordavia.logomaker.view.sticker.TextSticker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class StickerActivity extends BaseMakeActivity implements View.OnClickListener {

    /**
     * Set to 0 before picking a background picture and to 1 before picking a sticker picture.
     */
    private int pickType;
    /**
     * Shows the gallery picture chosen as background (request 103); the reset button clears it to
     * no drawable.
     */
    private PhotoView bgPic;
    /**
     * Anchor for the alpha popup, which is placed just below this layout's bottom edge.
     */
    private RelativeLayout topLayout;
    private LinearLayout bottomMenuLayout;
    /**
     * Holds at most one sub-menu at a time; each menu action calls removeAllViews before adding
     * its own layout.
     */
    private LinearLayout menuContainer;
    public StickerView stickerView;

    /**
     * Starting colour of the background colour picker; it is updated only when the user confirms a
     * colour.
     */
    private int bgColor = Color.WHITE;
    /**
     * Order matters: each thumbnail is tagged with its index here, and BgResClickListener uses
     * that tag to pick the resource back out.
     */
    private int[] bgResIds = {
            R.drawable.img_gradient_1,
            R.drawable.img_gradient_2,
            R.drawable.img_gradient_3,
            R.drawable.img_gradient_4,
            R.drawable.img_gradient_5,
            R.drawable.img_gradient_6,
            R.drawable.img_gradient_7,
            R.drawable.img_gradient_8,
            R.drawable.img_gradient_9,
            R.drawable.img_gradient_10,
            R.drawable.img_bg_1,
            R.drawable.img_bg_2,
            R.drawable.img_bg_3,
            R.drawable.img_bg_4,
            R.drawable.img_bg_5,
            R.drawable.img_bg_6,
            R.drawable.img_bg_7,
            R.drawable.img_bg_8,
            R.drawable.img_bg_9,
            R.drawable.img_bg_10
    };
    /**
     * Filled in initViews with "logos/<name>" for each file in the logos asset folder.
     */
    public List<String> logoPaths;
    /**
     * Typefaces offered by FontPickerDialog; index 0 is Typeface.DEFAULT, followed by each file in
     * the fonts asset folder.
     */
    private List<Typeface> fonts;

    private List<String> logoAssetPaths = new ArrayList<>();
    /**
     * Starts as the intent's image path and is overwritten by each gallery pick handled in
     * onActivityResult.
     */
    private String imagePath;
    /**
     * Colour given to every new text sticker and the initial colour of the text colour picker;
     * confirming a colour in the picker updates it.
     */
    private int textColor = Color.RED;
    /**
     * Keeps the add_text menu button from adding more than one automatic text sticker; the
     * iv_add_text button adds one every time.
     */
    private boolean textAdded;
    /**
     * Only the newest save task is kept, so a previous one can be cancelled before a new one
     * starts.
     */
    private SaveImageTask saveTask;
    /**
     * Asset used for the first sticker when the intent carries no image path.
     */
    private String defaultImagePath = "logos/alpha_a_2.png";
    /**
     * Text placed in each new text sticker, read from the app_name string in onCreate.
     */
    private String appName;

    PopupWindow seekBarPopup;
    View seekBarPopupView;

    /**
     * Opens the asset, decodes it and closes the stream. On an IOException the stack trace is
     * printed and null is returned, so callers may wrap a null bitmap.
     */
    private Bitmap loadAssetBitmap(String path) {

        AssetManager assetManager = getResources().getAssets();
        InputStream is;
        Bitmap bmp = null;
        try {
            is = assetManager.open(path);
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmp;
    }

    /**
     * Must run after setContentView and after imagePath is read, because it looks up views and
     * uses imagePath to choose the first sticker.
     */
    private void initViews() {

        stickerView = (StickerView) findViewById(R.id.sticker_view);
        bgPic = (PhotoView) findViewById(R.id.bg_pic);

        // CENTER_CROP fills the whole area behind the stickers with the picture, cutting off edges
        // that overflow.
        bgPic.setScaleType(ImageView.ScaleType.CENTER_CROP);

        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_layout);
        menuContainer = (LinearLayout) findViewById(R.id.menu_container_layout);

        // The view is set up unlocked before any sticker is added, so stickers take touch.
        stickerView.setup();
        stickerView.setLocked(false);

        BitmapDrawable drawable;
        if (imagePath != null) {
            // Decoding at halfWidth by halfHeight keeps a large photo from being loaded at full
            // resolution.
            Bitmap bitmap = ImageFileUtils.decodeSampledBitmap(imagePath, halfWidth, halfHeight);
            drawable = new BitmapDrawable(bitmap);
            stickerView.addSticker(new DrawableSticker(drawable));
        } else {
            Bitmap bitmap = loadAssetBitmap(defaultImagePath);
            stickerView.addSticker(new DrawableSticker(new BitmapDrawable(bitmap)));
        }

        // Builds the popup once, so showSeekBarPopup can reuse it on every long press.
        initSeekBarPopup();

        loadLogoPaths();

        // The background menu is the first sub-menu shown when the screen opens.
        initBgSelector();

        // 加载logo列表
        logoPaths = new ArrayList<>();

        // 加载字体列表
        fonts = new ArrayList<>();
        // fontLabels is built in step with fonts. "monospace" at index 0 pairs with
        // Typeface.DEFAULT, and the next four names pair with the first four asset fonts.
        fontLabels = new ArrayList<>();
        fonts.add(Typeface.DEFAULT);
        fontLabels.add("monospace");
        fontLabels.add("华文行楷");
        fontLabels.add("方正卡通简体");
        fontLabels.add("方正流行体简体");
        fontLabels.add("方正胖头鱼");
        try {
            // A failed listing skips every asset font and leaves fonts with only Typeface.DEFAULT.
            String[] fontNames = getAssets().list("fonts");
            for (String fontName : fontNames) {
                // fonts starts with only Typeface.DEFAULT, so a name is added here only from the
                // fifth asset font on. The first four asset fonts pair with the four fixed names
                // above. Index i in fontLabels then matches index i in fonts. With five asset
                // fonts, fonts reaches size 5 before the fifth, so that file's stripped name lands
                // at index 5 beside its Typeface.
                if(fonts.size()>4) {
                    fontLabels.add(ImageFileUtils.stripExtension(fontName));
                }
                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/" + fontName);
                fonts.add(font);
            }
        } catch (IOException e) {
            Log.e("=======", "读取字体失败");
        }
        try {
            // Each entry is built as "logos" plus the file separator plus the name, the same form
            // loadLogoPaths uses.
            String[] logoNames = getAssets().list("logos");
            for (String logoName : logoNames) {
                logoPaths.add("logos" + File.separator + logoName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Inflates the background sub-menu, routes its four buttons to onClick and adds one 50 dp
     * thumbnail per entry in bgResIds. The change_bg branch of click rebuilds the same menu.
     */
    private void initBgSelector() {

        int itemSize = DimenUtils.dpToPx(this, 50);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        itemParams.gravity = Gravity.CENTER;
        // Weight 1 on each item shares the row's spare width evenly among the thumbnails.
        itemParams.weight = 1;

        View subContainer = LinearLayout.inflate(this, R.layout.layout_select_sticker_layout_bg, null);

        LinearLayout listLayout = (LinearLayout) subContainer.findViewById(R.id.sticker_bg_list_layout);

        View view = subContainer.findViewById(R.id.iv_cancel);
        view.setOnClickListener(this);
        view = subContainer.findViewById(R.id.iv_reset_bg);
        view.setOnClickListener(this);
        view = subContainer.findViewById(R.id.iv_select_bg_color);
        view.setOnClickListener(this);
        view = subContainer.findViewById(R.id.iv_select_bg_pic);
        view.setOnClickListener(this);

        // Clears any menu already shown so only the background menu remains.
        menuContainer.removeAllViews();

        ImageView item;
        for (int i = 0; i < bgResIds.length; i++) {
            item = new ImageView(this);
            item.setPadding(10, 10, 10, 10);
            item.setImageResource(bgResIds[i]);
            item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The index stored as the tag is what BgResClickListener reads back; for example, tag
            // 10 selects img_bg_1.
            item.setTag(i);
            item.setOnClickListener(new BgResClickListener());
            listLayout.addView(item, itemParams);
        }
        menuContainer.addView(subContainer, itemParams);

    }

    /**
     * Sets the chosen resource as the stickerView background, not as the bgPic image.
     */
    private final class BgResClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag is always an Integer here because initBgSelector and click set it from the
            // loop index.
            int index = (Integer) v.getTag();
            stickerView.setBackgroundResource(bgResIds[index]);
        }
    }

    /**
     * Registers how sticker gestures are handled. Tapping a text sticker opens an edit dialog, a
     * long press does the same and also shows the alpha popup, and starting a drag hides that
     * popup.
     */
    private void setStickerListener() {
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerClicked(@NonNull final Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    InputDialog inputDialog = new InputDialog(StickerActivity.this);
                    // The dialog is shown first and then filled with the sticker's current text,
                    // so the user edits the existing wording.
                    inputDialog.show();
                    inputDialog.setInputText(((TextSticker) sticker).getText());
                    inputDialog.setConfirmListener(new InputDialog.InputListener() {
                        @Override
                        public void onInput(String text) {
                            ((TextSticker) sticker).setText(text);
                            ((TextSticker) sticker).resizeText();
                            stickerView.invalidate();
                        }
                    });
                    // Runs right after the dialog opens, before the user confirms, so it refreshes
                    // the sticker with its unchanged text.
                    stickerView.updateSticker(sticker);
                    stickerView.invalidate();
                }
            }

            @Override
            public void onStickerLongClicked(@NonNull final Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    InputDialog inputDialog = new InputDialog(StickerActivity.this);
                    inputDialog.show();
                    inputDialog.setInputText(((TextSticker) sticker).getText());
                    inputDialog.setConfirmListener(new InputDialog.InputListener() {
                        @Override
                        public void onInput(String text) {
                            ((TextSticker) sticker).setText(text);
                            ((TextSticker) sticker).resizeText();
                            stickerView.invalidate();
                        }
                    });
                    stickerView.updateSticker(sticker);
                    stickerView.invalidate();
                }
                // Runs for any sticker type, so image stickers also get the alpha popup on a long
                // press.
                showSeekBarPopup();
            }

            @Override
            public void onStickerDragged(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerDragStarted(@NonNull Sticker sticker) {
                // The null check covers a drag that starts before initSeekBarPopup has created the
                // popup.
                if(seekBarPopup!=null) {
                    seekBarPopup.dismiss();
                }
            }

            @Override
            public void onStickerZoomed(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {

            }

            @Override
            public void onStickerRotated(@NonNull Sticker sticker) {

            }
        });
    }

    /**
     * Builds a full-width popup holding a seek bar that sets the current sticker's alpha. Because
     * it is neither focusable nor outside-touchable, the stickers underneath keep taking touch
     * while it is open.
     */
    private void initSeekBarPopup() {
        seekBarPopupView = LayoutInflater.from(this).inflate(R.layout.layout_seekbar, null);
        seekBarPopup = new PopupWindow(seekBarPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        SeekBar seekBar = (SeekBar) seekBarPopupView.findViewById(R.id.seekbar);
        seekBarPopup.setFocusable(false);
        seekBarPopup.setOutsideTouchable(false);
        // An empty BitmapDrawable is set as the popup background.
        seekBarPopup.setBackgroundDrawable(new BitmapDrawable());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Acts on whichever sticker is current when the progress changes; with none
                // selected the change is ignored.
                Sticker sticker = stickerView.getCurrentSticker();
                if (sticker != null) {
                    // higher progress makes the sticker more transparent
                    sticker.setAlpha(255 - progress);
                    stickerView.updateSticker(sticker);
                    stickerView.invalidate();
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The popup closes when the finger lifts, so each opening allows one drag of the
                // seek bar.
                seekBarPopup.dismiss();
            }
        });

        seekBarPopupView.findViewById(R.id.iv_close_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekBarPopup.dismiss();
            }
        });
    }

    /**
     * Places the popup at x 0 just below topLayout. For example, a layout top at 48 px on screen
     * with a measured height of 120 gives y 168.
     */
    private void showSeekBarPopup() {
        int[] location = new int[2];
        topLayout.getLocationOnScreen(location);
        seekBarPopup.showAtLocation(topLayout, Gravity.NO_GRAVITY, 0, location[1] + topLayout.getMeasuredHeight());
    }

    private void loadLogoPaths() {
        // Clearing first means repeated calls don't add duplicate paths.
        logoAssetPaths.clear();
        try {
            String[] logoNames = getAssets().list("logos");
            for (String logoName : logoNames) {
                logoAssetPaths.add("logos" + File.separator + logoName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void saveImage() {
        // Saving does nothing while stickerView is locked; initViews leaves it unlocked.
        if (stickerView.isLocked()) {
            return;
        }
        if (saveTask != null) {
            // cancel(true) on an earlier task runs its onCancelled, which dismisses that task's
            // progress dialog before a new one is shown.
            saveTask.cancel(true);
        }
        saveTask = new SaveImageTask();
        // The bitmap is taken from stickerView on the UI thread, and only the file write runs on
        // the thread pool.
        saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, stickerView.getBitmap());
    }

    /**
     * Flow: onPreExecute shows a progress dialog, doInBackground calls saveBitmap, and
     * onPostExecute passes the result to onImageSaved. onCancelled dismisses the dialog without
     * showing a result.
     */
    private class SaveImageTask extends AsyncTask<Bitmap, Void, String> {

        private Dialog progressDialog;

        /**
         * Writes the first bitmap as a PNG under a newly generated name in the app directory. It
         * returns the file path, or null when saveBitmapPng reports failure.
         */
        protected String saveBitmap(Bitmap... param) {
            File imageFile = new File(ImageFileUtils.getAppDirectory(), ImageFileUtils.createImageFileName());
            if (!ImageFileUtils.saveBitmapPng(param[0], imageFile.getPath())) {
                return null;
            }
            return imageFile.getPath();
        }

        protected void onImageSaved(String path) {
            super.onPostExecute(path);
            // null: the PNG could not be written, so the editor stays open.
            if (path == null) {
                progressDialog.dismiss();
                Toast.makeText(StickerActivity.this, R.string.save_failed, Toast.LENGTH_SHORT).show();
                return;
            }

            // Scanning the new file lets the system media index find the saved image.
            ImageFileUtils.scanMediaFile(StickerActivity.this, path);

            Toast.makeText(StickerActivity.this, getString(R.string.saved_in, path), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();

            // The preview receives a single-item path list under "image_list".
            Intent intent = new Intent(StickerActivity.this, PicPreviewActivity.class);
            List<String> pathList = new ArrayList<>();
            pathList.add(path);
            intent.putStringArrayListExtra("image_list", (ArrayList<String>) pathList);
            startActivity(intent);

            // Finishing here means a successful save leaves the editor; a failed one keeps it
            // open.
            StickerActivity.this.finish();
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            return saveBitmap(params);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            progressDialog.dismiss();
        }

        @Override
        protected void onPostExecute(String s) {
            onImageSaved(s);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = createProgressDialog(StickerActivity.this, getString(R.string.saving_image), false);
            progressDialog.show();
        }
    }

    @Override
    protected void onExit() {
        super.onExit();
        returnToSplash();
    }

    /**
     * Handles the main buttons by id. back goes to onBackPressed, save asks for write permission
     * and then saves, and the other buttons swap menuContainer to a sub-menu whose buttons route
     * to onClick.
     */
    public void click(View v) {

        // These 50 dp square, weight 1 params are used both for each sub-menu and for each
        // background thumbnail.
        int itemSize = DimenUtils.dpToPx(this, 50);
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(itemSize, itemSize);
        itemParams.gravity = Gravity.CENTER;
        itemParams.weight = 1;

        View view;
        View subContainer;
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.add_text:
                subContainer = LinearLayout.inflate(this, R.layout.layout_add_text, null);

                view = subContainer.findViewById(R.id.iv_cancel);
                view.setOnClickListener(this);
                view = subContainer.findViewById(R.id.iv_select_text_color);
                view.setOnClickListener(this);
                view = subContainer.findViewById(R.id.iv_select_text_font);
                view.setOnClickListener(this);
                view = subContainer.findViewById(R.id.iv_add_text);
                view.setOnClickListener(this);

                menuContainer.removeAllViews();
                menuContainer.addView(subContainer, itemParams);

                // The text menu is already in place at this point, so returning here still shows
                // the menu on later presses, just without another automatic text sticker.
                if (textAdded) {
                    return;
                }
                TextSticker textSticker = new TextSticker(this);
                textSticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                textSticker.setTextColor(textColor);
                textSticker.setText(appName);
                // resizeText is called after setText so the new sticker is sized to fit appName.
                textSticker.resizeText();
                stickerView.addSticker(textSticker);
                textAdded = true;
                break;
            case R.id.add_sticker:
                subContainer = LinearLayout.inflate(this, R.layout.layout_add_sticker_item_list, null);

                view = subContainer.findViewById(R.id.iv_cancel);
                view.setOnClickListener(this);
                view = subContainer.findViewById(R.id.iv_select_logo);
                view.setOnClickListener(this);
                view = subContainer.findViewById(R.id.iv_show_logos_list);
                view.setOnClickListener(this);
                view = subContainer.findViewById(R.id.iv_select_sticker_pic);
                view.setOnClickListener(this);

                menuContainer.removeAllViews();
                menuContainer.addView(subContainer, itemParams);
                break;
            case R.id.change_bg:
                // Hides the alpha popup so it doesn't stay over the background menu.
                if(seekBarPopup!=null){seekBarPopup.dismiss();}
                subContainer = LinearLayout.inflate(this, R.layout.layout_select_sticker_layout_bg, null);

                LinearLayout listLayout = (LinearLayout) subContainer.findViewById(R.id.sticker_bg_list_layout);

                view = subContainer.findViewById(R.id.iv_cancel);
                view.setOnClickListener(this);
                view = subContainer.findViewById(R.id.iv_reset_bg);
                view.setOnClickListener(this);
                view = subContainer.findViewById(R.id.iv_select_bg_color);
                view.setOnClickListener(this);
                view = subContainer.findViewById(R.id.iv_select_bg_pic);
                view.setOnClickListener(this);

                menuContainer.removeAllViews();

                ImageView item;
                for (int i = 0; i < bgResIds.length; i++) {
                    item = new ImageView(this);
                    item.setPadding(10, 10, 10, 10);
                    item.setImageResource(bgResIds[i]);
                    item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    item.setTag(i);
                    item.setOnClickListener(new BgResClickListener());
                    listLayout.addView(item, itemParams);
                }
                menuContainer.addView(subContainer, itemParams);
                break;
            case R.id.save:
                // When the check returns false, saving waits for onRequestPermissionsResult with
                // the same code 105.
                if (checkWritePermission(105)) {
                    saveImage();
                }
                break;
        }

    }

    public void returnToSplash() {

        Intent intent = new Intent(this, SplashActivity.class);
        // Sends SplashActivity the action MVT_ACTION_RESUME_SPLASH_SHOW so it knows how it was
        // started.
        intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
        startActivity(intent);
    }

    /**
     * Handles three returns. Request 103 loads a gallery picture into bgPic, request 108 adds a
     * gallery picture as a sticker, and result code 107 adds the image whose path comes in the
     * intent_img_path extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 103 && null != data) {
            Uri selectedImage = data.getData();

            if (selectedImage != null) {
                // The MediaStore DATA column gives the file path behind the content Uri; the
                // picture is then decoded from that path.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    // The picked path replaces imagePath, which initViews used for the first
                    // sticker.
                    imagePath = cursor.getString(columnIndex);
                    cursor.close();
                    Bitmap bitmap = ImageFileUtils.decodeSampledBitmap(imagePath, halfWidth, halfHeight);
                    bgPic.setImageBitmap(bitmap);
                }
            }
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 108 && null != data) {
            Uri selectedImage = data.getData();

            if (selectedImage != null) {
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    imagePath = cursor.getString(columnIndex);
                    cursor.close();
                    Bitmap bitmap = ImageFileUtils.decodeSampledBitmap(imagePath, halfWidth, halfHeight);
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    stickerView.addSticker(new DrawableSticker(drawable));
                }
            }
        }

        // This branch checks only resultCode 107, not the request code used to start the list
        // screen.
        if (resultCode == 107 && data != null) {
            String imgPath = data.getStringExtra("intent_img_path");
            Bitmap bitmap = ImageFileUtils.decodeSampledBitmap(imgPath, halfWidth, halfHeight);
            BitmapDrawable drawable = new BitmapDrawable(bitmap);
            stickerView.addSticker(new DrawableSticker(drawable));
        }

    }

    /**
     * Handles the buttons inside sub-menus built by click and initBgSelector, and opens the
     * pickers and dialogs they lead to.
     */
    @Override
    public void onClick(View v) {

        Dialog colorDialog;
        FontPickerDialog fontPickerDialog;
        switch (v.getId()) {
            case R.id.iv_add_text:
                // Unlike the add_text menu button, this adds a new text sticker on every press,
                // using the current textColor and appName.
                TextSticker textSticker = new TextSticker(this);
                textSticker.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.sticker_transparent_background));
                textSticker.setTextColor(textColor);
                textSticker.setText(appName);
                textSticker.resizeText();
                stickerView.addSticker(textSticker);
                break;
            case R.id.iv_cancel:
                // Closes the current sub-menu and leaves menuContainer empty.
                menuContainer.removeAllViews();
                break;
            case R.id.iv_select_logo:
                Intent intent = new Intent(this, PicListActivity.class);
                intent.putExtra("in_callback", true);
                // PicListActivity is started with in_callback set to true, and its reply is
                // handled in onActivityResult by the result code 107 branch.
                startActivityForResult(intent, 107);
                break;
            case R.id.iv_show_logos_list:
                // The dialog is built with this activity, passed to newInstance.
                LogoListDialogFragment.newInstance(this).show(getFragmentManager(), "LogoListDialogFragment");
                break;
            case R.id.iv_select_sticker_pic:
                pickType = 1;
                pickImage(108);
                break;
            case R.id.iv_select_text_color:
                Sticker sticker = stickerView.getCurrentSticker();
                // The colour picker opens only when a text sticker is current.
                if (!(sticker instanceof TextSticker)) {
                    return;
                }
                colorDialog = ColorPickerDialogBuilder.with(this)
                        .initialColor(textColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                                // The chosen colour also becomes the colour for later text
                                // stickers. It is applied to whichever sticker is current when OK
                                // is pressed, if that sticker is a text sticker.
                                textColor = selectedColor;
                                Sticker sticker = stickerView.getCurrentSticker();
                                if (sticker instanceof TextSticker) {
                                    ((TextSticker) sticker).setTextColor(textColor);
                                    stickerView.updateSticker(sticker);
                                    stickerView.invalidate();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build();

                colorDialog.show();
                break;
            case R.id.iv_select_text_font:
                Sticker currentSticker = stickerView.getCurrentSticker();
                // The font picker opens only when a text sticker is current; it is given the fonts
                // list built in initViews.
                if (!(currentSticker instanceof TextSticker)) {
                    return;
                }
                fontPickerDialog = FontPickerDialog.newInstance(this, fonts);
                fontPickerDialog.show(getFragmentManager(), "FontDialogFragment");
                break;
            case R.id.iv_select_bg_pic:
                pickType = 0;
                pickImage(103);
                break;
            case R.id.iv_select_bg_color:
                colorDialog = ColorPickerDialogBuilder.with(this)
                        .initialColor(bgColor)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setPositiveButton(android.R.string.ok, new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
                                bgColor = selectedColor;
                                // Sets a plain colour on stickerView, replacing any gradient or
                                // image resource set by BgResClickListener.
                                stickerView.setBackgroundColor(bgColor);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .build();

                colorDialog.show();
                break;
            case R.id.iv_reset_bg:
                // Reset makes stickerView's background transparent and removes the bgPic image.
                stickerView.setBackgroundColor(Color.TRANSPARENT);
                bgPic.setImageDrawable(null);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker);

        Intent intent = getIntent();
        // imagePath must be read before initViews, which uses it to choose the first sticker.
        imagePath = intent.getStringExtra("intent_img_path");
        appName = getString(R.string.app_name);

        initViews();
        // Must run after initViews, because stickerView is looked up there.
        setStickerListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancelling stops a pending save from showing a result after the activity is gone.
        if (saveTask != null && !saveTask.isCancelled()) {
            saveTask.cancel(true);
        }
        if (stickerView.getBackground() != null) {
            // Detaches the background drawable's callback so it no longer refers back to
            // stickerView.
            stickerView.getBackground().setCallback(null);
        }
        if (!stickerView.isLocked()) {
            stickerView.removeAllViews();
        }
        System.gc();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked, and only for request code 105 from the save
        // button.
        if (requestCode == 105 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            saveImage();
        }
    }

}
