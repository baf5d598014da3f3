/*
 * Creates one boss bar when the plug-in is enabled and shows it to every online player. It then
 * changes the bar's title, health, color and style, and hides it from the first player in the
 * list. When the plug-in is disabled, it hides the bar from all players.
 */
package example;

import net.md_5.bungee.api.plugin.Plugin;
import net.zalvafen.bungee.bossbar.api.BarColor;
import net.zalvafen.bungee.bossbar.api.BarStyle;
import net.zalvafen.bungee.bossbar.api.Bossbar;
import net.zalvafen.bungee.bossbar.api.BossbarCreator;

public class ExamplePlugin extends Plugin {

    private Bossbar bar;

    @Override
    public void onEnable() {
        bar = BossbarCreator.createBossbar("Welcome");
        getProxy().getPlayers().forEach(bar::addPlayer);
        bar.setTitle("Welcome to the network");
        bar.setHealth(0.5f);
        bar.setColor(BarColor.BLUE);
        bar.setStyle(BarStyle.SEGMENTED_10);
        getProxy().getPlayers().stream().findFirst().ifPresent(bar::removePlayer);
    }

    @Override
    public void onDisable() {
        // Reads the bar assigned in onEnable, so it relies on onEnable having run first.
        bar.removeAllPlayers();
    }

}
