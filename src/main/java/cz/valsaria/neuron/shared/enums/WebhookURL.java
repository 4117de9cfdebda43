package cz.valsaria.neuron.shared.enums;

import lombok.Getter;

/**
 * Lombok generates getUrl(). Each entry is a Discord webhook endpoint with its id and token in the
 * path.
 */
@Getter
public enum WebhookURL {

    ACTIONS("https://discord.com/api/webhooks/ACTIONS_WEBHOOK_ID/ACTIONS_WEBHOOK_TOKEN"),
    PUNISHMENTS("https://discord.com/api/webhooks/PUNISHMENTS_WEBHOOK_ID/PUNISHMENTS_WEBHOOK_TOKEN"),
    JOIN_LEAVE("https://discord.com/api/webhooks/JOIN_LEAVE_WEBHOOK_ID/JOIN_LEAVE_WEBHOOK_TOKEN"),
    REPORTS("https://discord.com/api/webhooks/REPORTS_WEBHOOK_ID/REPORTS_WEBHOOK_TOKEN"),
    UPTIME("https://discord.com/api/webhooks/UPTIME_WEBHOOK_ID/UPTIME_WEBHOOK_TOKEN");

    private final String url;

    WebhookURL(String url) {
        this.url = url;
    }

}
