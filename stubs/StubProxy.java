/*
 * Stand-in for the BungeeCord proxy, which no registry here serves: it loads, enables and, on "end"
 * or the end of input, disables the plug-ins in a folder, and hands out the online players, each a
 * stand-in for a connected game client that prints the packets it is sent.
 * Arguments: the plugins folder, then each online player as name:protocol.
 */
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Logger;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class StubProxy {

    public static void main(String[] args) {
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%6$s%n");
        Logger logger = Logger.getLogger("Proxy");
        List<ProxiedPlayer> players = new ArrayList<>();
        for (int i = 1; i < args.length; i++) players.add(player(args[i]));

        File folder = new File(args[0]);
        ProxyServer proxy = mock(ProxyServer.class);
        when(proxy.getLogger()).thenReturn(logger);
        when(proxy.getPlayers()).thenReturn(players);
        PluginManager manager = new PluginManager(proxy);
        when(proxy.getPluginManager()).thenReturn(manager);
        ProxyServer.setInstance(proxy);

        manager.detectPlugins(folder);
        manager.loadPlugins();
        manager.enablePlugins();

        Scanner console = new Scanner(System.in);
        while (console.hasNextLine() && !console.nextLine().trim().equals("end")) {
        }
        List<Plugin> plugins = new ArrayList<>(manager.getPlugins());
        Collections.reverse(plugins);
        plugins.forEach(Plugin::onDisable);
    }

    private static ProxiedPlayer player(String arg) {
        String[] nameAndProtocol = arg.split(":");
        ProxiedPlayer player = mock(ProxiedPlayer.class);
        PendingConnection connection = mock(PendingConnection.class);
        when(player.isConnected()).thenReturn(true);
        when(player.getPendingConnection()).thenReturn(connection);
        when(connection.getVersion()).thenReturn(Integer.parseInt(nameAndProtocol[1]));
        when(player.unsafe()).thenReturn(packet -> System.out.println(nameAndProtocol[0] + " <- " + packet));
        return player;
    }

}
