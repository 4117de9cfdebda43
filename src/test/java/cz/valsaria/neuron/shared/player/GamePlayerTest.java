/*
 * Registers fresh players through TestCore and checks lookup by name and by id, password hashing
 * and re-registering a taken name. It also checks how the Redis entry under gameplayer:<uuid> is
 * filled by get(name, uuid) and refreshed by setters.
 */
package cz.valsaria.neuron.shared.player;

import cz.valsaria.neuron.shared.Core;
import cz.valsaria.neuron.shared.TestCore;

import org.junit.jupiter.api.Test;

import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GamePlayerTest {

    @Test
    void registeredPlayersAreFoundByNameAndIdWithAHashedPassword() throws Exception {
        TestCore.start();
        GamePlayer player = TestCore.newPlayer("secret");

        // Bcrypt hashes begin with $2, so the password is stored hashed.
        assertTrue(player.getPassword().startsWith("$2"));
        assertTrue(player.checkPassword("secret"));
        // The check is case-sensitive.
        assertFalse(player.checkPassword("Secret"));
        assertEquals("czech", player.getLanguage());
        assertEquals(player.getUuid(), GamePlayer.get(player.getId()).getUuid());
        assertNull(GamePlayer.get("no-such-player"));
    }

    @Test
    void registeringATakenNameOnlyReplacesThePassword() throws Exception {
        TestCore.start();
        GamePlayer player = TestCore.newPlayer("secret");

        // For a taken name the new UUID, IP and login time are ignored.
        assertTrue(GamePlayer.register(player.getName(), UUID.randomUUID(), "changed", "127.0.0.2", 2000L));

        GamePlayer again = GamePlayer.get(player.getName());
        assertEquals(player.getId(), again.getId());
        assertEquals(player.getUuid(), again.getUuid());
        // This is the 1000 that newPlayer registered, not the 2000 passed here.
        assertEquals(1000L, again.getLastLogin());
        assertTrue(again.checkPassword("changed"));
        assertFalse(again.checkPassword("secret"));
    }

    @Test
    void theCachedEntryIsFilledOnceAndRefreshedBySetters() throws Exception {
        TestCore.start();
        GamePlayer player = TestCore.newPlayer("secret");
        String key = "gameplayer:" + player.getUuid();
        // Setters only refresh an entry that is there already.
        player.setVotes(3);
        assertFalse(Core.getRedis().getJedisPool().exists(key));

        // Reading by name and UUID puts the entry into Redis, holding the 3 votes already stored.
        assertEquals(3, GamePlayer.get(player.getName(), player.getUuid()).getVotes());
        assertTrue(Core.getRedis().getJedisPool().exists(key));

        player.setCredits(50);
        player.setVanish(true);
        player.setServer("lobby1");

        GamePlayer cached = GamePlayer.get(player.getName(), player.getUuid());
        assertEquals(50, cached.getCredits());
        assertTrue(cached.isVanish());
        // A read by name alone must show the same values, and also the server, which the cached
        // read above does not check.
        GamePlayer stored = GamePlayer.get(player.getName());
        assertEquals(50, stored.getCredits());
        assertTrue(stored.isVanish());
        assertEquals("lobby1", stored.getServer());
        // Deletes the entry so later runs start without it.
        Core.getRedis().getJedisPool().del(key);
    }
}
