package com.valledor.clock.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.valledor.clock.App;
import com.valledor.clock.loginAndVip.model.User;

/**
 * The logged-in user, kept as JSON in the app's preferences so it survives restarts.
 * getUser() is null while logged out.
 */
public final class UserManager {

    private static final String PREFS = "user";
    private static final String KEY_USER = "user_json";
    private static final UserManager INSTANCE = new UserManager();

    private final Gson gson = new Gson();
    private User user;
    /** The preferences the cached user was read from; another one (a new app) means reload. */
    private SharedPreferences source;

    private UserManager() {
    }

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Reads the saved user (or none) from the preferences. */
    public synchronized void loadUser() {
        source = prefs();
        String json = source.getString(KEY_USER, null);
        // Cleared first, so a missing or unreadable entry leaves the user logged out rather than
        // keeping an older user.
        user = null;
        if (json != null) {
            try {
                user = gson.fromJson(json, User.class);
            } catch (JsonParseException e) {
                // Unreadable JSON is removed so later loads do not fail on it again.
                source.edit().remove(KEY_USER).apply();
            }
        }
    }

    /** Keeps the user and saves it. */
    public synchronized void saveUser(User user) {
        source = prefs();
        this.user = user;
        // apply() writes in the background; the in-memory user is already set, so getUser sees it
        // at once.
        source.edit().putString(KEY_USER, gson.toJson(user)).apply();
    }

    public synchronized User getUser() {
        // Identity check against a fresh lookup: the cache is used only while the same preferences
        // object comes back.
        if (source != prefs()) {
            loadUser();
        }
        return user;
    }

    public boolean isLoggedIn() {
        return getUser() != null;
    }

    /** True when the logged-in user has VIP (isVip == 1). */
    public boolean isVip() {
        User current = getUser();
        return current != null && current.getIsVip() == 1;
    }

    /** Forgets the user here and in the preferences. */
    public synchronized void logout() {
        source = prefs();
        user = null;
        source.edit().remove(KEY_USER).apply();
    }
}
