/*
 * Writes three translation rows, reloads Lang and checks three things: players get their own
 * language, missing translations fall back, and format fills numbered placeholders.
 */
package cz.valsaria.neuron.shared;

import cz.valsaria.neuron.shared.player.GamePlayer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class LangTest {

    @BeforeAll
    static void insertTranslations() throws Exception {
        TestCore.start();
        // Clears rows left by earlier runs so the INSERT below starts without these ids.
        TestCore.update("DELETE FROM language WHERE id LIKE 'test.lang.%'");
        TestCore.update("INSERT INTO language (id, english, czech, deutsch) VALUES ('test.lang.all', 'Hello', 'Ahoj', 'Hallo'), ('test.lang.en', 'Only english', NULL, NULL), ('test.lang.cz', NULL, 'Jen česky', NULL)");
        // Reloads the translations, since these rows were written after the core started.
        Lang.init();
    }

    @Test
    void playersGetTextInTheirOwnLanguage() throws Exception {
        GamePlayer player = TestCore.newPlayer("secret");
        // A new player reads czech, the default language.
        assertEquals("Ahoj", Lang.get("test.lang.all", player.getName()));

        player.setLanguage("english");

        assertEquals("english", GamePlayer.get(player.getName()).getLanguage());
        assertEquals("Hello", Lang.get("test.lang.all", player.getName()));
        // TestCore.getGamePlayer(Object) unwraps this record by name, so the platform path gives
        // the same answer.
        assertEquals("Hello", Lang.get("test.lang.all", new TestCore.PlatformPlayer(player.getName())));
        assertEquals("Ahoj", Lang.get("test.lang.all", "nobody-knows-me"));
    }

    @Test
    void missingTranslationsFallBack() {
        // The language name matches regardless of case.
        assertEquals("Hallo", Lang.getLang("test.lang.all", "DEUTSCH"));
        assertEquals("Only english", Lang.getLang("test.lang.en", "czech"));
        assertEquals("Only english", Lang.getLang("test.lang.en", "deutsch"));
        // A row that lacks the requested language returns its other stored text: czech and deutsch
        // fall back to english, and english falls back to czech.
        assertEquals("Jen česky", Lang.getLang("test.lang.cz", "english"));
        // Any other language reads czech, with no fallback.
        assertNull(Lang.getLang("test.lang.en", "polish"));
        assertThrows(Exception.class, () -> Lang.getLang("test.lang.unknown", "english"));
    }

    @Test
    void formatReplacesEveryNumberedPlaceholder() {
        assertEquals("Tom paid 5 to Tom", Lang.format("%{1} paid %{2} to %{1}", "Tom", "5"));
    }
}
