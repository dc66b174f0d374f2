/*
 * Saves and restores the app settings, the list of stored smoothies and each ingredient's enabled
 * flag as Gson JSON strings under three preference keys. Each loader returns a fresh default
 * object (new Settings, an empty list or an empty map) when its key was never written. Each saver
 * rewrites its whole key with apply(), which updates the in-memory preferences at once and writes
 * to disk in the background.
 */
package com.apps.zyinx.smoothieshaker.Controllers;

import android.content.SharedPreferences;

import com.apps.zyinx.smoothieshaker.Models.Fluid;
import com.apps.zyinx.smoothieshaker.Models.Fruit;
import com.apps.zyinx.smoothieshaker.Models.Settings;
import com.apps.zyinx.smoothieshaker.Models.Smoothie;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stores settings, the smoothie collection and the ingredient states as JSON in the preferences.
 */
public class PersistenceController {
    private static final String KEY_SETTINGS = "settings";
    private static final String KEY_SMOOTHIES = "smoothies";
    private static final String KEY_INGREDIENT_STATUS = "ingredient_status";

    private SharedPreferences mPreferences;
    // A smoothie's fruits map has Fruit keys, which are written as key/value pairs.
    private Gson mGson = new GsonBuilder().enableComplexMapKeySerialization().create();

    public PersistenceController(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public Settings loadSettings() {
        String json = mPreferences.getString(KEY_SETTINGS, null);
        // No JSON has been stored yet, so the defaults come from the Settings constructor.
        if (json == null) return new Settings();
        return mGson.fromJson(json, Settings.class);
    }

    public void saveSettings(Settings settings) {
        mPreferences.edit().putString(KEY_SETTINGS, mGson.toJson(settings)).apply();
    }

    public ArrayList<Smoothie> loadSmoothieCollection() {
        String json = mPreferences.getString(KEY_SMOOTHIES, null);
        if (json == null) return new ArrayList<>();
        // The TypeToken keeps the element type that erasure would otherwise lose, so Gson builds
        // Smoothie objects rather than generic maps.
        return mGson.fromJson(json, new TypeToken<ArrayList<Smoothie>>() {}.getType());
    }

    public void saveSmoothieCollection(ArrayList<Smoothie> smoothies) {
        mPreferences.edit().putString(KEY_SMOOTHIES, mGson.toJson(smoothies)).apply();
    }

    public HashMap<String, Boolean> loadIngredientEnabledStatus() {
        String json = mPreferences.getString(KEY_INGREDIENT_STATUS, null);
        if (json == null) return new HashMap<>();
        return mGson.fromJson(json, new TypeToken<HashMap<String, Boolean>>() {}.getType());
    }

    public void saveIngredientEnabledStatus(List<Fruit> fruits, List<Fluid> fluids) {
        // Fruits and fluids share one map keyed by unique id, so an id used by both would keep
        // only the fluid's flag, which is written second.
        HashMap<String, Boolean> status = new HashMap<>();
        for (Fruit fruit : fruits)
            status.put(fruit.getUniqueId(), fruit.isEnabled());
        for (Fluid fluid : fluids)
            status.put(fluid.getUniqueId(), fluid.isEnabled());
        mPreferences.edit().putString(KEY_INGREDIENT_STATUS, mGson.toJson(status)).apply();
    }
}
