// Stand-in for Firebase Remote Config, which is not served here: only the members this project
// calls, written from its callers. No Remote Config host is reachable: what the console publishes
// for this machine are the Java system properties "firebase.remoteconfig.<key>" (the tests and the
// start command point mqtt_broker_qa at their broker so), which a fetch activates; other keys come
// from the defaults set through setDefaultsAsync.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Remote Config of the default FirebaseApp. Reads answer from the activated values, then from the
 * defaults; a key with neither gives "" or 0.
 */
public final class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private static final String PUBLISHED = "firebase.remoteconfig.";

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> activated = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * Throws IllegalStateException when the default FirebaseApp has not been initialized.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Replaces the defaults with the entries of an XML resource in the form
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}.
     * The task fails when the resource cannot be read.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> parsed;
        try {
            parsed = readDefaults(resourceId);
        } catch (XmlPullParserException | IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
        return Tasks.forResult(null);
    }

    /**
     * Fetches and activates the published values; the task succeeds with whether any was activated.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        activated.clear();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PUBLISHED)) {
                activated.put(name.substring(PUBLISHED.length()), System.getProperty(name));
            }
        }
        return Tasks.forResult(!activated.isEmpty());
    }

    private String value(String key) {
        String value = activated.get(key);
        return value != null ? value : defaults.get(key);
    }

    public synchronized String getString(String key) {
        String value = value(key);
        return value != null ? value : "";
    }

    /**
     * 0 for a key with no value or with a value that is not a whole number.
     */
    public synchronized long getLong(String key) {
        String value = value(key);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    private Map<String, String> readDefaults(int resourceId)
            throws XmlPullParserException, IOException {
        Map<String, String> entries = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String key = null;
            String value = null;
            String tag = null;
            int event = parser.getEventType();
            for (; event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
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
                        // An empty <value/> stands for "".
                        entries.put(key, value != null ? value : "");
                    }
                    tag = null;
                }
            }
        }
        return entries;
    }
}
