/*
 * Provides static factory overloads that fill in defaults and all lead to one constructor call.
 * Omitted values become colour PINK, style SOLID and health 1, and the result is a BossbarPacket
 * returned as a Bossbar.
 */
package net.zalvafen.bungee.bossbar.api;

import net.zalvafen.bungee.bossbar.util.BossbarPacket;

public class BossbarCreator {

    public static Bossbar createBossbar(String title) {
        return createBossbar(title, BarColor.PINK);
    }

    public static Bossbar createBossbar(String title, BarColor color) {
        return createBossbar(title, color, BarStyle.SOLID);
    }

    public static Bossbar createBossbar(String title, BarStyle style) {
        return createBossbar(title, BarColor.PINK, style);
    }

    public static Bossbar createBossbar(String title, BarColor color, BarStyle style) {
        // The int literal 1 widens to 1.0f, which is the health every shorter overload ends up
        // with.
        return createBossbar(title, color, style,1);
    }

    public static Bossbar createBossbar(String title, BarColor color, BarStyle style, float health) {
        return new BossbarPacket(title, color, style, health);
    }

}
