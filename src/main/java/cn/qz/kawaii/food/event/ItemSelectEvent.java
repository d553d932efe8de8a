package cn.qz.kawaii.food.event;

/**
 * Asks the editing screen for a figure: key "random" for a random one, otherwise the
 * PropertiesConfig key of a saved one.
 */
public class ItemSelectEvent extends MessageEvent {
    private String key;

    public ItemSelectEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
