/*
 * Pages through the image files passed in the image_list extra, starting at flag_position, and
 * lets the user delete, share or open the current image in the sticker editor. Each action uses
 * the pager's current item as an index into imagePaths. A banner ad from the main_banner strategy
 * follows the start, stop and destroy callbacks, while a float ad is shown once if its strategy
 * allows it.
 */
package com.lordavia.logomaker.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.lordavia.ad.AdController;
import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.core.service.CoreService;
import com.lordavia.logomaker.R;
import com.lordavia.logomaker.adapter.PhotoPagerAdapter;
import com.lordavia.logomaker.util.ImageFileUtils;
import com.lordavia.logomaker.view.ConfirmDialog;
import com.lordavia.logomaker.view.PageTransformer;

import java.io.File;
import java.util.List;

public class PicPreviewActivity extends BaseActivity {
    private ViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;
    private List<String> imagePaths;
    /**
     * Taken from flag_position; it is 0 when the extra is absent.
     */
    private int startPosition;
    private AdController adController;

    /**
     * 加载浮动广告
     */
    private void loadFloatAd() {
        /*********************************加载浮动广告********************************/
        AdStrategy adStrategy = AdManager.getInstance().getStrategy("float_button");
        // When there is no strategy, or the strategy is hidden, no float ad is created and the
        // container is left untouched.
        if (adStrategy == null) return;
        /*检查是否显示广告*/
        if (!adStrategy.isShow()) {
            return;
        }

        // This controller lives only in this method; the adController field and its lifecycle
        // calls belong to the banner.
        AdController adController = AdControllerFactory.create(adStrategy);
        ViewGroup container = (ViewGroup) findViewById(R.id.ad_float);
        adController.show(container);
        /*********************************加载浮动广告********************************/
    }

    /**
     * 加载顶部Banner广告
     */
    private void loadBannerAd() {
        ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.layout_bannerView);

        AdStrategy bannerAdStrategy = AdManager.getInstance().getStrategy("main_banner");
        if (bannerAdStrategy == null || !bannerAdStrategy.isShow()) {
            bannerContainer.setVisibility(View.GONE);
            return;
        }

        bannerContainer.setVisibility(View.VISIBLE);
        adController = AdControllerFactory.create(bannerAdStrategy);
        // The banner receives CoreService's banner option before it is shown.
        adController.setBannerOption(CoreService.getInstance().getBannerOption());
        adController.show(bannerContainer);
    }

    private void setupPager() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new PhotoPagerAdapter(this, imagePaths);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startPosition);
        viewPager.setPageTransformer(true, new PageTransformer());
    }

    private void showDeleteDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(getString(R.string.delete));
        dialog.setMessage(getString(R.string.dialog_text_delete));
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Both calls read the current item, so the deleted file and the removed page are
                // the same entry.
                ImageFileUtils.deleteFile(imagePaths.get(viewPager.getCurrentItem()));
                pagerAdapter.removePage(viewPager.getCurrentItem());
                // Removing the last image closes the screen, since no page is left to show.
                if (pagerAdapter.getCount() == 0) {
                    onBackPressed();
                }
            }
        });
        // Cancel only closes the dialog.
        dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    @Override
    protected void onRestartApp() {
        super.onRestartApp();
        returnToSplash();
    }

    public void click(View view) {
        // The current file and its URI are computed before the switch, for every button including
        // back.
        File file = new File(imagePaths.get(viewPager.getCurrentItem()));
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, "com.lordavia.logomaker.fileprovider", file);
        } else {
            fileUri = Uri.fromFile(file);
        }
        Intent intent;
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.delete:
                showDeleteDialog();
                break;
            case R.id.edit:
                intent = new Intent(PicPreviewActivity.this, StickerActivity.class);
                intent.putExtra("intent_img_path", file.getPath());
                startActivity(intent);
                // The preview closes once the editor opens.
                finish();
                break;
            case R.id.share:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                // Lets the chosen app read the content URI without needing storage permission of
                // its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
                break;
        }
    }

    public void returnToSplash(){
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_preview);
        startPosition = getIntent().getIntExtra("flag_position", 0);
        // Passed as is to PhotoPagerAdapter, and used by click and the delete dialog for lookups
        // by pager index.
        imagePaths = getIntent().getStringArrayListExtra("image_list");
        // 加载ViewPager
        setupPager();
        loadBannerAd();
        loadFloatAd();
    }

    @Override
    protected void onDestroy() {
        if (adController != null) {
            adController.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(adController !=null){
            adController.resume();
        }

    }

    @Override
    protected void onStop() {
        if(adController !=null){
            adController.pause();
        }
        super.onStop();
    }
}
