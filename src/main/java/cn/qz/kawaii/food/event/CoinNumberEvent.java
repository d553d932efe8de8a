package cn.qz.kawaii.food.event;

/**
 * Coin change. When from is the sender's class name, coin is the new balance; when from is a
 * billing listener's tag ("main", "meng1", "meng2", "Lott"), coin is the amount bought.
 */
public class CoinNumberEvent extends MessageEvent {
    private String from;
    private int coin;

    public CoinNumberEvent(String from, int coin) {
        this.from = from;
        this.coin = coin;
    }

    public String getFrom() {
        return from;
    }

    public int getCoin() {
        return coin;
    }
}
