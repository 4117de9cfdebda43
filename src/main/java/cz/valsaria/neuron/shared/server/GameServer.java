/*
 * Holds one server's identity, address, port and roles. Lombok @Data generates its accessors,
 * setters, equals, hashCode and toString. GameServerManager builds these from database rows and
 * may leave platformType, arenaType or minigameType null.
 */
package cz.valsaria.neuron.shared.server;

import cz.valsaria.neuron.shared.enums.ArenaType;
import cz.valsaria.neuron.shared.enums.MinigameType;
import cz.valsaria.neuron.shared.enums.PlatformType;

import java.util.UUID;

import lombok.Data;

@Data
public class GameServer {

    private UUID id;
    private String name;
    private String IP;
    private int port;

    private PlatformType platformType;
    private ArenaType arenaType;
    private MinigameType minigameType;

    public GameServer(UUID id, String name, String IP, int port, PlatformType platformType, ArenaType arenaType, MinigameType minigameType) {
        this.id = id;
        this.name = name;
        this.IP = IP;
        this.port = port;
        this.platformType = platformType;
        this.arenaType = arenaType;
        this.minigameType = minigameType;
    }

}
