/*
 * Event that carries a sender name and a coin amount; the sender defaults to an empty string and
 * the coin count to zero.
 */
package cn.qz.kawaii.food.event;

public class GiffGetEvent extends MessageEvent {
    private String from = "";
    private int coin = 0;

    public GiffGetEvent(String from) {
        this.from = from;
        this.coin = coin;
    }

    public GiffGetEvent(String from, int coin) {
        this.from = from;
        this.coin = coin;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

}
