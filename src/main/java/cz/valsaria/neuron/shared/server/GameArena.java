/*
 * Holds one arena's state for publishing. Lombok's @Data adds accessors, equals and hashCode over
 * all fields.
 */
package cz.valsaria.neuron.shared.server;

import java.util.List;

import lombok.Data;

/**
 * One arena as its server publishes it on the "gamearena" channel. The id is set by
 * GameArenaManager.publishUpdate; players holds the names of the players inside.
 */
@Data
public class GameArena {

    private String id;
    private String name;
    private GameServer server;
    private List<String> players;
    private int maxPlayers;

    public GameArena(String name, GameServer server, List<String> players, int maxPlayers) {
        this.name = name;
        this.server = server;
        // The list is kept as given, not copied, so later changes made by the caller show up here.
        this.players = players;
        this.maxPlayers = maxPlayers;
    }

}
