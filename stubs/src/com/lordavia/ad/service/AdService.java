// Stand-in for the maker's ad SDK (not available here): a service that opens ad urls.
package com.lordavia.ad.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class AdService {
    private final String name;

    public AdService(String name) {
        this.name = name;
    }

    /** Opens the url with an ACTION_VIEW intent. */
    public void handleUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("AdService", "no activity for " + url);
        }
    }
}
