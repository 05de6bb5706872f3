// Stand-in for the maker's core library (not available here): feedback mail, store links and
// feature switches.
package com.lordavia.core.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.lordavia.core.config.AppConfig;

public class CoreService {
    private static final String TAG = "CoreService";
    private static final CoreService INSTANCE = new CoreService();

    public static CoreService getInstance() {
        return INSTANCE;
    }

    /** Opens a mail app with a feedback mail to the address. */
    public void sendFeedback(Context context, String address, String subject, String appName,
                             String versionCode, String versionName) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject + " - " + appName);
        intent.putExtra(Intent.EXTRA_TEXT, appName + " " + versionName + " (" + versionCode + ")\n\n");
        start(context, intent);
    }

    /** Opens the store's page of the developer's apps. */
    public void openMoreApps(Context context, String developer) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developer));
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=" + developer));
        if (!start(context, market)) {
            start(context, web);
        }
    }

    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + intent.getData());
            return false;
        }
    }

    public boolean isAnalyticsOpen() {
        return true;
    }

    public boolean isAssistantOpen() {
        return false;
    }

    public boolean isAdEnabled() {
        return !AppConfig.getInstance().isVip() && !AppConfig.getInstance().isAdFree();
    }

    public boolean isFloatButtonEnabled() {
        return false;
    }

    public boolean useWhiteAdBackground() {
        return false;
    }

    public int getBannerOption() {
        return 0;
    }
}
