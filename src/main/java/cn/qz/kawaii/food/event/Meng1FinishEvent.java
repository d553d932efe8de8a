package cn.qz.kawaii.food.event;

/**
 * Closes every open MengActivity1.
 */
public class Meng1FinishEvent extends MessageEvent {
}
