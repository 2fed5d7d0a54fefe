// Stand-in for Firebase Remote Config's FirebaseRemoteConfig: answers config values from the
// activated values, then the in-app defaults (an XML resource), then Remote Config's static
// defaults. No Remote Config server is reachable here, so every fetch fails and the defaults stay.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.blankj.utilcode.util.Utils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseRemoteConfig {
    private static final Set<String> TRUE_VALUES =
            new HashSet<>(Arrays.asList("true", "1", "yes", "y", "on"));
    private static final Set<String> FALSE_VALUES =
            new HashSet<>(Arrays.asList("false", "0", "no", "n", "off", "f", ""));

    private static FirebaseRemoteConfig instance;
    // Values as if a fetch had activated them; only tests set them.
    private static volatile Map<String, String> activatedValues = new HashMap<>();

    private final Context context;
    private final List<ConfigUpdateListener> updateListeners = new CopyOnWriteArrayList<>();
    private volatile Map<String, String> defaults = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(Utils.getApp().getApplicationContext());
        }
        return instance;
    }

    /** Accepts the settings; with no server to fetch from they change nothing. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    /** Replaces the defaults with the entries of a defaultsMap XML resource. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        try {
            defaults = readDefaults(context.getResources().getXml(resourceId));
            return Tasks.forResult(null);
        } catch (XmlPullParserException | IOException | Resources.NotFoundException e) {
            return Tasks.forException(e);
        }
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forException(new FirebaseRemoteConfigException(
                "Fetch failed: no Remote Config server can be reached, the defaults stay active."));
    }

    /** Nothing was fetched, so there is nothing to activate. */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    /** Keeps the listener; with no realtime server it is never called. */
    public ConfigUpdateListenerRegistration addOnConfigUpdateListener(
            ConfigUpdateListener listener) {
        updateListeners.add(listener);
        return () -> updateListeners.remove(listener);
    }

    public String getString(String key) {
        String value = activatedValues.get(key);
        if (value == null) {
            value = defaults.get(key);
        }
        return value == null ? "" : value;
    }

    public long getLong(String key) {
        Long value = asLong(activatedValues.get(key));
        if (value == null) {
            value = asLong(defaults.get(key));
        }
        return value == null ? 0L : value;
    }

    public boolean getBoolean(String key) {
        Boolean value = asBoolean(activatedValues.get(key));
        if (value == null) {
            value = asBoolean(defaults.get(key));
        }
        return value != null && value;
    }

    /** Test only: values as if a fetch had activated them; an empty map clears them. */
    public static void setActivatedValuesForTest(Map<String, String> values) {
        activatedValues = new HashMap<>(values);
    }

    // A value that is missing or does not convert leaves the answer to the next source.
    private static Long asLong(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Boolean asBoolean(String value) {
        if (value == null) {
            return null;
        }
        String lower = value.trim().toLowerCase(Locale.ROOT);
        if (TRUE_VALUES.contains(lower)) {
            return true;
        }
        if (FALSE_VALUES.contains(lower)) {
            return false;
        }
        return null;
    }

    // <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>
    private static Map<String, String> readDefaults(XmlResourceParser parser)
            throws XmlPullParserException, IOException {
        Map<String, String> result = new HashMap<>();
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        // An empty <value></value> has no text: its value is the empty string.
                        result.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } finally {
            parser.close();
        }
        return result;
    }
}
