/*
 * Checks that arenas published through GameArenaManager come back into its cache and answer each
 * lookup. It also checks that an arena drops out once it has gone three seconds without an update.
 * Publishing does not fill the cache at once, so each test polls until the arena shows before it
 * queries. Both tests use one GameServer, test-gg2, a gungame minigame server.
 */
package cz.valsaria.neuron.shared.server;

import cz.valsaria.neuron.shared.Core;
import cz.valsaria.neuron.shared.TestCore;
import cz.valsaria.neuron.shared.enums.ArenaType;
import cz.valsaria.neuron.shared.enums.MinigameType;
import cz.valsaria.neuron.shared.enums.PlatformType;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class GameArenaManagerTest {

    private final GameServer server = new GameServer(UUID.randomUUID(), "test-gg2", "127.0.0.1", 25993, PlatformType.SPIGOT, ArenaType.MINIGAME, MinigameType.GUNGAME);

    @Test
    void publishedArenasReachTheCacheAndAnswerTheQueries() throws Exception {
        TestCore.start();
        GameArenaManager manager = Core.getGameArenaManager();
        // Castle holds 2 players with a limit of 2 and is full. Forest holds 1 of 8.
        GameArena full = new GameArena("Castle", server, List.of("alice", "bob"), 2);
        GameArena open = new GameArena("Forest", server, List.of("carol"), 8);
        manager.publishUpdate(full);
        manager.publishUpdate(open);
        // Cache keys join the server name and the arena name with a colon, as in test-gg2:Castle.
        TestCore.await(() -> manager.getArenaCache().containsKey("test-gg2:Castle") && manager.getArenaCache().containsKey("test-gg2:Forest"));

        assertEquals(full, manager.getArenaByName("Castle"));
        assertEquals(full, manager.getArenaByName(MinigameType.GUNGAME, "Castle"));
        assertEquals(open, manager.getArenaByPlayer("carol"));
        assertEquals(2, manager.getArenasByServerName("test-gg2").size());
        assertEquals(2, manager.getArenas(ArenaType.MINIGAME, MinigameType.GUNGAME).size());
        // The count of 3 is the sum over both arenas: 2 in Castle plus 1 in Forest.
        assertEquals(3, manager.getOnlinePlayers(MinigameType.GUNGAME));
        // Only Forest is joinable, because Castle's 2 players have reached its limit.
        assertEquals(List.of(open), manager.getJoinableArenas(MinigameType.GUNGAME));
        // With 1 player Forest has the fewest, and with 2 Castle has the most. An empty list gives
        // null instead of throwing.
        assertEquals(open, manager.getArenaByMinPlayers(manager.getArenas(MinigameType.GUNGAME)));
        assertEquals(full, manager.getArenaByMostPlayers(manager.getArenas(MinigameType.GUNGAME)));
        assertNull(manager.getArenaByMostPlayers(List.of()));
    }

    @Test
    void arenasExpireThreeSecondsAfterTheirLastUpdate() throws Exception {
        TestCore.start();
        GameArenaManager manager = Core.getGameArenaManager();
        manager.publishUpdate(new GameArena("Desert", server, List.of(), 4));
        TestCore.await(() -> manager.getArenaByName("Desert") != null);

        // 3100 ms passes the three-second expiry by 100 ms, and nothing republishes Desert in the
        // meantime.
        Thread.sleep(3100);
        assertNull(manager.getArenaByName("Desert"));
    }
}
