package cz.valsaria.neuron.shared.player;

import cz.valsaria.neuron.shared.TestCore;
import cz.valsaria.neuron.shared.enums.LogType;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PlayerLoggerTest {

    private static final String SELECT = "SELECT nick, ip, action, server, action_content FROM logger_%s WHERE action_content = ?";

    @Test
    void chatEntriesLandInTheChatLog() throws Exception {
        TestCore.start();
        String message = "hello " + UUID.randomUUID();

        PlayerLogger.log("Alice", "127.0.0.3", LogType.Chat.CHAT, "lobby1", message);

        assertEquals(List.of("Alice", "127.0.0.3", "CHAT", "lobby1", message), TestCore.row(String.format(SELECT, "chat"), message));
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
}
