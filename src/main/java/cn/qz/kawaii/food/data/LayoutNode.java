package cn.qz.kawaii.food.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One tab (layer) of an editing screen, built from an "item" entry of config1.json/config2.json.
 */
public class LayoutNode implements Serializable {
    private String title;
    private String icon;
    private String log;//栏目图标
    private String nextUrl;//栏目内容json
    private boolean edit;
    private boolean delete;
    /**
     * tips: the scene position the tab's items are drawn at. 0 is the background tab; below 0 a
     * colour tab.
     */
    private int tips;
    private int layer;//栏目序号
    private List<Integer> sences;
    private List<ColorConfig> colorConfig = new ArrayList<>();//颜色子栏目

    public LayoutNode() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getNextUrl() {
        return nextUrl;
    }

    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }

    public boolean getEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public int getTips() {
        return tips;
    }

    public void setTips(int tips) {
        this.tips = tips;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public List<Integer> getSences() {
        return sences;
    }

    public void setSences(List<Integer> sences) {
        this.sences = sences;
    }

    /**
     * Never null: empty when the tab has no colour sub-tabs.
     */
    public List<ColorConfig> getColorConfig() {
        return colorConfig;
    }

    public void setColorConfig(List<ColorConfig> colorConfig) {
        this.colorConfig = colorConfig;
    }

    /**
     * A colour sub-tab: its icon and the scene position it recolours.
     */
    public static class ColorConfig implements Serializable {
        private String icon;
        private int tips;

        public ColorConfig(String icon, int tips) {
            this.icon = icon;
            this.tips = tips;
        }

        public String getIcon() {
            return icon;
        }

        public int getTips() {
            return tips;
        }
    }
}
