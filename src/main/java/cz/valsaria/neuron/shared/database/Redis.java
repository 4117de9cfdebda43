/*
 * Wraps a pooled Jedis client built from the redis.* values in the credentials JSON, and offers
 * pattern-based key deletion and shutdown. The field initializers read the credentials before the
 * constructor body runs, so credentials.json must be loadable before any instance is created.
 */
package cz.valsaria.neuron.shared.database;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;

import redis.clients.jedis.ConnectionPoolConfig;
import redis.clients.jedis.JedisPooled;
import redis.clients.jedis.params.ScanParams;
import redis.clients.jedis.resps.ScanResult;

@Getter
public class Redis {

    private final String host = DatabaseCredentials.getString("redis.host");
    private final int port = DatabaseCredentials.getInt("redis.port");
    private final String username = DatabaseCredentials.getString("redis.username");
    private final String password = DatabaseCredentials.getString("redis.password");
    private final JedisPooled jedisPool;


    public Redis() {
        final ConnectionPoolConfig config = new ConnectionPoolConfig();
        config.setMaxTotal(512); // Max. number of connections
        config.setMaxWait(Duration.ofMillis(5000)); // Max. wait time
        config.setBlockWhenExhausted(true); // If no free connection, scaling by awaiting

        // The 5000 here is the socket timeout in milliseconds, separate from the pool's 5000 ms
        // wait.
        this.jedisPool = new JedisPooled(config, host, port, 5000, username, password);
    }

    /**
     * Delete all keys matching the given pattern.
     * @param pattern the pattern to match keys
     */
    public void deletePattern(final String pattern) {
        // A set is used because SCAN may return the same key more than once across iterations.
        final Set<String> matchingKeys = new HashSet<>();
        final ScanParams params = new ScanParams();
        params.match(pattern);

        // SCAN starts at cursor "0" and the loop stops once the server hands "0" back.
        String nextCursor = "0";
        do {
            final ScanResult<String> scanResult = jedisPool.scan(nextCursor, params);
            final List<String> keys = scanResult.getResult();
            nextCursor = scanResult.getCursor();

            matchingKeys.addAll(keys);
        } while (!nextCursor.equals("0"));

        // DEL with no keys is rejected by Redis, so an empty match returns early.
        if (matchingKeys.isEmpty())
            return;

        // Every collected key is removed in one DEL call after the scan has finished.
        jedisPool.del(matchingKeys.toArray(new String[0]));
    }

    public void close() {
        if (jedisPool != null) {
            jedisPool.close();
        }
    }
}
