/*
 * Shows the saved images in a grid. A tapped image is either previewed or, when the screen was
 * opened with the in_callback extra, returned as a path to the caller. initViews builds one path
 * list from the app directory and the pictures directory, hands that list to FilePicAdapter and
 * toggles the empty message. onRestart refills the same list after the user returns from other
 * screens. A top banner ad, shown only if the item_top strategy allows it, follows the resume,
 * stop and destroy callbacks.
 */
package com.lordavia.logomaker.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordavia.ad.AdController;
import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.core.service.CoreService;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.adapter.FilePicAdapter;
import com.lordavia.logomaker.util.ImageFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PicListActivity extends BaseActivity {
    private GridView gridView;
    private FilePicAdapter imageAdapter;
    /**
     * Shared with FilePicAdapter and with the click listener, so grid positions are indices into
     * this list.
     */
    private List<String> imagePaths;
    private LinearLayout emptyLayout;
    private TextView goEditText;
    private File[] imageFiles;
    private String folderPath;
    private AdController adController;
    /**
     * The starting intent; when in_callback is true, it is also the result intent sent back.
     */
    private Intent launchIntent;

    /**
     * Rescans the app directory, then folderPath, the pictures directory, in the same order as
     * initViews. The list is cleared in place because the adapter holds this same instance.
     */
    private void reloadImages() {
        imagePaths.clear();
        imageFiles = ImageFileUtils.getAppDirectory().listFiles();
        if (imageFiles != null) {
            for (File f : imageFiles) {
                imagePaths.add(f.getAbsolutePath());
            }
            Collections.reverse(imagePaths);
        }
        imageFiles = new File(folderPath).listFiles();
        if (imageFiles != null) {
            for (File f : imageFiles) {
                imagePaths.add(f.getAbsolutePath());
            }
            // The same two reversals as in initViews, so the order after a reload matches the
            // first load.
            Collections.reverse(imagePaths);
        }
    }

    private void initViews() {
        imagePaths = new ArrayList<>();
        //load app files
        File appFolder = ImageFileUtils.getAppDirectory();
        if (appFolder != null) {
            if (appFolder.exists() && appFolder.isDirectory()) {
                imageFiles = appFolder.listFiles();
                if (imageFiles != null) {
                    for (File f : imageFiles) {
                        imagePaths.add(f.getAbsolutePath());
                    }
                    Collections.reverse(imagePaths);
                }
            }
        }

        //load saved pictures
        File picFolder = ImageFileUtils.getPicturesDirectory();
        // Stored so that reloadImages can rescan this folder by path.
        folderPath = picFolder.getPath();
        if (picFolder.exists() && picFolder.isDirectory()) {
            imageFiles = picFolder.listFiles();
            if (imageFiles != null) {
                for (File f : imageFiles) {
                    imagePaths.add(f.getAbsolutePath());
                }
                // This reversal runs over the whole list. Example: app files [a1, a2] become [a2,
                // a1]; appending pictures gives [a2, a1, p1, p2]; reversing everything yields [p2,
                // p1, a1, a2], so pictures come first.
                Collections.reverse(imagePaths);
            }
        }

        imageAdapter = new FilePicAdapter(this, imagePaths);
        gridView.setAdapter(imageAdapter);
        // The empty message shows when neither folder yielded a file, including when a folder is
        // missing.
        emptyLayout.setVisibility(imageAdapter.isEmpty() ? View.VISIBLE : View.GONE);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = imagePaths.get(position);
                // Picker mode: the path is put on the launch intent and returned with result code
                // 107 instead of opening a preview.
                if (launchIntent.getBooleanExtra("in_callback", false)) {
                    launchIntent.putExtra("intent_img_path", path);
                    setResult(107, launchIntent);
                    finish();
                } else {
                    Intent intent = new Intent(PicListActivity.this, PicPreviewActivity.class);
                    // The preview receives the full list and the tapped position, so it can page
                    // through every image starting from this one.
                    intent.putExtra("flag_position", position);
                    intent.putExtra("intent_img_path", path);
                    intent.putStringArrayListExtra("image_list", (ArrayList<String>) imagePaths);
                    startActivity(intent);
                }
            }
        });

        goEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PicListActivity.this, MakerActivity.class);
                startActivity(intent);
                // The list screen closes once the editor opens.
                finish();
            }
        });
    }

    /**
     * 加载顶部Banner广告
     */
    private void loadBannerAd() {
        ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.layout_ad);
        AdStrategy bannerAdStrategy = AdManager.getInstance().getStrategy("item_top");
        /*检查是否显示广告*/
        if (bannerAdStrategy == null || !bannerAdStrategy.isShow()) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }

        // CoreService decides whether the banner area gets a white background.
        if (CoreService.getInstance().useWhiteAdBackground()) {
            bannerContainer.setBackgroundColor(Color.WHITE);
        }

        bannerContainer.setVisibility(View.VISIBLE);
        // Kept in the field so that onResume, onStop and onDestroy can drive it.
        adController = AdControllerFactory.create(bannerAdStrategy);
        adController.show(bannerContainer);
    }

    @Override
    protected void onRestartApp() {
        super.onRestartApp();
        returnToSplash();
    }

    public void click(View view) {
        onBackPressed();
    }

    public void returnToSplash(){
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_list);
        launchIntent = getIntent();
        gridView = (GridView) findViewById(R.id.gridview);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_message);
        goEditText = (TextView) findViewById(R.id.go_to_edit);
        initViews();
        loadBannerAd();
    }

    @Override
    public void onDestroy() {
        // Null when the banner strategy was missing or hidden, in which case there is nothing to
        // release.
        if (adController != null) {
            adController.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Images saved or deleted on other screens appear after the user returns; the list is
        // refilled in place and the adapter is notified.
        reloadImages();
        imageAdapter.notifyDataSetChanged();
        emptyLayout.setVisibility(imageAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adController != null) {
            adController.resume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(adController!=null){
            adController.pause();
        }
    }
}
