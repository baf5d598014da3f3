package net.zalvafen.bungee.bossbar.api;

/**
 * Each constant carries the division number sent to clients, read with toInt().
 */
public enum BarStyle {
    SOLID(0),
    SEGMENTED_6(1),
    SEGMENTED_10(2),
    SEGMENTED_12(3),
    SEGMENTED_20(4);

    private int num;

    BarStyle(int intNum) {
        num = intNum;
    }

    public int toInt() {
        return num;
    }

}
