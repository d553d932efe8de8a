package cn.qz.kawaii.food.event;

/**
 * Background music switched on (true) or off.
 */
public class BgSoundEvent extends MessageEvent {
    private boolean sound;

    public BgSoundEvent(boolean sound) {
        this.sound = sound;
    }

    public boolean isSound() {
        return sound;
    }
}
