/*
 * Writes player log entries to one of two MySQL tables and also sends action entries to a Discord
 * webhook as an embed. The object overload turns a platform player into a GamePlayer through
 * Core's platform compatibility layer and then hands off to the string overload. Whether the log
 * type is a LogType.Action decides both the target table and whether the webhook is sent.
 */
package cz.valsaria.neuron.shared.player;

import cz.valsaria.neuron.shared.Core;
import club.minnced.discord.webhook.send.WebhookEmbed;
import club.minnced.discord.webhook.send.WebhookEmbedBuilder;
import cz.valsaria.neuron.shared.enums.Constants;
import cz.valsaria.neuron.shared.enums.LogType;
import cz.valsaria.neuron.shared.enums.WebhookURL;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.time.Instant;

public class PlayerLogger {

    public static void log(Object player, LogType.LogTypeCommon logType, String message) {
        // Nothing is logged until a platform compatibility layer has been set in Core.
        if (Core.getPlatformCompatibility() == null) return;

        GamePlayer gamePlayer = Core.getPlatformCompatibility().getGamePlayer(player);
        PlayerLogger.log(gamePlayer.getName(), gamePlayer.getLastIP(), logType, gamePlayer.getServer(), message);
    }

    /**
     * Stores values with bound parameters. Only the table name is formatted into the SQL.
     */
    public static void log(String nick, String IP, LogType.LogTypeCommon logType, String server, String message) {
        try (Connection connection = Core.getMySQL().getConnection()) {
            // Action types go to logger_actions, and every other type goes to logger_chat.
            try (PreparedStatement ps = connection.prepareStatement(String.format("INSERT INTO logger_%s (nick, ip, action, server, action_content) VALUES (?, ?, ?, ?, ?)", logType instanceof LogType.Action ? "actions" : "chat"))) {
                ps.setString(1, nick);
                ps.setString(2, IP);
                ps.setString(3, logType.toString());
                ps.setString(4, server);
                ps.setString(5, message);
                ps.executeUpdate();

                // Webhook
                if (logType instanceof LogType.Action) {
                    final WebhookEmbedBuilder builder = new WebhookEmbedBuilder();
                    builder.setDescription(String.format("""
                                    **Nickname:** `%s`
                                    **IP:** `%s`
                                    **Type:** `%s`
                                    **Server**: `%s`
                                    **Action:** `%s`""",
                            nick,
                            IP,
                            logType,
                            server,
                            message
                    ));
                    // The embed timestamp is the time of sending, not a value read back from the
                    // database.
                    builder.setTimestamp(Instant.now());
                    // The footer shows the nickname, with an avatar image looked up by that
                    // nickname.
                    builder.setFooter(new WebhookEmbed.EmbedFooter(nick, "https://cravatar.eu/helmavatar/" + nick));
                    builder.setTitle(new WebhookEmbed.EmbedTitle(":newspaper2: Logger", null));
                    builder.setColor(Constants.COLOR_PRIMARY.getRGB());
                    Core.sendWebhook(WebhookURL.ACTIONS.getUrl(), null, builder.build());
                }
            }
        } catch (SQLException ex) {
            // Errors are printed and not rethrown, so callers never learn that an entry was lost.
            ex.printStackTrace();
        }
    }
}
