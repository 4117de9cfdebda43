/*
 * Starts the shared core through TestCore and checks what init set up. It then shuts the core down
 * and checks that the pools closed and that the three listener threads were interrupted.
 */
package cz.valsaria.neuron.shared;

import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

// Shutdown closes the shared core for good, so this class runs last.
@Order(Integer.MAX_VALUE)
class CoreTest {

    @Test
    void initStartsTheCoreAndShutdownStopsIt() throws Exception {
        TestCore.start();

        // TestCore.start leaves exactly one servers row with PORT, named SERVER, and TestCore
        // reports PORT as the server port.
        assertEquals(TestCore.SERVER, Core.getCurrentServer().getName());
        assertTrue(Core.getGameArenaManager().isSubscribed());
        assertTrue(Core.getGameRCON().isSubscribed());
        assertTrue(Core.getGameCommandSender().isSubscribed());
        // This is the row that TestCore.start writes before Core.init.
        assertTrue(Lang.getLangList().containsKey("test.core"));

        Core.shutdown();

        assertTrue(Core.getMySQL().getDataSource().isClosed());
        assertTrue(Core.getRedis().getJedisPool().getPool().isClosed());
        assertTrue(Core.getGameRCON().getThread().isInterrupted());
        assertTrue(Core.getGameArenaManager().getThread().isInterrupted());
        assertTrue(Core.getGameCommandSender().getThread().isInterrupted());
    }
}
