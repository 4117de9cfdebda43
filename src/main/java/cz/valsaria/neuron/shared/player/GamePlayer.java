/*
 * Represents one row of the players table and keeps it in step with MySQL, a Redis cache and
 * LuckPerms. The static lookups read a row by name or id into an instance, and get(name, uuid)
 * serves the JSON copy stored in Redis under gameplayer:<uuid>, filling it from MySQL when it is
 * missing. Each setter writes one column by id and updates the field only if the UPDATE throws
 * nothing. It then rewrites the Redis entry, but only when one already exists. The permission
 * methods read the player's group, prefix, suffix and chat colour from LuckPerms, and setGroup
 * replaces the player's parent groups.
 */
package cz.valsaria.neuron.shared.player;

import cz.valsaria.neuron.shared.Core;
import com.password4j.Password;
import cz.valsaria.neuron.shared.enums.VIPType;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Objects;
import java.util.UUID;

import lombok.Getter;
import lombok.NonNull;
import lombok.SneakyThrows;

import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.messaging.MessagingService;
import net.luckperms.api.model.group.Group;
import net.luckperms.api.model.user.User;
import net.luckperms.api.node.NodeType;
import net.luckperms.api.node.types.InheritanceNode;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances are plain snapshots. A copy taken from Redis or MySQL does not see writes made through
 * another copy, and a setter updates the fields of the instance it is called on only.
 */
@SuppressWarnings({"UnusedReturnValue", "BooleanMethodIsAlwaysInverted"})
public class GamePlayer {

    private static final Logger LOGGER = LoggerFactory.getLogger(GamePlayer.class);

    @Getter private final long id;
    @Getter private String name;
    @Getter private UUID uuid;
    // Holds the bcrypt hash written by register or setPassword, never the plain text, or null
    // after setPassword(null).
    @Getter private String password;
    @Getter private String nickname;
    // Boxed so that a SQL NULL in the discord column survives as null, which is why get(ResultSet)
    // reads it with getObject.
    @Getter private Long discord;
    @Getter private String language;
    @Getter private long credits;
    @Getter private long votes;

    @Getter private long onlineTime;
    @Getter private long onlineTimeToday;
    @Getter private long onlineTimeYesterday;
    @Getter private long onlineTimeWeek;
    @Getter private long onlineTimeMonth;

    @Getter private long chatToday;
    @Getter private long chatYesterday;

    // Final because no setter exists. register writes the same time value to both firstLogin and
    // lastLogin.
    @Getter private final long firstLogin;
    @Getter private long lastLogin;

    @Getter private final String firstIP;
    @Getter private String lastIP;
    @Getter private String server;
    @Getter private boolean vanish;

    public GamePlayer(long id, String name,
                      String uuid, String password,
                      String nickname, Long discord, String language,
                      long credits, long votes,
                      long onlineTime, long onlineTimeToday, long onlineTimeYesterday, long onlineTimeWeek, long onlineTimeMonth,
                      long chatToday, long chatYesterday,
                      long firstLogin, long lastLogin,
                      String firstIP, String lastIP, boolean vanish, String server
    ){
        this.id = id;
        this.name = name;
        // The uuid arrives as text and is parsed here. A null or malformed value throws from
        // UUID.fromString, and no object is built.
        this.uuid = UUID.fromString(uuid);
        this.password = password;
        this.nickname = nickname;
        this.discord = discord;
        this.language = language;
        this.credits = credits;
        this.votes = votes;
        this.onlineTime = onlineTime;
        this.onlineTimeToday = onlineTimeToday;
        this.onlineTimeYesterday = onlineTimeYesterday;
        this.onlineTimeWeek = onlineTimeWeek;
        this.onlineTimeMonth = onlineTimeMonth;
        this.chatToday = chatToday;
        this.chatYesterday = chatYesterday;
        this.firstLogin = firstLogin;
        this.lastLogin = lastLogin;
        this.firstIP = firstIP;
        this.lastIP = lastIP;
        this.vanish = vanish;
        this.server = server;
    }

    // Looks up the row by exact name through the shared row mapper. It returns null both when no
    // row matches and when the query throws SQLException, so callers cannot tell the two apart.
    public static GamePlayer get(String name) {
        try(
                Connection connection = Core.getMySQL().getConnection();
                PreparedStatement ps = connection.prepareStatement("SELECT * FROM players WHERE name = ?");
        ) {
                ps.setString(1, name);
                try(
                        ResultSet rs = ps.executeQuery()
                ) {
                    return get(rs);
                }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Same as the name lookup but keyed by the numeric id, with null on no row or on SQLException.
    public static GamePlayer get(long id) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("SELECT * FROM players WHERE id = ?");
        ) {
            ps.setLong(1, id);
            try(
                ResultSet rs = ps.executeQuery()
            ) {
                return get(rs);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Maps only the first row and ignores any further matching rows. Only SQLException is caught
    // here, so a bad uuid value escapes as the exception thrown by UUID.fromString.
    private static GamePlayer get(ResultSet rs) {
        try {
            if (!rs.next()) return null;
            // Column names must match the table exactly. discord uses getObject so that NULL stays
            // null, where getLong would give 0.
            return new GamePlayer(
                    rs.getLong("id"),
                    rs.getString("name"),
                    rs.getString("uuid"), rs.getString("password"),
                    rs.getString("nickname"), rs.getObject("discord", Long.class), rs.getString("language"),
                    rs.getLong("credits"), rs.getLong("votes"),
                    rs.getLong("onlineTime"), rs.getLong("onlineTimeToday"), rs.getLong("onlineTimeYesterday"), rs.getLong("onlineTimeWeek"), rs.getLong("onlineTimeMonth"),
                    rs.getLong("chatToday"), rs.getLong("chatYesterday"),
                    rs.getLong("firstLogin"), rs.getLong("lastLogin"),
                    rs.getString("firstIP"), rs.getString("lastIP"), rs.getBoolean("vanish"), rs.getString("server")
            );
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static boolean register(String name, UUID uuid, String password, String ip, long time) {
        // An existing row with this name counts as success: only its password is replaced, and the
        // uuid, ip and time arguments are ignored. If this lookup fails with SQLException it
        // returns null, and the insert below is attempted.
        GamePlayer gamePlayer = get(name);
        if (gamePlayer != null) {
            gamePlayer.setPassword(password);
            return true;
        }
        // Columns not listed in the INSERT take whatever defaults the table defines.
        try(
                Connection connection = Core.getMySQL().getConnection();
                PreparedStatement ps = connection.prepareStatement("INSERT INTO players(name, uuid, password, firstLogin, lastLogin, firstIP, lastIP) VALUES (?, ?, ?, ?, ?, ?, ?)");
        ) {
            ps.setString(1, name);
            ps.setString(2, uuid.toString());
            // Hashed with bcrypt so that the column never holds the plain password, and
            // checkPassword verifies against this hash.
            ps.setString(3, Password.hash(password).withBcrypt().getResult());
            // A new player starts with equal first and last values, e.g. time 1000 and ip x give
            // firstLogin = lastLogin = 1000 and firstIP = lastIP = x.
            ps.setLong(4, time);
            ps.setLong(5, time);
            ps.setString(6, ip);
            ps.setString(7, ip);
            ps.executeUpdate();
            return true;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // Reached only when the INSERT threw SQLException.
        return false;
    }

    @Nullable public static GamePlayer get(String name, UUID uuid) {
        String key = "gameplayer:" + uuid.toString();
        try {
            // On a cache miss the row is fetched by name, not by uuid, and stored as JSON with no
            // expiry. Later calls return this copy until a setter rewrites it or setUUID moves it.
            if(!Core.getRedis().getJedisPool().exists(key)){
                GamePlayer gamePlayer = get(name);
                if(gamePlayer == null) return null;
                Core.getRedis().getJedisPool().set(key, Core.getGson().toJson(gamePlayer));
                return gamePlayer;
            }else{
                // On a cache hit Gson rebuilds the object from the stored JSON without touching
                // MySQL, so the name argument serves only the miss path and the log message.
                return Core.getGson().fromJson(Core.getRedis().getJedisPool().get(key), GamePlayer.class);
            }
        } catch (Exception ex) {
            // Any exception from Redis, the MySQL lookup or the JSON handling is logged with the
            // player name and turned into null.
            LOGGER.error("Chyba pri nacteni dat hrace {}:", name);
            ex.printStackTrace();
        }
        return null;
    }

    // The cache key is based on the uuid, so it stays the same after a rename.
    public void setName(String name) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET name = ? WHERE id = ?");
        ) {
            ps.setString(1, name);
            ps.setLong(2, id);
            ps.executeUpdate();
            // Assigned only after executeUpdate returns, so on SQLException the object keeps its
            // old value.
            this.name = name;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // Runs even when the UPDATE failed, writing the current object as it stands. When no entry
        // exists nothing is created, so setters never populate the cache on their own.
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    public void setUUID(UUID uuid) {
        // The entry is keyed by the old UUID, so it moves to the new key once the UPDATE went through.
        String oldKey = "gameplayer:" + this.uuid.toString();
        try(
                Connection connection = Core.getMySQL().getConnection();
                PreparedStatement ps = connection.prepareStatement("UPDATE players SET uuid = ? WHERE id = ?");
        ) {
            ps.setString(1, uuid.toString());
            ps.setLong(2, id);
            ps.executeUpdate();
            this.uuid = uuid;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        // If the UPDATE failed, this.uuid still holds the old value, so the delete and the set
        // both target the old key and the entry stays where it was.
        if(Core.getRedis().getJedisPool().exists(oldKey)) {
            Core.getRedis().getJedisPool().del(oldKey);
            Core.getRedis().getJedisPool().set("gameplayer:" + this.uuid.toString(), Core.getGson().toJson(this));
        }
    }

    // A non-null nickname also switches getPrefix, getSuffix and getChatColor to the KING group's
    // meta, and passing null reverts them to the player's own group.
    public void setNickname(String nickname) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET nickname = ? WHERE id = ?");
        ) {
            // Parameters are bound by index, so binding 2 before 1 makes no difference to the
            // statement.
            ps.setLong(2, id);
            ps.setString(1, nickname);
            ps.executeUpdate();
            this.nickname = nickname;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    // Returns the user LuckPerms already has loaded, or blocks the calling thread until it is
    // loaded. @SneakyThrows lets the checked exceptions of Future.get escape undeclared.
    @SneakyThrows
    public User getLuckPermsUser(){
        if(LuckPermsProvider.get().getUserManager().isLoaded(uuid)){
            return LuckPermsProvider.get().getUserManager().getUser(uuid);
        }else{
            return LuckPermsProvider.get().getUserManager().loadUser(uuid).get();
        }
    }

    // Resolves the primary group by name and falls back to the group named default when that name
    // has no loaded group. If default is missing too, requireNonNull throws NullPointerException.
    @NonNull public Group getGroup(){
        Group g = LuckPermsProvider.get().getGroupManager().getGroup(getLuckPermsUser().getPrimaryGroup());
        if(g == null) g = Objects.requireNonNull(LuckPermsProvider.get().getGroupManager().getGroup("default"));
        return g;
    }

    // Leaves the player with exactly one parent group. The call returns before LuckPerms has saved
    // the change; once the save is done, the update is pushed through the messaging service if one
    // is present.
    public void setGroup(String group){
        // Moving a player to default first sends a deop for this name to the target "all". A null
        // group throws here, before any LuckPerms change.
        if(group.equalsIgnoreCase("default")) Core.getGameCommandSender().sendCommand("all", "deop " + name);
        LuckPermsProvider.get().getUserManager()
                .modifyUser(uuid, user -> {
                    // All inheritance nodes are cleared first, so the new group replaces the old
                    // ones instead of being added beside them.
                    user.data().clear(NodeType.INHERITANCE::matches);
                    user.data().add(InheritanceNode.builder(group).build());
                })
                .thenRun(() -> LuckPermsProvider.get().getMessagingService().ifPresent(MessagingService::pushUpdate));
    }

    // Uses the KING group's prefix whenever a nickname is set, otherwise the player's own group. A
    // missing prefix becomes an empty string, so callers can concatenate it directly.
    public String getPrefix(){
        Group g = getNickname() == null ? getGroup() : VIPType.KING.getGroup();
        return Objects.requireNonNullElse(g.getCachedData().getMetaData().getPrefix(), "");
    }

    // Chooses the group by the same rule as getPrefix and returns its suffix, or an empty string.
    public String getSuffix(){
        Group g = getNickname() == null ? getGroup() : VIPType.KING.getGroup();
        return Objects.requireNonNullElse(g.getCachedData().getMetaData().getSuffix(), "");
    }

    // Reads the chatcolor meta key with the same nickname rule. Unlike getPrefix it always calls
    // getGroup first, so the LuckPerms user is loaded even when the KING group ends up being used.
    public String getChatColor(){
        Group g = getGroup();
        if(getNickname() != null) g = VIPType.KING.getGroup();
        return Objects.requireNonNullElse(g.getCachedData().getMetaData().getMetaValue("chatcolor"), "");
    }

    // The column names are quoted with backticks here. The write, the field update and the cache
    // refresh follow the same order as in the other setters.
    public void setLanguage(String lang) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET `language` = ? WHERE `id` = ?");
        ) {
            ps.setString(1, lang);
            ps.setLong(2, id);
            ps.executeUpdate();
            this.language = lang;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    // Stores an absolute value, not a change. To add 5 to 100 credits the caller passes the total,
    // setCredits(105), usually computed from this instance's field.
    public void setCredits(long credits) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET credits = ? WHERE id = ?");
        ) {
            ps.setLong(2, id);
            ps.setLong(1, credits);
            ps.executeUpdate();
            this.credits = credits;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    // The online-time setters store the value exactly as given, with no conversion or
    // accumulation.
    public void setOnlineTime(long onlineTime) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET onlineTime = ? WHERE id = ?");
        ) {
            ps.setLong(2, id);
            ps.setLong(1, onlineTime);
            ps.executeUpdate();
            this.onlineTime = onlineTime;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    // Each period counter has its own column and setter, so resetting one, e.g. passing 0 here,
    // leaves onlineTime and the other periods untouched.
    public void setOnlineTimeToday(long onlineTime) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET onlineTimeToday = ? WHERE id = ?");
        ) {
            ps.setLong(2, id);
            ps.setLong(1, onlineTime);
            ps.executeUpdate();
            this.onlineTimeToday = onlineTime;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    public void setOnlineTimeYesterday(long onlineTime) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET onlineTimeYesterday = ? WHERE id = ?");
        ) {
            ps.setLong(2, id);
            ps.setLong(1, onlineTime);
            ps.executeUpdate();
            this.onlineTimeYesterday = onlineTime;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    public void setOnlineTimeWeek(long onlineTime) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET onlineTimeWeek = ? WHERE id = ?");
        ) {
            ps.setLong(2, id);
            ps.setLong(1, onlineTime);
            ps.executeUpdate();
            this.onlineTimeWeek = onlineTime;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    public void setOnlineTimeMonth(long onlineTime) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET onlineTimeMonth = ? WHERE id = ?");
        ) {
            ps.setLong(2, id);
            ps.setLong(1, onlineTime);
            ps.executeUpdate();
            this.onlineTimeMonth = onlineTime;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    // Overwrites the daily chat count. chatYesterday is a separate column and is not shifted by
    // this call.
    public void setChatToday(long chats) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET chatToday = ? WHERE id = ?");
        ) {
            ps.setLong(2, id);
            ps.setLong(1, chats);
            ps.executeUpdate();
            this.chatToday = chats;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    public void setChatYesterday(long chats) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET chatYesterday = ? WHERE id = ?");
        ) {
            ps.setLong(2, id);
            ps.setLong(1, chats);
            ps.executeUpdate();
            this.chatYesterday = chats;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    // firstLogin has no setter, so after registration only the last login changes.
    public void setLastLogin(long lastLogin) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET lastLogin = ? WHERE id = ?");
        ) {
            ps.setLong(2, id);
            ps.setLong(1, lastLogin);
            ps.executeUpdate();
            this.lastLogin = lastLogin;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    // firstIP stays as written at registration, and only this column follows later logins.
    public void setLastIP(String lastIP) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET lastIP = ? WHERE id = ?");
        ) {
            ps.setLong(2, id);
            ps.setString(1, lastIP);
            ps.executeUpdate();
            this.lastIP = lastIP;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    public void setVanish(boolean vanish) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET vanish = ? WHERE id = ?");
        ) {
            ps.setLong(2, id);
            // The boolean is bound as the number 1 or 0, and get(ResultSet) reads it back through
            // getBoolean.
            ps.setLong(1, vanish ? 1 : 0);
            ps.executeUpdate();
            this.vanish = vanish;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    // Like setCredits, this writes the new total, not an increment.
    public void setVotes(long votes) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET votes = ? WHERE id = ?");
        ) {
            ps.setLong(2, id);
            ps.setLong(1, votes);
            ps.executeUpdate();
            this.votes = votes;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    public void setServer(String server) {
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET server = ? WHERE id = ?");
        ) {
            ps.setString(1, server);
            ps.setLong(2, id);
            ps.executeUpdate();
            this.server = server;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    // Takes a primitive long, so it can link an account but cannot store NULL. The value is boxed
    // into the Long field.
    public void setDiscord(long discord){
        try(
            Connection connection = Core.getMySQL().getConnection();
            PreparedStatement ps = connection.prepareStatement("UPDATE players SET discord = ? WHERE id = ?");
        ) {
            ps.setLong(1, discord);
            ps.setLong(2, id);
            ps.executeUpdate();
            this.discord = discord;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    public void setPassword(String password) {
        // Null clears the password in both MySQL and the field, and any other value is
        // bcrypt-hashed first. Each hash uses a fresh salt, so setting the same password twice
        // stores two different strings that both pass checkPassword.
        password = password == null ? null : Password.hash(password).withBcrypt().getResult();
        try(
                Connection connection = Core.getMySQL().getConnection();
                PreparedStatement ps = connection.prepareStatement("UPDATE players SET password = ? WHERE id = ?");
        ) {
            ps.setString(1, password);
            ps.setLong(2, id);
            ps.executeUpdate();
            this.password = password;
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        if(Core.getRedis().getJedisPool().exists("gameplayer:" + uuid.toString())) Core.getRedis().getJedisPool().set("gameplayer:" + uuid.toString(), Core.getGson().toJson(this));
    }

    public boolean checkPassword(String password) {
        // bcrypt checking reads the salt from the stored hash, rehashes the candidate with it and
        // compares the results, so the plain password is never compared directly.
        return Password.check(password, this.password).withBcrypt();
    }

}
