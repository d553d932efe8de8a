/*
 * Callback interface that tells the implementer when an ad has closed.
 */
package cn.qz.kawaii.food.interfaces;

public interface MyAdListener {
    void onAdClosed();
}
