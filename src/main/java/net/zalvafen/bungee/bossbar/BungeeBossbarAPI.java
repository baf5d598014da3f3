/*
 * Registers the bossbar API as a BungeeCord plugin whose only work is logging when it is enabled
 * and disabled.
 */
package net.zalvafen.bungee.bossbar;

import net.md_5.bungee.api.plugin.Plugin;

public final class BungeeBossbarAPI extends Plugin {

    @Override
    public void onEnable() {
        getLogger().info("API enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("API disabled!");
    }

}
