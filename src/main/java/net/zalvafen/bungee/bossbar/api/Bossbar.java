/*
 * Describes a bossbar that keeps a set of proxied players and exposes its colour, style, title and
 * health; BossbarCreator hands out instances of it, implemented by BossbarPacket.
 */
package net.zalvafen.bungee.bossbar.api;

import java.util.ArrayList;

import net.md_5.bungee.api.connection.ProxiedPlayer;

public interface Bossbar {

    void addPlayer(ProxiedPlayer proxiedPlayer);
    void removePlayer(ProxiedPlayer proxiedPlayer);
    ArrayList<ProxiedPlayer> getPlayers();
    void removeAllPlayers();

    BarColor getColor();
    BarStyle getStyle();
    void setColor(BarColor color);
    void setStyle(BarStyle style);

    String getTitle();
    void setTitle(String title);

    float getHealth();
    void setHealth(float health);

}
