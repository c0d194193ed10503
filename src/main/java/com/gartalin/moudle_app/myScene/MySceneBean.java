/*
 * Pairs a scene id with the name of its image.
 */
package com.gartalin.moudle_app.myScene;

public class MySceneBean {
    public int sceneId;
    public String imageNamed;//图片名
}
