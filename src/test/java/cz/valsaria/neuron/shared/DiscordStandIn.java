// Stand-in for Discord in the tests: a local HTTPS proxy for discord.com built on MockWebServer.
package cz.valsaria.neuron.shared;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import static org.junit.jupiter.api.Assertions.assertNotNull;

/**
 * Discord's stand-in for the tests. The webhook client always sends to https://discord.com, so the
 * JVM is pointed here rather than the code: okhttp's MockWebServer is the HTTPS proxy for
 * discord.com, turns each tunnel into TLS with a discord.com certificate that the JVM is told to
 * trust, records each webhook post and answers with the message posted, as Discord does.
 */
public final class DiscordStandIn {

    /** One webhook post: the path it went to and its JSON body. */
    public record Post(String path, JsonObject body) {
    }

    /**
     * Shared by every test in the run and drained in order by nextPost, so a post that one test
     * does not read waits for the next caller.
     */
    private static final BlockingQueue<Post> posts = new LinkedBlockingQueue<>();
    private static MockWebServer server;

    private DiscordStandIn() {
    }

    /**
     * Runs once per JVM: the first call does the work and later calls return at once. It must run
     * before anything creates the JVM's default SSL context, which reads the trust store
     * properties only when it is first built.
     */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("discord.com").build();
        KeyStore trustStore = KeyStore.getInstance("PKCS12");
        // Loading with null gives an empty store, which must happen before any entry can be added.
        trustStore.load(null, null);
        trustStore.setCertificateEntry("discord.com", certificate.certificate());
        Path trustStoreFile = Files.createTempFile("discord-stand-in", ".p12");
        try (OutputStream out = Files.newOutputStream(trustStoreFile)) {
            trustStore.store(out, "changeit".toCharArray());
        }
        // This replaces the JVM's default trust store, so through the default context only this
        // certificate is trusted.
        System.setProperty("javax.net.ssl.trustStore", trustStoreFile.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        server = new MockWebServer();
        // True makes the server expect a CONNECT before the TLS handshake, as a proxy tunnel does.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.setDispatcher(new Dispatcher() {
            // The server reads the policy here to know that the tunnel ends after the CONNECT.
            @Override
            public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }

            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The CONNECT gets the same upgrade response, after which the socket becomes TLS.
                if (request.getMethod().equals("CONNECT")) return peek();
                JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
                // deepCopy keeps the post as the client sent it, since message below adds fields
                // to body.
                posts.add(new Post(request.getRequestUrl().encodedPath(), body.deepCopy()));
                return new MockResponse().setHeader("Content-Type", "application/json").setBody(message(body).toString());
            }
        });
        // Port 0 lets the system choose a free port, which toProxyAddress reads back.
        server.start(InetAddress.getLoopbackAddress(), 0);

        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only Discord's host goes through the server. Every other host is reached
                // directly.
                return List.of("discord.com".equals(uri.getHost()) ? server.toProxyAddress() : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** The next webhook post, waiting up to 10 seconds for it. */
    public static Post nextPost() throws InterruptedException {
        // poll returns null after 10 seconds, and the assertion turns that into a test failure.
        Post post = posts.poll(10, TimeUnit.SECONDS);
        assertNotNull(post, "no webhook post reached the Discord stand-in");
        return post;
    }

    // The message that Discord creates from a post, in the form the webhook client reads.
    private static JsonObject message(JsonObject post) {
        JsonObject author = new JsonObject();
        author.addProperty("id", "1");
        author.add("username", post.get("username"));
        author.addProperty("discriminator", "0000");
        post.addProperty("id", "1");
        post.addProperty("channel_id", "1");
        post.add("author", author);
        post.addProperty("mention_everyone", false);
        if (!post.has("content")) post.addProperty("content", "");
        for (String list : List.of("embeds", "mentions", "mention_roles", "attachments")) {
            if (!post.has(list)) post.add(list, new JsonArray());
        }
        return post;
    }
}
