package cn.qz.kawaii.food.data;

import java.io.Serializable;

/**
 * Place of a layer image on the 1200 x 1200 design canvas: top-left x, y and size w x h, in px.
 */
public class ImageInfo implements Serializable {
    public int x;
    public int y;
    public int w;
    public int h;

    public ImageInfo(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }
}
