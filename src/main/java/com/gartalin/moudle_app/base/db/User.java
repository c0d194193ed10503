/*
 * A plain holder for account, mesh and token fields; the scene and timer tables persist only its
 * email, as their foreign key.
 */
package com.gartalin.moudle_app.base.db;

public class User {

    public String email;

    public String name;

    public String uid;

    public String password;

    public String meshName;

    public String meshPass;

    public String accessToken="";

    public String catAvatarUrl = "123";

    public String backgroundUrl = "123";

    public int timeout;

    public int refreshTimeout;

    public long lastLoginTime;

}
