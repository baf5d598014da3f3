/*
 * Integration test that runs the real BungeeCord PluginManager against a mocked ProxyServer. The
 * manager finds the built plug-in jar in target, then loads and enables it. The test checks the
 * plug-in's class name and the enable and disable lines it writes to the proxy logger, which are
 * captured in memory.
 */
package net.zalvafen.bungee.bossbar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.junit.jupiter.api.Test;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

// Runs on the built jar (pom.xml): the proxy's class loader must load the plug-in.
class BungeeBossbarAPIIT {

    @Test
    void proxyLoadsEnablesAndDisablesThePlugin() {
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        StreamHandler handler = new StreamHandler(log, new SimpleFormatter());
        Logger logger = Logger.getLogger("proxy");
        logger.addHandler(handler);
        ProxyServer proxy = mock(ProxyServer.class);
        when(proxy.getLogger()).thenReturn(logger);
        PluginManager manager = new PluginManager(proxy);
        when(proxy.getPluginManager()).thenReturn(manager);
        // Registered as the static proxy instance so that code calling ProxyServer.getInstance()
        // while the plug-in loads gets this mock.
        ProxyServer.setInstance(proxy);

        manager.detectPlugins(new File("target"));
        manager.loadPlugins();
        manager.enablePlugins();
        Plugin plugin = manager.getPlugin("BungeeBossbarAPI");
        assertEquals("net.zalvafen.bungee.bossbar.BungeeBossbarAPI", plugin.getClass().getName());
        // StreamHandler buffers its output, so it must be flushed before the byte stream is read,
        // or the expected log line may not be there yet.
        handler.flush();
        assertTrue(log.toString().contains("[BungeeBossbarAPI] API enabled!"));
        // The manager has no disable step here, so onDisable is called directly on the plug-in.
        plugin.onDisable();
        handler.flush();
        assertTrue(log.toString().contains("[BungeeBossbarAPI] API disabled!"));
    }

}
