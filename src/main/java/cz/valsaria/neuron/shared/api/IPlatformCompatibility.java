/*
 * Each method is a callback from the core into the platform, so the core reaches players, plugins,
 * the console and RCON events only through the implementation given to Core.init.
 */
package cz.valsaria.neuron.shared.api;

import cz.valsaria.neuron.shared.player.GamePlayer;

import java.util.Map;

/**
 * Implemented by each platform plug-in and handed to Core.init. The library calls it for whatever
 * only the platform knows or can do.
 */
public interface IPlatformCompatibility {

    int getServerPort();

    /**
     * Returns null when the player is not known.
     */
    GamePlayer getGamePlayer(String player);

    /**
     * player is the platform's own player object.
     */
    GamePlayer getGamePlayer(Object player);

    /**
     * Returns null when the plugin is not installed.
     */
    String getPluginVersion(String plugin);

    void dispatchCommand(String command);

    /**
     * Returning true means the platform took the event, and the built-in handling is skipped.
     */
    boolean callGameRCONEvent(String type, Map<String, String> data);

}
