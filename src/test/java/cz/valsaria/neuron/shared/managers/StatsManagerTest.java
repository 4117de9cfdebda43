/*
 * Works on the GUNGAME stats table with fresh players. It creates their rows, sets and increments
 * stats, then reads the stats back and ranks the players. It also checks players without a row and
 * minigames without stats.
 */
package cz.valsaria.neuron.shared.managers;

import cz.valsaria.neuron.shared.TestCore;
import cz.valsaria.neuron.shared.enums.MinigameType;
import cz.valsaria.neuron.shared.player.GamePlayer;

import org.junit.jupiter.api.Test;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class StatsManagerTest {

    @Test
    void statsAreCountedRankedAndRead() throws Exception {
        TestCore.start();
        StatsManager stats = StatsManager.getByMinigame(MinigameType.GUNGAME);
        // Empties the table so the ranking below sees only these three players.
        TestCore.update("DELETE FROM stats_gungame");
        GamePlayer leader = TestCore.newPlayer("a");
        GamePlayer second = TestCore.newPlayer("b");
        GamePlayer last = TestCore.newPlayer("c");
        for (GamePlayer player : List.of(leader, second, last)) stats.createUser(player);

        stats.setStat(leader, "kills", 10);
        // Three increments from 0 give 3 kills.
        for (int i = 0; i < 3; i++) stats.incrementStat(second, "kills");
        stats.incrementStat(second, "deaths");
        // A second createUser changes nothing.
        stats.createUser(second);

        assertEquals(3, stats.getStat(second, "kills"));
        // The stats come back in this fixed order, with killstreak still 0.
        assertEquals(List.of("kills", "deaths", "killstreak"), List.copyOf(stats.getAllStats(second).keySet()));
        assertEquals(List.of(3L, 1L, 0L), List.copyOf(stats.getAllStats(second).values()));

        Map<String, Long> top = stats.getTopPlayers("kills", 2).entrySet().stream()
                .collect(Collectors.toMap(e -> e.getKey().getName(), Map.Entry::getValue, (a, b) -> a, LinkedHashMap::new));
        assertEquals(List.of(leader.getName(), second.getName()), List.copyOf(top.keySet()));
        assertEquals(List.of(10L, 3L), List.copyOf(top.values()));
        // Rank indexes start at 0, so index 1 is second place.
        assertEquals(second.getName(), stats.getTopPlayer("kills", 1).getFirst().getName());
        // Only three rows exist, so index 3 has no player.
        assertNull(stats.getTopPlayer("kills", 3));

        assertEquals(0, stats.getPosition(leader, "kills"));
        assertEquals(1, stats.getPosition(second, "kills"));
        // last has 0 kills and ranks after the other two.
        assertEquals(2, stats.getPosition(last, "kills"));
    }

    @Test
    void usersWithoutARowAndMinigamesWithoutStats() throws Exception {
        TestCore.start();
        StatsManager stats = StatsManager.GUNGAME;
        GamePlayer player = TestCore.newPlayer("a");

        // createUser was never called for this player, so there is no row and the value is not
        // kept.
        stats.setStat(player, "kills", 5);

        assertEquals(0, stats.getStat(player, "kills"));
        assertEquals(Map.of(), stats.getAllStats(player));
        // SURVIVAL has no stats manager.
        assertNull(StatsManager.getByMinigame(MinigameType.SURVIVAL));
    }
}
