// Stand-in for com.yuyh.library.imgsel.config.ISListConfig of the yuyh ImageSelector: the
// picker's settings with the builder chain this app calls. The stand-in's picker picks one image
// and neither crops nor offers a camera, so it keeps only what it shows: the title, the colours
// and the "all images" text. multiSelect, rememberSelected, cropSize, needCrop, needCamera and
// maxNum are accepted and not kept.
package com.yuyh.library.imgsel.config;

import android.graphics.Color;

import java.io.Serializable;

public class ISListConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String title;
    private final int titleColor;
    private final int titleBgColor;
    private final int statusBarColor;
    private final String allImagesText;
    private final int btnBgColor;
    private final int btnTextColor;

    private ISListConfig(Builder builder) {
        title = builder.title;
        titleColor = builder.titleColor;
        titleBgColor = builder.titleBgColor;
        statusBarColor = builder.statusBarColor;
        allImagesText = builder.allImagesText;
        btnBgColor = builder.btnBgColor;
        btnTextColor = builder.btnTextColor;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public int getTitleBgColor() {
        return titleBgColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public String getAllImagesText() {
        return allImagesText;
    }

    public int getBtnBgColor() {
        return btnBgColor;
    }

    public int getBtnTextColor() {
        return btnTextColor;
    }

    public static class Builder {
        private String title = "Pictures";
        private int titleColor = Color.WHITE;
        private int titleBgColor = Color.DKGRAY;
        private int statusBarColor = Color.DKGRAY;
        private String allImagesText = "All pictures";
        private int btnBgColor = Color.TRANSPARENT;
        private int btnTextColor = Color.WHITE;

        public Builder() {
        }

        public Builder multiSelect(boolean multiSelect) {
            return this;
        }

        public Builder rememberSelected(boolean rememberSelected) {
            return this;
        }

        public Builder btnBgColor(int btnBgColor) {
            this.btnBgColor = btnBgColor;
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
            this.btnTextColor = btnTextColor;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder allImagesText(String allImagesText) {
            this.allImagesText = allImagesText;
            return this;
        }

        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            return this;
        }

        public Builder maxNum(int maxNum) {
            return this;
        }

        public ISListConfig build() {
            return new ISListConfig(this);
        }
    }
}
