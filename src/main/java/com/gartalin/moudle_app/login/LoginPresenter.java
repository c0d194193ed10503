/*
 * Reads and writes the saved sign-in fields in the preferences that GlobalCache holds. It also
 * writes and looks up User rows through DBFlow, and saveUser derives the mesh credentials from the
 * cloud uid.
 */
package com.gartalin.moudle_app.login;

import android.content.SharedPreferences;

import com.gartalin.moudle_app.base.GlobalCache;
import com.gartalin.moudle_app.base.db.User;
import com.gartalin.moudle_app.base.db.User_Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The saved account (GlobalCache's preferences, which SplashActivity reads) and the local User
 * rows.
 */
public class LoginPresenter {
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    /**
     * Devices leave the factory in mesh "Mesh" with password "123"; pairing moves them into the
     * user's mesh, whose name is also the user's name (IRRemoteActivity logs in with the user's
     * name and "123").
     */
    static final String MESH_PASSWORD = "123";
    /**
     * Mesh names are cut to at most this many characters.
     */
    private static final int MESH_NAME_LENGTH = 16;

    private final SharedPreferences sp = GlobalCache.getInstance().getSharedPreferences();

    public String getAccountFromSp() {
        return sp.getString(KEY_ACCOUNT, "");
    }

    public String getPasswordFromSp() {
        return sp.getString(KEY_PASSWORD, "");
    }

    boolean isKeepPassword() {
        // Defaults to true, so the box starts checked before the first sign-in.
        return sp.getBoolean("keep password", true);
    }

    public User queryUser(String email, String pwd) {
        // Matches e-mail and password exactly. querySingle gives null when no row matches.
        return SQLite.select().from(User.class)
                .where(User_Table.email.eq(email))
                .and(User_Table.password.eq(pwd))
                .querySingle();
    }

    /**
     * Keeps the account, and the password only when asked to, and clears "exist" (set by signing
     * out), so that the next start goes straight to the home screen.
     */
    void saveAccount(String email, String password, boolean keepPassword) {
        sp.edit().putString(KEY_ACCOUNT, email)
                .putString(KEY_PASSWORD, keepPassword ? password : "")
                .putBoolean("keep password", keepPassword)
                .putBoolean("exist", false)
                .apply();
    }

    /**
     * Inserts or updates the signed-in user; the mesh name follows from the cloud uid, so it
     * stays the same on every phone the user signs in on.
     */
    User saveUser(String email, String password, String uid, String token) {
        User user = new User();
        user.email = email;
        user.password = password;
        user.uid = uid;
        user.accessToken = token;
        // A 32-character uid keeps its first 16 characters, and a uid of 16 or fewer is used
        // whole. uid must be non-null here.
        user.meshName = uid.length() > MESH_NAME_LENGTH ? uid.substring(0, MESH_NAME_LENGTH) : uid;
        user.name = user.meshName;
        user.meshPass = MESH_PASSWORD;
        user.lastLoginTime = System.currentTimeMillis();
        ModelAdapter<User> adapter = FlowManager.getModelAdapter(User.class);
        // When update reports that no row changed, the user is inserted instead, so signing in
        // again overwrites the stored row rather than adding another.
        if (!adapter.update(user)) {
            adapter.insert(user);
        }
        return user;
    }
}
