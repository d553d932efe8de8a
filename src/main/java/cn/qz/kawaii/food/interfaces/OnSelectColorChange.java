/*
 * Lets an implementer supply its color values as a list of integers.
 */
package cn.qz.kawaii.food.interfaces;

import java.util.List;

/**
 * 颜色列表变化监听
 */

public interface OnSelectColorChange {
    public List<Integer> initListToColorValue();
}
