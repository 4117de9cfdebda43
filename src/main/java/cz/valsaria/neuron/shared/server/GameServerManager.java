/*
 * Loads the server list from the "servers" table once, in the constructor, and answers every
 * lookup from that in-memory list. Rows added or changed in the database afterwards are not seen
 * by this instance.
 */
package cz.valsaria.neuron.shared.server;

import cz.valsaria.neuron.shared.Core;
import cz.valsaria.neuron.shared.enums.ArenaType;
import cz.valsaria.neuron.shared.enums.MinigameType;
import cz.valsaria.neuron.shared.enums.PlatformType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Getter;

public class GameServerManager {

    @Getter private final List<GameServer> servers = new ArrayList<>();

    /**
     * Needs Core's MySQL pool at construction. On SQLException the stack trace is printed, and the
     * list keeps whatever rows were read before the failure.
     */
    public GameServerManager() {
        try(Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("SELECT * FROM servers");
            ResultSet rs = ps.executeQuery())
        {
            while (rs.next()) {
                // A malformed uuid makes UUID.fromString throw IllegalArgumentException, which the
                // SQLException handler does not catch, so construction fails.
                UUID uuid = UUID.fromString(rs.getString("uuid"));
                String name = rs.getString("name");
                String IP = rs.getString("ip");
                int port = rs.getInt("port");

                PlatformType platformType = null;
                ArenaType arenaType = null;
                MinigameType minigameType = null;

                // A null column leaves the type null. Non-null text must match an enum constant
                // name exactly, or valueOf throws.
                if (rs.getString("platformType") != null) platformType = PlatformType.valueOf(rs.getString("platformType"));
                if (rs.getString("arenaType") != null) arenaType = ArenaType.valueOf(rs.getString("arenaType"));
                if (rs.getString("minigameType") != null) minigameType = MinigameType.valueOf(rs.getString("minigameType"));

                servers.add(new GameServer(uuid, name, IP, port, platformType, arenaType, minigameType));
            }
        }catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public GameServer getServerByPort(int port) {
        // Returns the first server with that port in table order, or null if none has it.
        return servers.stream().filter(server -> server.getPort() == port).findFirst().orElse(null);
    }

    public GameServer getServerByName(String name) {
        // Matching ignores case, so "Lobby1" finds a server named "lobby1".
        return servers.stream().filter(server -> server.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public List<GameServer> getServers(MinigameType minigameType) {
        // The comparison is ==, so passing null selects the servers whose minigame type column was
        // null.
        return servers.stream().filter(server -> server.getMinigameType() == minigameType).collect(Collectors.toList());
    }

    public List<GameServer> getServers(ArenaType arenaType) {
        return servers.stream().filter(server -> server.getArenaType() == arenaType).collect(Collectors.toList());
    }

    public List<GameServer> getServers(ArenaType arenaType, MinigameType minigameType) {
        return servers.stream().filter(server -> server.getArenaType() == arenaType && server.getMinigameType() == minigameType).collect(Collectors.toList());
    }

}
