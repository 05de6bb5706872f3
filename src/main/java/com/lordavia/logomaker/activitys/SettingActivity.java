/*
 * Settings screen that routes each row tap to feedback mail, app rating, more apps or a web page,
 * and shows or hides an analytics panel based on CoreService flags. A setting_page ad is loaded
 * into one of two containers and follows the pause, resume and destroy callbacks. A float ad is
 * added only when ads and the float button are both enabled.
 */
package com.lordavia.logomaker.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordavia.ad.AdController;
import com.lordavia.ad.AdControllerFactory;
import com.lordavia.ad.AdManager;
import com.lordavia.ad.strategy.AdStrategy;
import com.lordavia.core.service.CoreService;
import com.lordavia.core.util.RateUtils;
import com.lordavia.logomaker.R;

public class SettingActivity extends BaseActivity {

    private AdController adController;
    /**
     * 加载设置界面广告
     */
    private void loadSettingAd(){
        // The container depends on whether the gdt ad platform is enabled; the chosen container is
        // hidden when the strategy is absent or turned off.
        ViewGroup adLayout = (ViewGroup) findViewById(AdManager.getInstance().isPlatformEnabled("gdt") ? R.id.layout_bannerView : R.id.ad_container);
        AdStrategy adStrategy = AdManager.getInstance().getStrategy("setting_page");
        if(adStrategy ==null || !adStrategy.isShow()){
            adLayout.setVisibility(View.GONE);
            return;
        }

        adLayout.setVisibility(View.VISIBLE);
        adController = AdControllerFactory.create(adStrategy);
        adController.show(adLayout);
    }

    /**
     * 加载浮动广告
     */
    private void loadFloatAd(){
        AdStrategy adStrategy = AdManager.getInstance().getStrategy("float_button");
        if(adStrategy!=null){
            if(!adStrategy.isShow()) return;

            // This float controller is local, so the lifecycle callbacks below affect only the
            // setting_page ad.
            AdController adController = AdControllerFactory.create(adStrategy);
            ViewGroup container = (ViewGroup) findViewById(R.id.ad_float);
            adController.show(container);
        }
    }

    @Override
    protected void onRestartApp() {
        super.onRestartApp();
        returnToSplash();
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_feedback:
                // Sends feedback through CoreService with the support address, the mail prompt
                // text, the app name and two fixed version values.
                CoreService.getInstance().sendFeedback(this, "support@logoapp.example", getString(R.string.send_mail),
                        getString(R.string.app_name), Integer.toString(26),
                        "1.1.15");
                break;
            case R.id.tv_rate:
                RateUtils.rateApp(this);
                break;
            case R.id.tv_more_apps:
                CoreService.getInstance().openMoreApps(this, "PlayMedia");
                break;
            case R.id.tv_user_agreement: {
                // Both policy rows open their page in whatever app handles ACTION_VIEW for the
                // URL.
                Uri uri = Uri.parse("https://www.logoapp.example/useragreement/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            }
            case R.id.tv_privacy_policy:{
                Uri uri = Uri.parse("https://www.logoapp.example/privacypolicy/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }break;
        }
    }

    public void returnToSplash(){
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setAction("MVT_ACTION_RESUME_SPLASH_SHOW");
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        LinearLayout analyticsPanel = (LinearLayout) findViewById(R.id.layout2);

        final boolean analyticsOpen = CoreService.getInstance().isAnalyticsOpen();
        final boolean assistantOpen = CoreService.getInstance().isAssistantOpen();

        // The panel depends only on analyticsOpen: both of the first two branches show it, so
        // assistantOpen never changes the result.
        if (analyticsOpen && assistantOpen) {
            //完全开启
            analyticsPanel.setVisibility(View.VISIBLE);
        } else if (analyticsOpen) {
            //完全开启
            analyticsPanel.setVisibility(View.VISIBLE);
        } else {
            //完全关闭
            analyticsPanel.setVisibility(View.GONE);
        }

        loadSettingAd();
        //开启广告功能才显示浮动按钮
        if(CoreService.getInstance().isAdEnabled() && CoreService.getInstance().isFloatButtonEnabled()){
            loadFloatAd();
        }
    }

    @Override
    public void onDestroy() {
        if(adController !=null){
            adController.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Here the ad is paused and resumed in onPause and onResume.
        if(adController !=null){
            adController.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(adController !=null){
            adController.resume();
        }
    }
}
