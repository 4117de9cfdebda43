/*
 * Checks where GameCommandSender delivers commands. One addressed to this server's name or to all
 * runs here and lands in TestCore.commands, and one for another server does not. A proxy command
 * goes out on the Redis channel cs-proxy and does not run here.
 */
package cz.valsaria.neuron.shared.server;

import cz.valsaria.neuron.shared.Core;
import cz.valsaria.neuron.shared.TestCore;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import redis.clients.jedis.JedisPubSub;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GameCommandSenderTest {

    @Test
    void commandsForThisServerOrAllServersAreDispatched() throws Exception {
        TestCore.start();
        Core.getGameCommandSender().sendCommand(TestCore.SERVER, "say to this server");
        Core.getGameCommandSender().sendCommand("all", "say to all servers");
        Core.getGameCommandSender().sendCommand("another-server", "say elsewhere");

        TestCore.await(() -> TestCore.commands.containsAll(List.of("say to this server", "say to all servers")));
        // This is checked only after the other two have arrived, so a wrongly delivered command
        // would most likely be there by now.
        assertFalse(TestCore.commands.contains("say elsewhere"));
    }

    @Test
    void proxyCommandsGoToTheProxyChannelOnly() throws Exception {
        TestCore.start();
        List<String> proxyMessages = new CopyOnWriteArrayList<>();
        JedisPubSub proxy = new JedisPubSub() {
            @Override
            public void onMessage(String channel, String message) {
                proxyMessages.add(message);
            }
        };
        // subscribe blocks until unsubscribe, so it runs on its own thread. The test waits for
        // isSubscribed before sending, because Redis pub/sub drops messages sent while a channel
        // has no subscriber.
        Thread listener = new Thread(() -> Core.getRedis().getJedisPool().subscribe(proxy, "cs-proxy"));
        listener.start();
        TestCore.await(proxy::isSubscribed);

        Core.getGameCommandSender().sendProxyCommand("alert hello");
        TestCore.await(() -> proxyMessages.contains("alert hello"));
        // Unsubscribing ends the blocking subscribe call, which lets the listener thread finish.
        proxy.unsubscribe();
        assertFalse(TestCore.commands.contains("alert hello"));
    }
}
