/*
 * Runs the whole life of the core once from main: Core.init with this class as the PROXY platform,
 * then a read of the servers that the core's GameServerManager holds, then Core.shutdown. The
 * overrides are what the core calls back while it runs. They answer with fixed values, print
 * commands instead of running them and leave every RCON event to the core.
 */
package cz.valsaria.neuron.example;

import cz.valsaria.neuron.shared.Core;
import cz.valsaria.neuron.shared.api.IPlatformCompatibility;
import cz.valsaria.neuron.shared.enums.PlatformType;
import cz.valsaria.neuron.shared.player.GamePlayer;
import cz.valsaria.neuron.shared.server.GameServer;

import java.util.Map;

/**
 * Does what a platform plug-in does with the library and no more: it hands itself to Core.init
 * as the proxy, prints the servers that the core loaded and shuts the core down again.
 */
public class ExamplePlugin implements IPlatformCompatibility {

    public static void main(String[] args) {
        // Must come first, since the server manager read below belongs to the initialised core.
        Core.init(PlatformType.PROXY, new ExamplePlugin());

        System.out.println("Loaded " + Core.getGameServerManager().getServers().size() + " servers:");
        for (GameServer server : Core.getGameServerManager().getServers()) {
            System.out.println(" - " + server.getName() + " " + server.getIP() + ":" + server.getPort() + " " + server.getPlatformType() + " " + server.getArenaType() + " " + server.getMinigameType());
        }

        Core.shutdown();
    }

    @Override
    public int getServerPort() {
        return 25565;
    }

    @Override
    public GamePlayer getGamePlayer(String player) {
        return GamePlayer.get(player);
    }

    @Override
    public GamePlayer getGamePlayer(Object player) {
        // String.valueOf makes the object's toString the player name, so a null player becomes the
        // name "null".
        return GamePlayer.get(String.valueOf(player));
    }

    @Override
    public String getPluginVersion(String plugin) {
        // Null means not installed, so every plugin reads as missing.
        return null;
    }

    @Override
    public void dispatchCommand(String command) {
        System.out.println("Command: " + command);
    }

    @Override
    public boolean callGameRCONEvent(String type, Map<String, String> data) {
        // False leaves every event to the core's own handling.
        return false;
    }
}
