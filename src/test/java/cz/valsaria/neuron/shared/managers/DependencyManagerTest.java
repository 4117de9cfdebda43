/*
 * Feeds plugin versions through TestCore's getPluginVersion and checks which DependencyManager
 * entries become available, and with what version and path.
 */
package cz.valsaria.neuron.shared.managers;

import cz.valsaria.neuron.shared.TestCore;

import org.junit.jupiter.api.Test;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DependencyManagerTest {

    @Test
    void pluginsThatThePlatformReportsBecomeAvailable() throws Exception {
        TestCore.start();
        // The leading v is stripped, giving 5.4.102.
        TestCore.pluginVersions.put("LuckPerms", "v5.4.102");
        // On SPIGOT, NuVotifier goes by the name Votifier.
        TestCore.pluginVersions.put("Votifier", "2.7.3");
        // Ignored on SPIGOT, where only the Votifier name is asked for, so 2.7.3 wins.
        TestCore.pluginVersions.put("NuVotifier", "9.9.9");

        // Without the Spigot plug-in's TitleAPI classes this prints the error and goes on.
        DependencyManager.init();

        assertTrue(DependencyManager.LUCKPERMS.isAvailable());
        assertEquals("5.4.102", DependencyManager.LUCKPERMS.getVersion());
        assertTrue(DependencyManager.NUVOTIFIER.isAvailable());
        assertEquals("2.7.3", DependencyManager.NUVOTIFIER.getVersion());
        // TAB has no entry in the map, so getPluginVersion returns null and TAB stays unavailable
        // with no version.
        assertFalse(DependencyManager.TAB.isAvailable());
        assertNull(DependencyManager.TAB.getVersion());
        // The path uses the entry's own name, not the Votifier name that was asked of the
        // platform.
        assertEquals(Path.of("plugins/NuVotifier.jar"), DependencyManager.NUVOTIFIER.getPath());
    }
}
