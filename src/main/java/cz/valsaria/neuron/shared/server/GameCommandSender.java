/*
 * Relays command lines between servers over Redis. A daemon thread subscribes to this process's
 * channels, and each message received is handed as a command to the platform's dispatcher.
 * sendCommand publishes to "cs-" plus a server name, so sendCommand("all", cmd) reaches every
 * non-proxy server.
 */
package cz.valsaria.neuron.shared.server;

import cz.valsaria.neuron.shared.Core;
import cz.valsaria.neuron.shared.enums.PlatformType;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.JedisPubSub;

public class GameCommandSender extends JedisPubSub {

    private static final Logger LOGGER = LoggerFactory.getLogger(GameCommandSender.class);
    /**
     * The channels are fixed when the class loads: a proxy listens only on "cs-proxy", any other
     * server on "cs-all" and "cs-<its name>". Core's platform type and current server must be set
     * before first use.
     */
    private static final String[] CHANNELS = Core.getPlatformType() == PlatformType.PROXY ? new String[] { "cs-proxy" } : new String[] { "cs-all", "cs-" + Core.getCurrentServer().getName() };

    @Getter private Thread thread;

    public GameCommandSender() {
        start();
    }

    public void start() {
        thread = new Thread(() -> {
            try {
                Core.getRedis().getJedisPool().subscribe(this, CHANNELS);
            }catch (Exception ex) {
                ex.printStackTrace();
                start();
            }
        });
        thread.setName("GameCommandSender");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    public void onMessage(String channel, String message) {
        // With no platform layer set, the command is dropped, since nothing could run it.
        if (Core.getPlatformCompatibility() == null) return;
        Core.getPlatformCompatibility().dispatchCommand(message);
    }

    @Override
    public void onSubscribe(String channel, int subscribedChannels) {
        LOGGER.info("GameCommandSender has subscribed to channel {}!", channel);
    }

    @Override
    public void onUnsubscribe(String channel, int subscribedChannels) {
        LOGGER.info("GameCommandSender has unsubscribed from channel {}!", channel);
    }

    /**
     * Targets "cs-proxy", the only channel a proxy process subscribes to.
     */
    public void sendProxyCommand(String command) {
        sendCommand("proxy", command);
    }

    public void sendCommand(String server, String command) {
        Core.getRedis().getJedisPool().publish("cs-" + server, command);
    }

}
