/*
 * Scene record: owner, name, and either color or w/y levels, chosen by isColor.
 */
package com.gartalin.moudle_app.oldscene;

import com.gartalin.moudle_app.base.db.User;

public class OldScene {

    public int id;

    public User user;

    public String name;

    public int w;

    public int y;

    public boolean isColor;

    public int color;

}
