/*
 * Runs text through Lang.deserialize and back out with Lang.serialize to check the legacy codes
 * each tag produces, with the modern flag either on or off for both steps.
 */
package cz.valsaria.neuron.shared.adventure;

import cz.valsaria.neuron.shared.Lang;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextColor;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TextTest {

    private static String legacy(String input, boolean modern) {
        return Lang.serialize(Lang.deserialize(input, modern), modern);
    }

    @Test
    void legacyAndMiniMessageInputBecomeLegacyOutput() {
        // Bold is written again after §c because a legacy colour code clears the formatting set
        // before it.
        assertEquals("§a§lHi §c§lthere", legacy("§a§lHi <red>there", true));
        // The one-argument serialize writes hex as §x followed by each digit, each behind its own
        // §.
        assertEquals("§x§1§2§3§4§5§6Hex", Lang.serialize(Component.text("Hex", TextColor.color(0x123456))));
    }

    @Test
    void repeatedXHexCodesAreReadWithoutFailing() {
        String serialized = Lang.serialize(Component.text("Hex", TextColor.color(0x123456)));
        assertEquals("Hex", legacy(serialized, true).replaceAll("§.", ""));
        // A reset at the very start changes nothing and is left out.
        assertEquals("§6Gold", legacy("§r§6Gold", true));
    }

    @Test
    void primaryAndSecondaryFollowTheModernFlag() {
        assertEquals("§x§0§b§b§6§f§fA§7B", legacy("<primary>A<secondary>B", true));
        // When not modern, primary comes out as the named colour §b instead of its hex value.
        assertEquals("§bA§7B", legacy("<primary>A<secondary>B", false));
    }

    @Test
    void prefixTagInsertsTheParsedPrefix() {
        String prefixed = legacy("<prefix:Party>Hello", true);
        assertEquals("Party » Hello", prefixed.replaceAll("§.", ""));
        // The parsed prefix comes first, and a reset separates it from the text after the tag.
        assertEquals(legacy(Lang.getPrefix("Party"), true) + "§rHello", prefixed);
        // Parsed by the same MiniMessage, so older clients get the nearest named colour.
        assertTrue(legacy("<prefix:Party>", false).endsWith("§8» "));
    }

    @Test
    void smallcapsAreUnicodeWhenModernAndCapitalsOtherwise() {
        assertEquals("ʜᴇʟʟᴏ, ǫᴜɪᴢ 1", legacy("<smallcaps>Hello, quiz 1</smallcaps>", true));
        assertEquals("HELLO", legacy("<smallcaps>hello</smallcaps>", false));
    }

    @Test
    void colourTagsKeepHexWhenModernAndTakeTheNearestNamedColourOtherwise() {
        assertEquals("§x§1§2§3§4§5§6a", legacy("<#123456>a", true));
        assertEquals("§x§1§2§3§4§5§6a", legacy("<c:#123456>a", true));
        assertEquals("§ca", legacy("<#ff5555>a", false));
        assertEquals("§6a", legacy("<colour:gold>a", false));
        assertEquals("§3a", legacy("<color:#123456>a", false));
    }

    @Test
    void gradientsAndAccentsAreReducedForOlderClients() {
        String modern = legacy("<gradient:#ff0000:#0000ff>Žluťoučký</gradient>", true);
        // Each coloured letter takes 14 characters of hex code, so characters 0 to 13 and 15 to 28
        // are the codes of the first two letters, which differ along the gradient.
        assertNotEquals(modern.substring(0, 14), modern.substring(15, 29));
        assertEquals("§4Zlutoucky", legacy("<gradient:#aa0000:#0000ff>Žluťoučký</gradient>", false));
        assertEquals("Zlutoucky", Lang.serialize(Component.text("Žluťoučký"), false));
    }
}
