/*
 * Implements a bossbar by sending BungeeCord BossBar protocol packets straight to each listed
 * player. Each instance stores its title, colour, style and health, and names itself to clients by
 * a UUID derived from a shared counter. addPlayer sends a full add packet built from the stored
 * state. Each setter updates its field and then sends a partial packet with a numeric action to
 * the listed players. Packets go only to players who are connected and on protocol MINECRAFT_1_9
 * or newer.
 */
package net.zalvafen.bungee.bossbar.util;

import static net.md_5.bungee.protocol.ProtocolConstants.MINECRAFT_1_9;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.chat.ComponentSerializer;
import net.md_5.bungee.protocol.packet.BossBar;
import net.zalvafen.bungee.bossbar.api.BarColor;
import net.zalvafen.bungee.bossbar.api.BarStyle;
import net.zalvafen.bungee.bossbar.api.Bossbar;

public class BossbarPacket implements Bossbar {

    private ArrayList<ProxiedPlayer> players;
    private BarColor color;
    private BarStyle style;
    /**
     * Holds the JSON produced by ComponentSerializer rather than the raw text, so getTitle returns
     * JSON.
     */
    private String title;
    private float health;
    // Shared counter so each bossbar gets its own UUID
    private static AtomicInteger counter = new AtomicInteger(1);
    /**
     * Set once per instance; every packet carries it so the client can match updates and removal
     * to the bar it added.
     */
    private UUID uuid;

    public BossbarPacket(String title, BarColor color, BarStyle style, float health) {
        players = new ArrayList<>();
        // nameUUIDFromBytes is deterministic, so counter values 1, 2, 3 give distinct UUIDs, and
        // the same sequence recurs after a restart.
        uuid = UUID.nameUUIDFromBytes(("BBB:"+ counter.getAndIncrement())
                .getBytes(Charset.forName("UTF-8")));
        this.title = ComponentSerializer.toString(new TextComponent(title));
        this.color = color;
        this.style = style;
        this.health = health;
    }

    @Override
    public void addPlayer(ProxiedPlayer proxiedPlayer) {
        // The contains check keeps the list free of duplicates, but a repeat call still sends
        // another add packet.
        if(!players.contains(proxiedPlayer)) players.add(proxiedPlayer);
        // Players below protocol version 107 (1.9) stay in the list but are never sent packets.
        if(proxiedPlayer.isConnected() && proxiedPlayer.getPendingConnection().getVersion() >= MINECRAFT_1_9) {
            proxiedPlayer.unsafe().sendPacket(addPacket());
        }
    }

    @Override
    public void removePlayer(ProxiedPlayer proxiedPlayer) {
        // The remove packet is sent even when the player was not in the list.
        players.remove(proxiedPlayer);
        if (proxiedPlayer.isConnected() && proxiedPlayer.getPendingConnection().getVersion() >= MINECRAFT_1_9) {
            proxiedPlayer.unsafe().sendPacket(removePacket());
        }
    }

    @Override
    public ArrayList<ProxiedPlayer> getPlayers() {
        return players;
    }

    @Override
    public void removeAllPlayers() {
        // Every eligible player gets a remove packet before the list is cleared, so the list ends
        // empty and clients drop the bar.
        players.forEach(proxiedPlayer -> {
            if(proxiedPlayer.isConnected() && proxiedPlayer.getPendingConnection().getVersion() >= MINECRAFT_1_9) {
                proxiedPlayer.unsafe().sendPacket(removePacket());
            }
        });
        players.clear();
    }

    @Override
    public BarColor getColor() {
        return color;
    }

    @Override
    public BarStyle getStyle() {
        return style;
    }

    @Override
    public void setColor(BarColor color) {
        this.color = color;
        // Action 4 carries colour and division together, so the current style is resent along with
        // the new colour.
        BossBar bar = new BossBar(uuid, 4);
        bar.setColor(color.toInt());
        bar.setDivision(style.toInt());
        players.forEach(proxiedPlayer -> {
            if(proxiedPlayer.isConnected() && proxiedPlayer.getPendingConnection().getVersion() >= MINECRAFT_1_9)
                proxiedPlayer.unsafe().sendPacket(bar);
        });
    }

    @Override
    public void setStyle(BarStyle style) {
        this.style = style;
        // Sends the same action 4 packet as setColor, pairing the stored colour with the new
        // division.
        BossBar bar = new BossBar(uuid, 4);
        bar.setColor(color.toInt());
        bar.setDivision(style.toInt());
        players.forEach(proxiedPlayer -> {
            if(proxiedPlayer.isConnected() && proxiedPlayer.getPendingConnection().getVersion() >= MINECRAFT_1_9)
                proxiedPlayer.unsafe().sendPacket(bar);
        });
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = ComponentSerializer.toString(new TextComponent(title));
        // Action 3 updates only the title; the stored field and the packet use the same JSON
        // serialisation.
        BossBar bar = new BossBar(uuid, 3);
        bar.setTitle(ComponentSerializer.toString(new TextComponent(title)));
        players.forEach(proxiedPlayer -> {
            if(proxiedPlayer.isConnected() && proxiedPlayer.getPendingConnection().getVersion() >= MINECRAFT_1_9)
                proxiedPlayer.unsafe().sendPacket(bar);
        });
    }

    @Override
    public float getHealth() {
        return health;
    }

    @Override
    public void setHealth(float health) {
        this.health = health;
        // Action 2 updates only the health, and the value is passed on without a range check.
        BossBar bar = new BossBar(uuid, 2);
        bar.setHealth(health);
        players.forEach(proxiedPlayer -> {
            if(proxiedPlayer.isConnected() && proxiedPlayer.getPendingConnection().getVersion() >= MINECRAFT_1_9)
                proxiedPlayer.unsafe().sendPacket(bar);
        });
    }

    private BossBar addPacket() {
        // Action 0 sends every stored field, so a player added after the setters ran still sees
        // the current state.
        BossBar bar = new BossBar(uuid, 0);
        bar.setTitle(title);
        bar.setHealth(health);
        bar.setDivision(style.toInt());
        bar.setColor(color.toInt());
        return bar;
    }

    private BossBar removePacket() {
        // Action 1 needs nothing but the UUID.
        return new BossBar(uuid, 1);
    }

}
