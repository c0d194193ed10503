/*
 * A plain data holder for one step of a scene: integer settings for action, type, timing, colour,
 * repetition, speed and selection, plus a did string.
 */
package com.gartalin.moudle_app.base.db;

public class SubScene {

    public int actionType;

    public int sceneType;

    public int hzType;

    public int maskType;

    public int delay;

    public int hue;

    public int brightness;

    public int red;

    public int green;

    public int blue;

    public int times;

    public int speed;

    public int selectIndex;

    public String did;

    public SubScene() {
    }

    @Override
    public String toString() {
        // Prints sceneType before actionType, which is the reverse of their declaration order.
        return "SubScene{" +
                "sceneType=" + sceneType +
                ", actionType=" + actionType +
                ", hzType=" + hzType +
                ", maskType=" + maskType +
                ", delay=" + delay +
                ", hue=" + hue +
                ", brightness=" + brightness +
                ", red=" + red +
                ", green=" + green +
                ", blue=" + blue +
                ", times=" + times +
                ", speed=" + speed +
                ", selectIndex=" + selectIndex +
                ", did='" + did + '\'' +
                '}';
    }
}
