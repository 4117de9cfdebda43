/*
 * Holds the process-wide shared objects (JSON, random numbers, HTTP, date formatting, Redis and
 * MySQL handles) and the platform-specific managers that init builds from a platform type and
 * compatibility layer. Callers must run init before using the managers or Lang, because Lang.init
 * reads through the MySQL handle kept here. shutdown reverses this: it interrupts the manager
 * threads and then closes both database handles. sendWebhook is a standalone helper for posting a
 * Discord message.
 */
package cz.valsaria.neuron.shared;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cz.valsaria.neuron.shared.api.IPlatformCompatibility;
import club.minnced.discord.webhook.WebhookClient;
import club.minnced.discord.webhook.send.WebhookEmbed;
import club.minnced.discord.webhook.send.WebhookMessageBuilder;
import okhttp3.OkHttpClient;
import cz.valsaria.neuron.shared.database.MySQL;
import cz.valsaria.neuron.shared.database.Redis;
import cz.valsaria.neuron.shared.enums.PlatformType;
import cz.valsaria.neuron.shared.server.GameArenaManager;
import cz.valsaria.neuron.shared.server.GameCommandSender;
import cz.valsaria.neuron.shared.server.GameRCON;
import cz.valsaria.neuron.shared.server.GameServer;
import cz.valsaria.neuron.shared.server.GameServerManager;

import java.text.SimpleDateFormat;
import java.util.Random;

import lombok.Getter;
import lombok.Setter;

/**
 * Static holder shared by the whole platform. The last seven fields below stay null until init
 * runs, and some of them only get set on certain platforms.
 */
public class Core {
    private @Getter static final Gson gson = new GsonBuilder().create();
    private @Getter static final Random random = new Random();
    private @Getter static final OkHttpClient httpClient = new OkHttpClient();
    private @Getter static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
    private @Getter static final Redis redis = new Redis();
    private @Getter static final MySQL mySQL = new MySQL();
    private @Getter static GameArenaManager gameArenaManager;
    private @Getter @Setter static GameServerManager gameServerManager;
    private @Getter static GameRCON gameRCON;
    private @Getter static GameCommandSender gameCommandSender;
    private @Getter static PlatformType platformType;
    private @Getter static IPlatformCompatibility platformCompatibility;
    private @Getter static GameServer currentServer;


    /**
     * Creates the server manager before the port lookup below, because that lookup goes through
     * getGameServerManager.
     */
    public static void init(PlatformType type, IPlatformCompatibility compatibility) {
        platformType = type;
        platformCompatibility = compatibility;
        gameArenaManager = new GameArenaManager();
        gameServerManager = new GameServerManager();
        gameRCON = new GameRCON();

        // Only a Spigot server with a compatibility layer gets a currentServer, found by its port;
        // on other platforms it stays null.
        if (getPlatformType() == PlatformType.SPIGOT && compatibility != null) {
            currentServer = getGameServerManager().getServerByPort(compatibility.getServerPort());
        }
        // A JVM platform gets neither a command sender nor a loaded language table, so Lang
        // lookups there would find no ids.
        if (getPlatformType() != PlatformType.JVM) {
            gameCommandSender = new GameCommandSender();
            Lang.init();
        }
    }

    /**
     * The null checks let this run even if init never ran, or if the platform never created a
     * command sender. Threads are only interrupted, not joined, before the databases are closed.
     */
    public static void shutdown() {
        if (gameRCON != null) {
            gameRCON.getThread().interrupt();
        }
        if (gameArenaManager != null) {
            gameArenaManager.getThread().interrupt();
        }
        if (gameCommandSender != null) {
            gameCommandSender.getThread().interrupt();
        }
        redis.close();
        mySQL.close();
    }

    /**
     * A new client is opened for each call and closed by try-with-resources once send returns. If
     * no embeds are passed, only the text content is sent.
     */
    public static void sendWebhook(String url, String content, WebhookEmbed... embeds) {
        try (WebhookClient webhookClient = WebhookClient.withUrl(url)) {
            WebhookMessageBuilder builder = new WebhookMessageBuilder();
            builder.setUsername("Example-Net");
            builder.setAvatarUrl("https://images.example/avatar.png");
            builder.setContent(content);
            builder.addEmbeds(embeds);

            webhookClient.send(builder.build());
        }
    }
}
