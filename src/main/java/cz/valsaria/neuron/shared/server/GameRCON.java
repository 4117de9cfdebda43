/*
 * Broadcasts typed control events over the Redis "gamercon" channel. sendRCON encodes a "type"
 * string and a "data" object of string pairs. Every subscriber, this process included, decodes the
 * message in onMessage and first offers it to the platform layer. It handles "reload:lang" itself
 * only when the platform does not report the event as handled.
 */
package cz.valsaria.neuron.shared.server;

import com.google.common.reflect.TypeToken;
import com.google.gson.JsonObject;

import cz.valsaria.neuron.shared.Core;
import cz.valsaria.neuron.shared.Lang;
import cz.valsaria.neuron.shared.enums.Constants;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import redis.clients.jedis.JedisPubSub;

public class GameRCON extends JedisPubSub {

    private static final Logger LOGGER = LoggerFactory.getLogger(GameRCON.class);

    private static final String CHANNEL = "gamercon";
    /**
     * The TypeToken keeps the generic HashMap<String, String> type, which Gson needs to decode the
     * data object into string pairs.
     */
    private static final Type DATA_TYPE = new TypeToken<HashMap<String, String>>() {}.getType();

    @Getter private Thread thread;

    public GameRCON() {
        start();
    }

    public void start() {
        thread = new Thread(() -> {
            try {
                Core.getRedis().getJedisPool().subscribe(this, CHANNEL);
            }catch (Exception ex) {
                ex.printStackTrace();
                start();
            }
        });
        thread.setName("GameRCON");
        thread.setDaemon(true);
        thread.start();
    }

    @Override
    @Deprecated
    public void onMessage(String channel, String message) {
        JsonObject msg = Core.getGson().fromJson(message, JsonObject.class);
        // Messages must carry both "type" and a "data" object. If either is missing, get returns
        // null and the next call on it throws.
        String type = msg.get("type").getAsString();
        HashMap<String, String> data = Core.getGson().fromJson(msg.get("data").getAsJsonObject(), DATA_TYPE);

        // A true return means the platform consumed the event, so the default handling below is
        // skipped.
        if (Core.getPlatformCompatibility() != null && Core.getPlatformCompatibility().callGameRCONEvent(type, data)) return;

        if (type.equals("reload:lang")) {
            LOGGER.info("{} >> Reloading lang!", Constants.PLUGIN_NAME);
            Lang.init();
        }
    }

    @Override
    public void onSubscribe(String channel, int subscribedChannels) {
        LOGGER.info("GameRCON has subscribed to channel {}!", channel);
    }

    @Override
    public void onUnsubscribe(String channel, int subscribedChannels) {
        LOGGER.info("GameRCON has unsubscribed from channel {}!", channel);
    }

    public void sendRCON(String type) {
        // Sends an empty map, so the published data object is {}.
        sendRCON(type, new HashMap<>());
    }

    public void sendRCON(String type, Map<String, String> data) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("type", type);

        JsonObject dataObject = new JsonObject();
        // Each map entry becomes a string property, so data values always travel as strings.
        data.forEach(dataObject::addProperty);
        jsonObject.add("data", dataObject);

        Core.getRedis().getJedisPool().publish(CHANNEL, Core.getGson().toJson(jsonObject));
    }

}
