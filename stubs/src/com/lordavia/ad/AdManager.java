// Stand-in for the maker's ad SDK (not available here): holds the ad configuration read from
// an asset (placements, platforms, services). No ad network is contacted.
package com.lordavia.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lordavia.ad.service.AdService;
import com.lordavia.ad.strategy.AdStrategy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AdManager {
    private static final String TAG = "AdManager";
    /** Broadcast sent once the configuration has been loaded. */
    public static final String ACTION_CONFIG_LOADED = "com.lordavia.ad.action.configuration.load";

    private static AdManager instance;

    private final Map<String, AdStrategy> strategies = new HashMap<>();
    private final List<String> platforms = new ArrayList<>();
    private final List<String> services = new ArrayList<>();
    private boolean configLoaded;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Reads the JSON config from the given asset and loads it. A missing or unreadable asset
     * leaves an empty config (no placements), which still counts as loaded.
     */
    public static void init(Context context, String assetName, String channel, AdProvider provider) {
        AdManager manager = getInstance();
        String json = null;
        try {
            json = readAsset(context, assetName);
        } catch (IOException e) {
            Log.w(TAG, "cannot read ad config " + assetName, e);
        }
        manager.loadConfig(json);
        context.sendBroadcast(new Intent(ACTION_CONFIG_LOADED).setPackage(context.getPackageName()));
    }

    private static String readAsset(Context context, String assetName) throws IOException {
        InputStream in = context.getAssets().open(assetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * Parses the config text and replaces the current config. Invalid or null text gives an
     * empty config.
     */
    public synchronized void loadConfig(String json) {
        strategies.clear();
        platforms.clear();
        services.clear();
        if (json != null) {
            try {
                JSONObject root = new JSONObject(json);
                JSONArray platformArray = root.optJSONArray("platforms");
                if (platformArray != null) {
                    for (int i = 0; i < platformArray.length(); i++) {
                        platforms.add(platformArray.getString(i));
                    }
                }
                JSONArray serviceArray = root.optJSONArray("services");
                if (serviceArray != null) {
                    for (int i = 0; i < serviceArray.length(); i++) {
                        services.add(serviceArray.getString(i));
                    }
                }
                JSONObject placements = root.optJSONObject("placements");
                if (placements != null) {
                    Iterator<String> keys = placements.keys();
                    while (keys.hasNext()) {
                        String name = keys.next();
                        JSONObject placement = placements.optJSONObject(name);
                        if (placement == null) {
                            continue;
                        }
                        strategies.put(name, new AdStrategy(name,
                                placement.optBoolean("show", false),
                                placement.optString("platform", "")));
                    }
                }
            } catch (JSONException e) {
                Log.w(TAG, "invalid ad config", e);
                strategies.clear();
                platforms.clear();
                services.clear();
            }
        }
        configLoaded = true;
    }

    public synchronized boolean isConfigLoaded() {
        return configLoaded;
    }

    /** The placement's strategy, or null when the config has no such placement. */
    public synchronized AdStrategy getStrategy(String placement) {
        return strategies.get(placement);
    }

    public synchronized boolean isPlatformEnabled(String platform) {
        return platforms.contains(platform);
    }

    /** A service for the name, or null when the config's "services" does not list it. */
    public synchronized AdService getService(String name) {
        if (!services.contains(name)) {
            return null;
        }
        return new AdService(name);
    }

    public void attach(Activity activity) {
    }
}
