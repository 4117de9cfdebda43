package cz.valsaria.neuron.shared.player;

import cz.valsaria.neuron.shared.TestCore;
import cz.valsaria.neuron.shared.enums.VIPType;
import cz.valsaria.neuron.stubs.LuckPermsStub;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class RanksTest {

    @BeforeAll
    static void defineGroups() throws Exception {
        TestCore.start();
        LuckPermsStub.defineGroup("vip", "[VIP] ", " *", Map.of("chatcolor", "§e"));
        // The mod group has no suffix and no chatcolor meta, which the test below expects to read
        // as empty strings, not null.
        LuckPermsStub.defineGroup("mod", "[MOD] ", null, Map.of());
        LuckPermsStub.defineGroup("king", "[KING] ", " ♛", Map.of("chatcolor", "§6"));
    }

    @Test
    void aPlayersGroupGivesItsPrefixSuffixAndChatColor() {
        GamePlayer player = TestCore.newPlayer("secret");
        player.setGroup("vip");

        assertEquals("vip", player.getGroup().getName());
        assertEquals("[VIP] ", player.getPrefix());
        assertEquals(" *", player.getSuffix());
        assertEquals("§e", player.getChatColor());
    }

    @Test
    void setGroupLeavesExactlyThatGroupAndUnknownGroupsFallBackToDefault() {
        GamePlayer player = TestCore.newPlayer("secret");
        assertEquals("default", player.getGroup().getName());

        player.setGroup("vip");
        player.setGroup("mod");
        assertEquals("mod", player.getGroup().getName());
        assertEquals("", player.getSuffix());
        assertEquals("", player.getChatColor());

        // No group of this name is defined, so the player falls back to default, whose null prefix
        // reads as an empty string.
        player.setGroup("no-such-group");
        assertEquals("default", player.getGroup().getName());
        assertEquals("", player.getPrefix());
    }

    @Test
    void aNicknameTakesTheKingGroupsLook() {
        GamePlayer player = TestCore.newPlayer("secret");
        player.setGroup("mod");
        // The nickname outweighs the mod group: the prefix, suffix and color expected below are
        // king's values from defineGroups.
        player.setNickname("Shadow");

        assertEquals("king", VIPType.KING.getGroup().getName());
        assertNull(VIPType.OVERLORD.getGroup());
        assertEquals("[KING] ", player.getPrefix());
        assertEquals(" ♛", player.getSuffix());
        assertEquals("§6", player.getChatColor());
    }

    @Test
    void demotingToDefaultDeopsThePlayerOnAllServers() throws Exception {
        GamePlayer player = TestCore.newPlayer("secret");
        player.setGroup("mod");

        player.setGroup("default");

        assertEquals("default", player.getGroup().getName());
        // The deop command may arrive after setGroup returns, so the test polls TestCore.commands
        // instead of checking it at once.
        TestCore.await(() -> TestCore.commands.contains("deop " + player.getName()));
    }
}
