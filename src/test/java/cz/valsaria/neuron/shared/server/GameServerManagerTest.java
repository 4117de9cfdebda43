/*
 * Checks how GameServerManager finds registered servers by port, by name, and by arena or minigame
 * type. Before all tests, the servers table gets two rows: a gungame server and a proxy whose
 * types are null. A new manager is then placed in Core so that it reads those rows.
 */
package cz.valsaria.neuron.shared.server;

import cz.valsaria.neuron.shared.Core;
import cz.valsaria.neuron.shared.TestCore;
import cz.valsaria.neuron.shared.enums.ArenaType;
import cz.valsaria.neuron.shared.enums.MinigameType;
import cz.valsaria.neuron.shared.enums.PlatformType;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GameServerManagerTest {

    @BeforeAll
    static void insertServers() throws Exception {
        TestCore.start();
        // Deleting first keeps a rerun from adding a second row with the same name.
        TestCore.update("DELETE FROM servers WHERE name IN ('test-gg1', 'test-proxy')");
        // The values follow the table's columns: id, name, address, port, platform, arena type and
        // minigame type. The id is a new random UUID on every run.
        TestCore.update("INSERT INTO servers VALUES (?, 'test-gg1', '127.0.0.1', 25991, 'SPIGOT', 'MINIGAME', 'GUNGAME')", UUID.randomUUID().toString());
        TestCore.update("INSERT INTO servers VALUES (?, 'test-proxy', '127.0.0.1', 25992, 'PROXY', NULL, NULL)", UUID.randomUUID().toString());
        // The registry reads the table once, when it is built.
        Core.setGameServerManager(new GameServerManager());
    }

    @Test
    void findsServersByPortNameAndType() {
        GameServerManager manager = Core.getGameServerManager();

        GameServer gungame = manager.getServerByPort(25991);
        assertEquals("test-gg1", gungame.getName());
        assertEquals(PlatformType.SPIGOT, gungame.getPlatformType());
        // Name lookup ignores case, so TEST-GG1 finds test-gg1.
        assertEquals(gungame, manager.getServerByName("TEST-GG1"));
        assertTrue(manager.getServers(MinigameType.GUNGAME).contains(gungame));
        assertTrue(manager.getServers(ArenaType.MINIGAME, MinigameType.GUNGAME).contains(gungame));
        // TestCore.SERVER, the server these tests run as, must be registered as a lobby.
        assertTrue(manager.getServers(ArenaType.LOBBY).stream().anyMatch(s -> s.getName().equals(TestCore.SERVER)));
    }

    @Test
    void emptyTypesStayNullAndUnknownServersGiveNull() {
        GameServer proxy = Core.getGameServerManager().getServerByName("test-proxy");
        assertNull(proxy.getArenaType());
        assertNull(proxy.getMinigameType());
        // The cast selects the MinigameType overload. A null type matches servers whose minigame
        // column is null, such as the proxy.
        assertTrue(Core.getGameServerManager().getServers((MinigameType) null).contains(proxy));
        // An unknown port or name gives null instead of throwing.
        assertNull(Core.getGameServerManager().getServerByPort(1));
        assertNull(Core.getGameServerManager().getServerByName("no-such-server"));
    }
}
