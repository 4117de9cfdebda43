/*
 * Keeps a short-lived view of game arenas across servers, fed by Redis. A daemon thread subscribes
 * to the "gamearena" channel. Each JSON message is parsed into a GameArena and stored by id in a
 * Guava cache whose entries expire three seconds after their last write, so an arena stays visible
 * only while its server keeps republishing it. publishUpdate is the sending side: it builds the id
 * from the server and arena names, then publishes the JSON. All lookups filter the current cache
 * values by server, type, name, player or player count.
 */
package cz.valsaria.neuron.shared.server;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import cz.valsaria.neuron.shared.Core;
import cz.valsaria.neuron.shared.enums.ArenaType;
import cz.valsaria.neuron.shared.enums.MinigameType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.JedisPubSub;

public class GameArenaManager extends JedisPubSub {

    private static final Logger LOGGER = LoggerFactory.getLogger(GameArenaManager.class);

    private final String CHANNEL = "gamearena";
    /**
     * An entry lives three seconds from its last put. An arena published at t=0 and not resent is
     * gone by t=3s, so publishers must resend more often than that.
     */
    private final Cache<String, GameArena> arenas = CacheBuilder.newBuilder()
            .expireAfterWrite(3, TimeUnit.SECONDS)
            .build();
    @Getter private Thread thread;

    public GameArenaManager() {
        // Subscribing starts as soon as the object is built, so Core's Redis pool must already be
        // available.
        start();
    }

    public void start() {
        thread = new Thread(() -> {
            try {
                // subscribe blocks this thread for as long as the subscription lasts. On an
                // exception, start() runs again at once and replaces the thread field with a new
                // thread.
                Core.getRedis().getJedisPool().subscribe(this, CHANNEL);
            }catch (Exception ex) {
                ex.printStackTrace();
                start();
            }
        });
        thread.setName("GameArenaManager");
        // As a daemon, the listener does not keep the JVM running at shutdown.
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void onMessage(String channel, String message) {
        if (channel.equals(CHANNEL)) {
            GameArena data = Core.getGson().fromJson(message, GameArena.class);
            // Messages that Gson parses to null are ignored rather than stored.
            if (data == null) return;
            // Putting by id replaces the arena's previous state and restarts its three-second
            // expiry.
            arenas.put(data.getId(), data);
        }
    }

    @Override
    public void onSubscribe(String channel, int subscribedChannels) {
        LOGGER.info("GameArenaManager has subscribed to channel {}!", channel);
    }

    @Override
    public void onUnsubscribe(String channel, int subscribedChannels) {
        LOGGER.info("GameArenaManager has unsubscribed from channel {}!", channel);
    }

    /**
     * This is a live view of the cache, so entries can expire between two calls.
     */
    public Map<String, GameArena> getArenaCache() {
        return arenas.asMap();
    }

    public List<GameArena> getArenas() {
        // Copying into a new list gives callers a snapshot that expiry cannot change under them.
        return new ArrayList<>(getArenaCache().values());
    }

    public void publishUpdate(GameArena gameArena) {
        // Overwrites the id on the caller's object as "server:arena". For example, server "lobby1"
        // and arena "a" give "lobby1:a", so equal arena names on different servers get separate
        // entries.
        gameArena.setId(gameArena.getServer().getName() + ":" + gameArena.getName());
        Core.getRedis().getJedisPool().publish(CHANNEL, Core.getGson().toJson(gameArena));
    }

    public List<GameArena> getArenasByServerName(String serverName) {
        return getArenaCache().values().stream()
                .filter(arena -> arena.getServer().getName().equals(serverName))
                .collect(Collectors.toList());
    }

    /**
     * Matches on the arena name alone. If several servers have an arena with that name, the result
     * is whichever the cache iterates first, or null if none match.
     */
    public GameArena getArenaByName(String arenaName) {
        return getArenaCache().values().stream()
                .filter(arena -> arena.getName().equals(arenaName))
                .findFirst().orElse(null);
    }

    public GameArena getArenaByName(MinigameType minigameType, String arenaName) {
        return getArenas(minigameType).stream()
                .filter(arena -> arena.getName().equals(arenaName))
                .findFirst().orElse(null);
    }

    public GameArena getArenaByPlayer(String player) {
        return getArenaCache().values().stream()
                .filter(arena -> arena.getPlayers().contains(player))
                .findFirst().orElse(null);
    }

    public List<GameArena> getArenas(MinigameType minigameType) {
        return getArenaCache().values().stream()
                .filter(arena -> arena.getServer().getMinigameType() == minigameType)
                .collect(Collectors.toList());
    }

    public List<GameArena> getArenas(ArenaType arenaType) {
        return getArenaCache().values().stream()
                .filter(arena -> arena.getServer().getArenaType() == arenaType)
                .collect(Collectors.toList());
    }

    public List<GameArena> getArenas(ArenaType arenaType, MinigameType minigameType) {
        return getArenaCache().values().stream()
                .filter(arena -> arena.getServer().getArenaType() == arenaType && arena.getServer().getMinigameType() == minigameType)
                .collect(Collectors.toList());
    }

    /**
     * Adds up the player list sizes of every cached arena of this minigame. For example, arenas
     * with 3 and 5 players give 8.
     */
    public int getOnlinePlayers(MinigameType minigameType) {
        return getArenas(minigameType).stream()
                .mapToInt(arena -> arena.getPlayers().size())
                .sum();
    }

    public List<GameArena> getJoinableArenas(MinigameType minigameType) {
        return getArenas(minigameType).stream()
                .filter(arena -> arena.getMaxPlayers() > arena.getPlayers().size())
                .collect(Collectors.toList());
    }

    /**
     * Returns null for an empty list. The caller chooses which arenas to compare, often from
     * getJoinableArenas.
     */
    public GameArena getArenaByMinPlayers(List<GameArena> gameArenas) {
        return gameArenas.stream()
                .min(Comparator.comparingInt(a -> a.getPlayers().size()))
                .orElse(null);
    }

    public GameArena getArenaByMostPlayers(List<GameArena> gameArenas) {
        return gameArenas.stream()
                .max(Comparator.comparingInt(a -> a.getPlayers().size()))
                .orElse(null);
    }

}
