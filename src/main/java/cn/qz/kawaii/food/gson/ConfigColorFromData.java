/*
 * Gson turns the colour-grid json into a tree of plain beans: one items object with the scene
 * list, the two urls, the two flags and the list of colour entries. Gson sets the private fields
 * by matching their names to json keys, so a renamed field is simply left unset instead of
 * failing. The getters only read.
 */
package cn.qz.kawaii.food.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * config_color.json: the colour grid.
 */
public class ConfigColorFromData {

    private ItemsBean items;

    /**
     * Each call builds its own Gson. Invalid json throws JsonSyntaxException, and null or empty
     * input gives null instead of an object.
     */
    public static ConfigColorFromData objectFromData(String str) {

        return new Gson().fromJson(str, ConfigColorFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * sences : [5]
         * preurl : ...
         * nexturl : ...
         * edit : "true"
         * tips : "-1"
         * item : [{"icon":"...","log":"...","color":{"r":255,"g":0,"b":0},"colors":[[..],[..],[..]]}]
         */
        private List<Integer> sences;
        private String preurl;
        private String nexturl;
        /**
         * edit and tips hold json text such as "true" and "-1", so they stay Strings and any
         * parsing is left to the caller.
         */
        private String edit;
        private String tips;
        private List<ItemBean> item;

        public List<Integer> getSences() {
            return sences;
        }

        public String getPreurl() {
            return preurl;
        }

        public String getNexturl() {
            return nexturl;
        }

        public String getEdit() {
            return edit;
        }

        public String getTips() {
            return tips;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public static class ItemBean {
            private String icon;
            private String log;
            private ColorBean color;
            /**
             * Each inner list is one colour given as integers; the sample entry holds three of
             * them.
             */
            private List<List<Integer>> colors;

            public String getIcon() {
                return icon;
            }

            public String getLog() {
                return log;
            }

            public ColorBean getColor() {
                return color;
            }

            public List<List<Integer>> getColors() {
                return colors;
            }

            public static class ColorBean {
                /**
                 * r : 255
                 * g : 0
                 * b : 0
                 */
                private int r;
                /**
                 * Gson sets only keys present in the json, so a missing component reads as 0.
                 */
                private int g;
                private int b;

                public int getR() {
                    return r;
                }

                public int getG() {
                    return g;
                }

                public int getB() {
                    return b;
                }
            }
        }
    }
}
