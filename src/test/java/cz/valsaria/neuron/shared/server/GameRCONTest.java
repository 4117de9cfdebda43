/*
 * Checks that events sent with GameRCON reach the platform with their data. It also checks that
 * reload:lang reloads the language table from the database only while TestCore.takeRconEvents is
 * false.
 */
package cz.valsaria.neuron.shared.server;

import cz.valsaria.neuron.shared.Core;
import cz.valsaria.neuron.shared.Lang;
import cz.valsaria.neuron.shared.TestCore;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertFalse;

class GameRCONTest {

    @AfterEach
    void giveEventsBack() {
        // takeRconEvents is static, so it is reset after every test. A test that left it true
        // would keep reload:lang away from Lang in later tests.
        TestCore.takeRconEvents = false;
    }

    @Test
    void eventsReachThePlatformWithTheirData() throws Exception {
        TestCore.start();
        Core.getGameRCON().sendRCON("test:ping", Map.of("from", "lobby", "count", "2"));

        TestCore.await(() -> TestCore.rconEvents.contains("test:ping {count=2, from=lobby}"));
    }

    @Test
    void reloadLangReloadsTheLanguageTableUnlessThePlatformTakesIt() throws Exception {
        TestCore.start();
        // Deleting both ids and reloading first ensures that neither key is present before the
        // test inserts it, even after an earlier run.
        TestCore.update("DELETE FROM language WHERE id IN ('test.rcon.reloaded', 'test.rcon.taken')");
        Lang.init();

        TestCore.update("INSERT INTO language (id, english) VALUES ('test.rcon.reloaded', 'Reloaded')");
        Core.getGameRCON().sendRCON("reload:lang");
        TestCore.await(() -> Lang.getLangList().containsKey("test.rcon.reloaded"));

        TestCore.takeRconEvents = true;
        int seen = TestCore.rconEvents.size();
        TestCore.update("INSERT INTO language (id, english) VALUES ('test.rcon.taken', 'Taken')");
        Core.getGameRCON().sendRCON("reload:lang");
        TestCore.await(() -> TestCore.rconEvents.size() > seen);
        // Seeing the event only proves the platform took it. The pause gives any reload that still
        // ran time to finish, so the check below would catch it.
        Thread.sleep(200);
        assertFalse(Lang.getLangList().containsKey("test.rcon.taken"));
    }
}
