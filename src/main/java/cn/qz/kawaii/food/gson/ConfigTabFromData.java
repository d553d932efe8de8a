/*
 * Gson maps an editing screen's tab configuration onto nested beans. items holds single and listed
 * scene positions, then def with the starting composition, then item with one entry per tab. Gson
 * fills private fields by matching names to json keys, so a renamed field is silently left at 0 or
 * null. Several values the json writes as text (tab, edit, delete, tips) are kept as Strings, and
 * turning them into numbers or booleans is left to whoever reads them.
 */
package cn.qz.kawaii.food.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * config1.json / config2.json: the tabs of an editing screen, the default composition and the
 * scene positions the face views treat specially.
 */
public class ConfigTabFromData {

    private ItemsBean items;

    /**
     * A new Gson is built on every call. Malformed json throws JsonSyntaxException, and an empty
     * string yields null.
     */
    public static ConfigTabFromData objectFromData(String str) {

        return new Gson().fromJson(str, ConfigTabFromData.class);
    }

    public ItemsBean getItems() {
        return items;
    }

    public static class ItemsBean {
        /**
         * A missing key leaves these two ints at 0, which cannot be told apart from a real
         * position 0.
         */
        private int teXiao1SencePos;
        private int teXiao2SencePos;
        /**
         * Each list below is null, not empty, when its key is absent, so callers must check before
         * calling contains or looping.
         */
        private List<Integer> sencePosYanBai;
        private List<Integer> sencePosYanZhu;
        private List<Integer> sencePosAndColoursImage;
        private List<Integer> listFairbChange;
        private List<Integer> listTabSenceOnLast;
        private List<Integer> listTabSenceMoreThanOne;
        private List<Integer> listTabSenceSenceOnLast;
        private List<Integer> listTabSenceSenceMoreThanOne;
        /**
         * def entries point at tabs by index written as text, for example "0" for the first tab.
         */
        private List<DefBean> def;
        private List<ItemBeanX> item;

        public int getTeXiao1SencePos() {
            return teXiao1SencePos;
        }

        public int getTeXiao2SencePos() {
            return teXiao2SencePos;
        }

        public List<Integer> getSencePosYanBai() {
            return sencePosYanBai;
        }

        public List<Integer> getSencePosYanZhu() {
            return sencePosYanZhu;
        }

        public List<Integer> getSencePosAndColoursImage() {
            return sencePosAndColoursImage;
        }

        public List<Integer> getListFairbChange() {
            return listFairbChange;
        }

        public List<Integer> getListTabSenceOnLast() {
            return listTabSenceOnLast;
        }

        public List<Integer> getListTabSenceMoreThanOne() {
            return listTabSenceMoreThanOne;
        }

        public List<Integer> getListTabSenceSenceOnLast() {
            return listTabSenceSenceOnLast;
        }

        public List<Integer> getListTabSenceSenceMoreThanOne() {
            return listTabSenceSenceMoreThanOne;
        }

        public List<DefBean> getDef() {
            return def;
        }

        public List<ItemBeanX> getItem() {
            return item;
        }

        public static class DefBean {
            /**
             * tab : "0" (the tab index as a string)
             * icon : bg/bg01.png
             * tips : 0
             * color : [255,255,255]
             * item : [{"icon":"...","color":[...],"tips":3}]
             */
            private String tab;
            private String icon;
            private int tips;
            private List<Integer> color;
            /**
             * Extra layers of the same default entry, each with its own icon, scene position and
             * colour. The list is null when the entry has none.
             */
            private List<ItemBean> item;

            public String getTab() {
                return tab;
            }

            public String getIcon() {
                return icon;
            }

            public int getTips() {
                return tips;
            }

            public List<Integer> getColor() {
                return color;
            }

            public List<ItemBean> getItem() {
                return item;
            }

            public static class ItemBean {
                private String icon;
                private int tips;
                private List<Integer> color;

                public String getIcon() {
                    return icon;
                }

                public int getTips() {
                    return tips;
                }

                public List<Integer> getColor() {
                    return color;
                }
            }
        }

        public static class ItemBeanX {
            /**
             * title : ...
             * icon : ...
             * log : tab icon
             * nexturl : the tab's items json
             * edit : "true"
             * delete : "false"
             * tips : "3"
             * sences : [3]
             * colorConfig : [{"icon":"...","tips":"5"}]
             */
            private String title;
            private String icon;
            private String log;
            private String nexturl;
            /**
             * LayoutNode keeps edit and delete as booleans, so these strings must be converted.
             * Boolean.parseBoolean reads null, or any text other than "true" in any case, as
             * false.
             */
            private String edit;
            private String delete;
            /**
             * LayoutNode holds tips as an int, so this text must be parsed, turning "3" into 3. A
             * negative value such as "-1" becomes a colour tab there, because
             * ViewPageAdapter.getIsColor tests tips < 0.
             */
            private String tips;
            /**
             * For a colour tab, ViewPageAdapter copies this list onto every row and matches
             * coloured scenes against it. This is what links the tab to the layers it recolours.
             */
            private List<Integer> sences;
            private List<ColorConfigBean> colorConfig;

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public String getLog() {
                return log;
            }

            public String getNexturl() {
                return nexturl;
            }

            public String getEdit() {
                return edit;
            }

            public String getDelete() {
                return delete;
            }

            public String getTips() {
                return tips;
            }

            public List<Integer> getSences() {
                return sences;
            }

            public List<ColorConfigBean> getColorConfig() {
                return colorConfig;
            }

            public static class ColorConfigBean {
                /**
                 * icon : colour sub-tab icon
                 * tips : "5"
                 */
                private String icon;
                /**
                 * Text again, while LayoutNode.ColorConfig takes an int, so "5" must be parsed to
                 * 5.
                 */
                private String tips;

                public String getIcon() {
                    return icon;
                }

                public String getTips() {
                    return tips;
                }
            }
        }
    }
}
