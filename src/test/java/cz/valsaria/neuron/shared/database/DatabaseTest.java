/*
 * Checks that credentials come from the classpath and that the Redis deletePattern removes exactly
 * the keys its pattern matches.
 */
package cz.valsaria.neuron.shared.database;

import cz.valsaria.neuron.shared.Core;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.JedisPooled;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DatabaseTest {

    @Test
    void credentialsAreReadFromTheClasspath() {
        assertEquals("127.0.0.1", DatabaseCredentials.getString("mysql.host"));
        assertEquals(6379, DatabaseCredentials.getInt("redis.port"));
        // A key that is not in the credentials fails with a NullPointerException rather than
        // returning null.
        assertThrows(NullPointerException.class, () -> DatabaseCredentials.getString("mysql.missing"));
    }

    @Test
    void deletePatternDeletesOnlyTheMatchingKeys() {
        JedisPooled jedis = Core.getRedis().getJedisPool();
        // Creates thirty matching keys and one key that the pattern must not touch.
        for (int i = 0; i < 30; i++) jedis.set("test:delete:" + i, "x");
        jedis.set("test:keep", "x");

        Core.getRedis().deletePattern("test:delete:*");

        assertTrue(jedis.keys("test:delete:*").isEmpty());
        assertTrue(jedis.exists("test:keep"));
        // Nothing matching is no error either.
        Core.getRedis().deletePattern("test:delete:*");
        // Removes the kept key so later runs start without it.
        jedis.del("test:keep");
        assertFalse(jedis.exists("test:keep"));
    }
}
