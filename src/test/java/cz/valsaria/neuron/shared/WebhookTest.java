/*
 * Sends one webhook through Core.sendWebhook and, through DiscordStandIn, checks the path and the
 * JSON body that reached Discord's host.
 */
package cz.valsaria.neuron.shared;

import club.minnced.discord.webhook.send.WebhookEmbedBuilder;

import com.google.gson.JsonObject;

import cz.valsaria.neuron.shared.enums.WebhookURL;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WebhookTest {

    @Test
    void sendWebhookPostsTheContentAndEmbedsAsTheNetwork() throws Exception {
        // Must come before the send, so that the client's connection already goes through the
        // proxy and trusts its certificate.
        DiscordStandIn.start();

        Core.sendWebhook(WebhookURL.UPTIME.getUrl(), "Uptime report", new WebhookEmbedBuilder().setDescription("All servers are up").build());

        DiscordStandIn.Post post = DiscordStandIn.nextPost();
        assertEquals("/api/v9/webhooks/100000000000000005/UPTIME_WEBHOOK_TOKEN", post.path());
        JsonObject body = post.body();
        assertEquals("Uptime report", body.get("content").getAsString());
        // Neither a name nor an avatar was passed to sendWebhook, so Core.sendWebhook adds both
        // itself.
        assertEquals("Example-Net", body.get("username").getAsString());
        assertEquals("https://images.example/avatar.png", body.get("avatar_url").getAsString());
        assertEquals("All servers are up", body.getAsJsonArray("embeds").get(0).getAsJsonObject().get("description").getAsString());
    }
}
