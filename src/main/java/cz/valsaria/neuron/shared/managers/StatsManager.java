/*
 * Keeps per-minigame player statistics in MySQL, one table per enum constant, with one bigint
 * column per stat name and one row per user. Each constant creates its table when the enum class
 * is first loaded, so the MySQL connection from Core must be ready before StatsManager is touched.
 * A row must exist through createUser before setStat or incrementStat change anything. Reads
 * return 0, an empty map or null when the row is missing or a query fails, because every
 * SQLException is printed and swallowed. Stat names are put straight into the SQL as column names.
 */
package cz.valsaria.neuron.shared.managers;

import cz.valsaria.neuron.shared.Core;
import cz.valsaria.neuron.shared.enums.MinigameType;
import cz.valsaria.neuron.shared.player.GamePlayer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.Pair;

import lombok.Getter;

/**
 * Lombok generates the getMinigameType() and getStats() used throughout the class.
 */
@Getter
public enum StatsManager {

    /**
     * Each constant gets its own table and column set when the enum loads.
     */
    GUNGAME(MinigameType.GUNGAME, "kills", "deaths", "killstreak");

    private final MinigameType minigameType;
    /**
     * Column names in declaration order; createTable and getAllStats both follow this order.
     */
    private final List<String> stats;

    StatsManager(MinigameType minigameType, String... stats) {
        this.minigameType = minigameType;
        this.stats = Arrays.asList(stats);

        // Runs inside the constructor, so table creation happens during enum class initialisation.
        createTable();
    }

    /**
     * INSERT IGNORE together with UNIQUE(user_id) makes repeat calls do nothing, and the new row's
     * stats start at the column default of 0.
     */
    public void createUser(GamePlayer player) {
        try (Connection connection = Core.getMySQL().getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(String.format("INSERT IGNORE INTO `%s` (`user_id`) VALUES ('%d')", getTablePrefix(), player.getId()))) {
                statement.executeUpdate();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 both when the user has no row and when the query fails, so callers cannot tell
     * these apart from a real 0.
     */
    public long getStat(GamePlayer player, String stat) {
        try (Connection connection = Core.getMySQL().getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(String.format("SELECT * FROM `%s` WHERE `user_id` = ?", getTablePrefix()))) {
                statement.setLong(1, player.getId());
                try (ResultSet rs = statement.executeQuery()) {
                    if (rs.next()) {
                        return rs.getLong(stat);
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns an empty map when the user has no row. Otherwise entries follow the order of the
     * stats list, because LinkedHashMap keeps insertion order.
     */
    public LinkedHashMap<String, Long> getAllStats(GamePlayer player) {
        LinkedHashMap<String, Long> result = new LinkedHashMap<>();

        try (Connection connection = Core.getMySQL().getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(String.format("SELECT * FROM `%s` WHERE `user_id` = ?", getTablePrefix()))) {
                statement.setLong(1, player.getId());
                try (ResultSet rs = statement.executeQuery()) {
                    if (rs.next()) {
                        for (String stat : getStats()) {
                            result.put(stat, rs.getLong(stat));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Updates nothing if the user has no row yet, so createUser must run first.
     */
    public void setStat(GamePlayer player, String stat, long value) {
        try (Connection connection = Core.getMySQL().getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(String.format("UPDATE `%s` SET `%s` = ? WHERE `user_id` = ?", getTablePrefix(), stat))) {
                statement.setLong(1, value);
                statement.setLong(2, player.getId());
                statement.executeUpdate();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses LIMIT offset,1 with a zero-based index: index 0 is the highest value, and index 2 is
     * the third highest. Returns null when the table has no more than index rows.
     */
    public Pair<GamePlayer, Long> getTopPlayer(String stat, int index) {
        try (Connection connection = Core.getMySQL().getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(String.format("SELECT * FROM `%s` ORDER BY `%s` DESC LIMIT ?, 1", getTablePrefix(), stat))) {
                statement.setInt(1, index);
                try (ResultSet rs = statement.executeQuery()) {
                    if (rs.next()) {
                        GamePlayer player = GamePlayer.get(rs.getLong("user_id"));
                        return new Pair<>(player, rs.getLong(stat));
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Rows come back in descending order of stat, and LinkedHashMap keeps that order. Rows whose
     * user_id GamePlayer.get cannot resolve are skipped, so the map may hold fewer than limit
     * entries.
     */
    public LinkedHashMap<GamePlayer, Long> getTopPlayers(String stat, int limit) {
        LinkedHashMap<GamePlayer, Long> result = new LinkedHashMap<>();

        try (Connection connection = Core.getMySQL().getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(String.format("SELECT * FROM `%s` ORDER BY `%s` DESC LIMIT ?", getTablePrefix(), stat))) {
                statement.setInt(1, limit);
                try (ResultSet rs = statement.executeQuery()) {
                    while (rs.next()) {
                        GamePlayer gamePlayer = GamePlayer.get(rs.getLong("user_id"));
                        if (gamePlayer != null) {
                            result.put(gamePlayer, rs.getLong(stat));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Counts the rows whose value is strictly greater than the player's. With values 10, 8, 8 and
     * 5, a player with 8 gets 1, because the tie is not counted. If the player has no row, the
     * subquery yields NULL, no row matches, and the result is 0.
     */
    public long getPosition(GamePlayer player, String stat) {
        try (Connection connection = Core.getMySQL().getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(String.format("SELECT * FROM `%s` WHERE `%s` > (SELECT `%s` FROM `%s` WHERE `user_id` = ?) ORDER BY `%s` DESC", getTablePrefix(), stat, stat, getTablePrefix(), stat))) {
                statement.setLong(1, player.getId());
                try (ResultSet rs = statement.executeQuery()) {
                    // last() moves to the final row, and its row number equals the number of
                    // matching rows.
                    return rs.last() ? rs.getRow() : 0;
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * The increment happens inside SQL in a single statement, with no read first. Like setStat, it
     * does nothing without an existing row.
     */
    public void incrementStat(GamePlayer player, String stat) {
        try (Connection connection = Core.getMySQL().getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(String.format("UPDATE `%s` SET `%s` = `%s` + 1 WHERE `user_id` = ?", getTablePrefix(), stat, stat))) {
                statement.setLong(1, player.getId());
                statement.executeUpdate();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    private void createTable() {
        String query = "CREATE TABLE IF NOT EXISTS `%s` (`id` bigint NOT NULL AUTO_INCREMENT PRIMARY KEY, `user_id` bigint NOT NULL, %s, UNIQUE(`user_id`));";

        // For GUNGAME this builds the table stats_gungame with kills, deaths and killstreak as
        // bigint NOT NULL DEFAULT '0'. Because of IF NOT EXISTS, adding a stat to the list does
        // not change a table that already exists.
        query = String.format(query, getTablePrefix(), getStats().stream().map(s -> "`" + s + "` bigint NOT NULL DEFAULT '0'").collect(Collectors.joining(", ")));

        try (Connection connection = Core.getMySQL().getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement(query)) {
                statement.executeUpdate();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the full table name, not a prefix. For example, GUNGAME gives "stats_gungame".
     */
    public String getTablePrefix() {
        return "stats_" + getMinigameType().name().toLowerCase();
    }

    /**
     * Returns null when no constant is bound to the given type.
     */
    public static StatsManager getByMinigame(MinigameType type) {
        return Arrays.stream(values()).filter(s -> s.getMinigameType() == type).findAny().orElse(null);
    }

}
