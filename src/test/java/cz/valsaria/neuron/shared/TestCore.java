/*
 * Starts the core once for the whole test run. start clears and writes the server and language
 * rows, calls Core.init as SPIGOT and waits until the three subscriptions stand. The static lists
 * and map collect what the core passes to the overrides, and takeRconEvents decides what
 * callGameRCONEvent answers; tests read and set these between calls. update, row, newPlayer and
 * await are helpers that the other tests share.
 */
package cz.valsaria.neuron.shared;

import cz.valsaria.neuron.shared.api.IPlatformCompatibility;
import cz.valsaria.neuron.shared.enums.PlatformType;
import cz.valsaria.neuron.shared.player.GamePlayer;
import cz.valsaria.neuron.stubs.LuckPermsStub;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The platform side of the tests: starts the core once per run, on SPIGOT as the server
 * "test-spigot", and records what the core hands to its compatibility layer.
 */
public class TestCore implements IPlatformCompatibility {

    public static final String SERVER = "test-spigot";
    public static final int PORT = 25990;

    /**
     * Thread-safe collections and a volatile flag are used because the core may call the overrides
     * from its own threads while a test reads them.
     */
    public static final List<String> commands = new CopyOnWriteArrayList<>();
    public static final List<String> rconEvents = new CopyOnWriteArrayList<>();
    public static final Map<String, String> pluginVersions = new ConcurrentHashMap<>();
    public static volatile boolean takeRconEvents = false;

    /** What a platform hands to getGamePlayer(Object): its own player object. */
    public record PlatformPlayer(String name) {
    }

    /**
     * Guarded by the synchronized start, so concurrent callers initialise the core only once.
     */
    private static boolean started = false;

    public static synchronized void start() throws Exception {
        if (started) return;
        LuckPermsStub.register();
        // Removes any row with the same name or port, so exactly one row matches after the insert.
        update("DELETE FROM servers WHERE name = ? OR port = ?", SERVER, PORT);
        // Written before Core.init so that the core loads it along with the other translations.
        update("REPLACE INTO language (id, english, czech) VALUES ('test.core', 'Core', 'Jádro')");
        update("INSERT INTO servers (uuid, name, ip, port, platformType, arenaType, minigameType) VALUES (?, ?, '127.0.0.1', ?, 'SPIGOT', 'LOBBY', NULL)", UUID.randomUUID().toString(), SERVER, PORT);

        Core.init(PlatformType.SPIGOT, new TestCore());
        // Anything published before the subscriptions stand would be lost.
        await(() -> Core.getGameArenaManager().isSubscribed() && Core.getGameRCON().isSubscribed() && Core.getGameCommandSender().isSubscribed());
        // Set only after the wait succeeds, so a failed start is tried again by the next caller.
        started = true;
    }

    /**
     * Binds params to the placeholders in order, starting at 1, and closes the connection, which
     * returns it to the pool.
     */
    public static void update(String sql, Object... params) throws Exception {
        try (Connection connection = Core.getMySQL().getConnection();
             PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            ps.executeUpdate();
        }
    }

    /** The first row of a query, its columns as strings. */
    public static List<String> row(String sql, Object... params) throws Exception {
        try (Connection connection = Core.getMySQL().getConnection();
             PreparedStatement ps = connection.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) ps.setObject(i + 1, params[i]);
            try (ResultSet rs = ps.executeQuery()) {
                List<String> row = new ArrayList<>();
                // With no row the list stays empty, and a SQL NULL column becomes a null entry.
                if (rs.next()) {
                    for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) row.add(rs.getString(i));
                }
                return row;
            }
        }
    }

    /** Registers a player under a new name and reads it back. */
    public static GamePlayer newPlayer(String password) {
        // The first 12 characters of a random UUID are eight hex digits, a dash and three more hex
        // digits, so names look like t1a2b3c4d-5e6, 13 characters long.
        String name = "t" + UUID.randomUUID().toString().substring(0, 12);
        GamePlayer.register(name, UUID.randomUUID(), password, "127.0.0.1", 1000L);
        return GamePlayer.get(name);
    }

    /**
     * The condition is checked before the deadline, so one that already holds returns at once.
     * Otherwise it polls every 20 ms and fails the test after 5 seconds.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "condition not met within 5 seconds");
            Thread.sleep(20);
        }
    }

    @Override
    public int getServerPort() {
        return PORT;
    }

    @Override
    public GamePlayer getGamePlayer(String player) {
        return GamePlayer.get(player);
    }

    @Override
    public GamePlayer getGamePlayer(Object player) {
        // Any object other than a PlatformPlayer fails with a ClassCastException.
        return GamePlayer.get(((PlatformPlayer) player).name());
    }

    @Override
    public String getPluginVersion(String plugin) {
        return pluginVersions.get(plugin);
    }

    @Override
    public void dispatchCommand(String command) {
        commands.add(command);
    }

    @Override
    public boolean callGameRCONEvent(String type, Map<String, String> data) {
        // TreeMap sorts the keys, so type join with data {b=2, a=1} is recorded as "join {a=1,
        // b=2}" whatever the order of data.
        rconEvents.add(type + " " + new TreeMap<>(data));
        return takeRconEvents;
    }
}
