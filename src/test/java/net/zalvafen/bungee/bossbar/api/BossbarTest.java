/*
 * Unit tests for Bossbar that use mocked players whose unsafe() sender stores each BossBar packet
 * in the sent map. last() turns a player's newest packet into one list so that a single
 * assertEquals checks every field. JUnit Jupiter makes a new instance per test by default, so each
 * test starts with a fresh bar and map.
 */
package net.zalvafen.bungee.bossbar.api;

import static java.util.Arrays.asList;
import static net.zalvafen.bungee.bossbar.api.BossbarCreator.createBossbar;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.chat.ComponentSerializer;
import net.md_5.bungee.protocol.packet.BossBar;

class BossbarTest {

    /**
     * Holds one packet list per mock player, filled in send order by the lambda built in player().
     */
    private final Map<ProxiedPlayer, List<BossBar>> sent = new HashMap<>();
    /**
     * Created with only a title, so, as createFillsInDefaults shows, it starts at health 1, PINK
     * and SOLID.
     */
    private final Bossbar bar = createBossbar("Hello");

    /**
     * Whether the player is connected and its protocol number decide whether the bar sends it
     * anything. The lambda casts every packet to BossBar, so any other packet type would throw
     * ClassCastException.
     */
    private ProxiedPlayer player(boolean connected, int version) {
        ProxiedPlayer player = mock(ProxiedPlayer.class);
        PendingConnection connection = mock(PendingConnection.class);
        List<BossBar> packets = new ArrayList<>();
        sent.put(player, packets);
        when(player.isConnected()).thenReturn(connected);
        when(player.getPendingConnection()).thenReturn(connection);
        when(connection.getVersion()).thenReturn(version);
        when(player.unsafe()).thenReturn(packet -> packets.add((BossBar) packet));
        return player;
    }

    /**
     * Returns a connected player on protocol 107 that is already on the shared bar, so its packet
     * list starts with one add packet.
     */
    private ProxiedPlayer shown() {
        ProxiedPlayer player = player(true, 107);
        bar.addPlayer(player);
        return player;
    }

    // Action, title, health, color and division of the last packet sent to the player.
    private List<Object> last(ProxiedPlayer player) {
        List<BossBar> packets = sent.get(player);
        BossBar p = packets.get(packets.size() - 1);
        return asList(p.getAction(), p.getTitle(), p.getHealth(), p.getColor(), p.getDivision());
    }

    private static String json(String text) {
        return ComponentSerializer.toString(new TextComponent(text));
    }

    private static List<Object> state(Bossbar bar) {
        return asList(bar.getHealth(), bar.getColor(), bar.getStyle());
    }

    @Test
    void createFillsInDefaults() {
        assertEquals(asList(1f, BarColor.PINK, BarStyle.SOLID), state(createBossbar("A")));
        assertEquals(json("A"), createBossbar("A").getTitle());
        assertEquals(asList(1f, BarColor.RED, BarStyle.SOLID), state(createBossbar("A", BarColor.RED)));
        assertEquals(asList(1f, BarColor.PINK, BarStyle.SEGMENTED_6),
                state(createBossbar("A", BarStyle.SEGMENTED_6)));
        assertEquals(asList(1f, BarColor.RED, BarStyle.SEGMENTED_6),
                state(createBossbar("A", BarColor.RED, BarStyle.SEGMENTED_6)));
        assertEquals(asList(0.25f, BarColor.RED, BarStyle.SEGMENTED_6),
                state(createBossbar("A", BarColor.RED, BarStyle.SEGMENTED_6, 0.25f)));
    }

    @Test
    void addSendsFullState() {
        Bossbar bar = createBossbar("Hi", BarColor.GREEN, BarStyle.SEGMENTED_12, 0.5f);
        ProxiedPlayer player = player(true, 107);
        bar.addPlayer(player);
        // Action 0 adds the bar, GREEN is sent as color 3, and SEGMENTED_12 is sent as its toInt()
        // value, 3.
        assertEquals(asList(0, json("Hi"), 0.5f, 3, 3), last(player));
    }

    @Test
    void removePlayerHidesFromThatPlayerOnly() {
        ProxiedPlayer leaving = shown();
        ProxiedPlayer staying = shown();
        bar.removePlayer(leaving);
        // The remove packet has action 1 and leaves the other fields at their defaults: null, 0, 0
        // and 0.
        assertEquals(asList(1, null, 0f, 0, 0), last(leaving));
        // A size of 1 means this player got only its own add packet.
        assertEquals(1, sent.get(staying).size());
        assertEquals(asList(staying), bar.getPlayers());
    }

    @Test
    void removeAllPlayersHidesFromEach() {
        ProxiedPlayer first = shown();
        ProxiedPlayer second = shown();
        bar.removeAllPlayers();
        assertEquals(asList(1, null, 0f, 0, 0), last(first));
        assertEquals(asList(1, null, 0f, 0, 0), last(second));
        assertEquals(asList(), bar.getPlayers());
    }

    @Test
    void colorAndStyleAreSentTogether() {
        ProxiedPlayer player = shown();
        bar.setColor(BarColor.RED);
        // Action 4 carries both color and division, so setting only the color still sends the
        // current SOLID style as 0. Then setStyle resends RED as 2 along with SEGMENTED_10 as 2.
        assertEquals(asList(4, null, 0f, 2, 0), last(player));
        bar.setStyle(BarStyle.SEGMENTED_10);
        assertEquals(asList(4, null, 0f, 2, 2), last(player));
    }

    @Test
    void titleIsResent() {
        ProxiedPlayer player = shown();
        bar.setTitle("Bye");
        // A title update uses action 3 and carries no health, color or division.
        assertEquals(asList(3, json("Bye"), 0f, 0, 0), last(player));
    }

    @Test
    void healthIsResent() {
        ProxiedPlayer player = shown();
        bar.setHealth(0.75f);
        assertEquals(asList(2, null, 0.75f, 0, 0), last(player));
    }

    @Test
    void unreachablePlayersAreSentNothingAndNewOnesGetTheCurrentState() {
        // A disconnected player and a player on protocol 106 both stay listed, but neither gets
        // any packet, while players on 107 do.
        ProxiedPlayer offline = player(false, 47);
        ProxiedPlayer old = player(true, 106);
        bar.addPlayer(offline);
        bar.addPlayer(old);
        bar.setTitle("Bye");
        bar.setHealth(0.5f);
        bar.setColor(BarColor.RED);
        bar.setStyle(BarStyle.SEGMENTED_6);
        assertEquals(asList(offline, old), bar.getPlayers());
        bar.removeAllPlayers();
        // Removing a player who is no longer listed sends nothing and does not throw.
        bar.removePlayer(old);
        assertEquals(asList(), sent.get(offline));
        assertEquals(asList(), sent.get(old));
        // A player added after the changes gets one add packet with the current state: title Bye,
        // health 0.5, RED as 2 and SEGMENTED_6 as 1.
        assertEquals(asList(0, json("Bye"), 0.5f, 2, 1), last(shown()));
    }

    @Test
    void secondAddListsOnceAndBarsHaveOwnUuids() {
        ProxiedPlayer player = shown();
        // A second add sends another packet, at index 1, but getPlayers still lists the player
        // only once.
        bar.addPlayer(player);
        assertEquals(asList(player), bar.getPlayers());
        createBossbar("Other").addPlayer(player);
        // Index 0 is this bar's first add and index 2 is the other bar's add, so the two bars send
        // different UUIDs.
        assertNotEquals(sent.get(player).get(0).getUuid(), sent.get(player).get(2).getUuid());
    }

}
