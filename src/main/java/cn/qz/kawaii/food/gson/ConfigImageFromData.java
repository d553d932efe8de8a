package cn.qz.kawaii.food.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * The items of one tab, the json named by the tab's nexturl.
 */
public class ConfigImageFromData {

    private List<ItemsBean> items;

    public static ConfigImageFromData objectFromData(String str) {

        return new Gson().fromJson(str, ConfigImageFromData.class);
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * color : [255,255,255]
         * log : thumbnail
         * icon : the drawn layer
         * tips : 3
         * item : [{"color":[...],"icon":"...","tips":4,"edit":true}]
         * lock : true (optional: sold for price coins or a video)
         * price : 20 (optional)
         */
        private List<Integer> color;
        private String log;
        private String icon;
        private int tips;
        private List<ItemBean> item;
        private boolean lock;
        private int price;

        public List<Integer> getColor() {
            return color;
        }

        public String getLog() {
            return log;
        }

        public String getIcon() {
            return icon;
        }

        public int getTips() {
            return tips;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public boolean isLock() {
            return lock;
        }

        /**
         * 0 when the entry names no price.
         */
        public int getPrice() {
            return price;
        }

        public static class ItemBean {
            private List<Integer> color;
            private String icon;
            private int tips;
            private boolean edit;

            public List<Integer> getColor() {
                return color;
            }

            public String getIcon() {
                return icon;
            }

            public int getTips() {
                return tips;
            }

            public boolean isEdit() {
                return edit;
            }
        }
    }
}
