// Stand-in for com.yuyh.library.imgsel.config.ISListConfig of the yuyh ImageSelector: the
// picker's settings with the builder chain this app calls. The stand-in's picker picks one image
// and offers no camera, so it keeps what it shows (the title, the colours and the "all images"
// text) and the crop step: needCrop and cropSize. multiSelect, rememberSelected, needCamera and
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
    private final boolean needCrop;
    private final int aspectX;
    private final int aspectY;
    private final int outputX;
    private final int outputY;

    private ISListConfig(Builder builder) {
        title = builder.title;
        titleColor = builder.titleColor;
        titleBgColor = builder.titleBgColor;
        statusBarColor = builder.statusBarColor;
        allImagesText = builder.allImagesText;
        btnBgColor = builder.btnBgColor;
        btnTextColor = builder.btnTextColor;
        needCrop = builder.needCrop;
        aspectX = builder.aspectX;
        aspectY = builder.aspectY;
        outputX = builder.outputX;
        outputY = builder.outputY;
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

    public boolean isNeedCrop() {
        return needCrop;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public int getOutputX() {
        return outputX;
    }

    public int getOutputY() {
        return outputY;
    }

    public static class Builder {
        private String title = "Pictures";
        private int titleColor = Color.WHITE;
        private int titleBgColor = Color.DKGRAY;
        private int statusBarColor = Color.DKGRAY;
        private String allImagesText = "All pictures";
        private int btnBgColor = Color.TRANSPARENT;
        private int btnTextColor = Color.WHITE;
        private boolean needCrop;
        private int aspectX = 1;
        private int aspectY = 1;
        private int outputX = 500;
        private int outputY = 500;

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
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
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
