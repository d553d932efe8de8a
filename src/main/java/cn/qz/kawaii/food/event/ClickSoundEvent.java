package cn.qz.kawaii.food.event;

/**
 * Click sounds switched on (true) or off.
 */
public class ClickSoundEvent extends MessageEvent {
    private boolean sound;

    public ClickSoundEvent(boolean sound) {
        this.sound = sound;
    }

    public boolean isSound() {
        return sound;
    }
}
