/*
 * Empty base type that event classes such as GiffGetEvent extend.
 */
package cn.qz.kawaii.food.event;

public class MessageEvent {
}
