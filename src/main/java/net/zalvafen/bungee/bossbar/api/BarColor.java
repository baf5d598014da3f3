/*
 * Lists the bossbar colours, each carrying the integer sent as the colour field of bossbar
 * packets; the numbers do not follow declaration order, so use toInt, not ordinal.
 */
package net.zalvafen.bungee.bossbar.api;

public enum BarColor {
    PINK(0),
    BLUE(1),
    GREEN(3),
    PURPLE(5),
    RED(2),
    WHITE(6),
    YELLOW(4);

    private int num;

    BarColor(int intNum) {
        num = intNum;
    }

    public int toInt() {
        return num;
    }

}
