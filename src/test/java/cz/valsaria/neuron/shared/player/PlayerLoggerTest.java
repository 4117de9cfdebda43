/*
 * Checks that PlayerLogger writes each entry to the logger table for its kind, chat or actions,
 * and never to the other one. It also checks that action entries are posted to a Discord webhook,
 * which DiscordStandIn captures here. Each test starts TestCore first and adds a random UUID to
 * its message. The lookup by action_content then finds only the row that test wrote, even when the
 * tables keep rows from earlier runs.
 */
package cz.valsaria.neuron.shared.player;

import com.google.gson.JsonObject;

import cz.valsaria.neuron.shared.DiscordStandIn;
import cz.valsaria.neuron.shared.TestCore;
import cz.valsaria.neuron.shared.enums.LogType;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerLoggerTest {

    /**
     * The %s takes chat or actions to pick the table, and the columns are listed in the order the
     * expected lists use.
     */
    private static final String SELECT = "SELECT nick, ip, action, server, action_content FROM logger_%s WHERE action_content = ?";

    @Test
    void chatEntriesLandInTheChatLog() throws Exception {
        TestCore.start();
        String message = "hello " + UUID.randomUUID();

        PlayerLogger.log("Alice", "127.0.0.3", LogType.Chat.CHAT, "lobby1", message);

        assertEquals(List.of("Alice", "127.0.0.3", "CHAT", "lobby1", message), TestCore.row(String.format(SELECT, "chat"), message));
        // An empty list means no row matched, so a chat entry must not also be written to the
        // action log.
        assertEquals(List.of(), TestCore.row(String.format(SELECT, "actions"), message));
    }

    @Test
    void aPlatformPlayerIsLoggedAsItsGamePlayer() throws Exception {
        TestCore.start();
        GamePlayer player = TestCore.newPlayer("secret");
        player.setServer("lobby2");
        String message = "/msg bob " + UUID.randomUUID();

        PlayerLogger.log(new TestCore.PlatformPlayer(player.getName()), LogType.Chat.COMMAND, message);

        assertEquals(List.of(player.getName(), "127.0.0.1", "COMMAND", "lobby2", message), TestCore.row(String.format(SELECT, "chat"), message));
    }

    @Test
    void actionsLandInTheActionLogAndOnTheActionsWebhook() throws Exception {
        TestCore.start();
        DiscordStandIn.start();
        String message = "gave 50 credits " + UUID.randomUUID();

        PlayerLogger.log("Alice", "127.0.0.3", LogType.Action.FREE, "lobby1", message);

        assertEquals(List.of("Alice", "127.0.0.3", "FREE", "lobby1", message), TestCore.row(String.format(SELECT, "actions"), message));
        assertEquals(List.of(), TestCore.row(String.format(SELECT, "chat"), message));
        DiscordStandIn.Post post = DiscordStandIn.nextPost();
        // The path must name the actions webhook's id and token, so a post to any other webhook
        // fails here.
        assertEquals("/api/v9/webhooks/100000000000000001/ACTIONS_WEBHOOK_TOKEN", post.path());
        JsonObject embed = post.body().getAsJsonArray("embeds").get(0).getAsJsonObject();
        String description = embed.get("description").getAsString();
        // Only fragments are checked, so the order of the description and any extra lines in it
        // may change. The Server label has its colon outside the bold, unlike the others.
        for (String value : List.of("**Nickname:** `Alice`", "**IP:** `127.0.0.3`", "**Type:** `FREE`", "**Server**: `lobby1`", "**Action:** `" + message + "`")) {
            assertTrue(description.contains(value), description);
        }
    }
}
