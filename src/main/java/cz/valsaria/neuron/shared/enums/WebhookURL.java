/*
 * Holds five Discord webhook addresses, one per notification channel, exposed by Lombok as
 * getUrl().
 */
package cz.valsaria.neuron.shared.enums;

import lombok.Getter;

@Getter
public enum WebhookURL {

    ACTIONS("https://discord.com/api/webhooks/100000000000000001/ACTIONS_WEBHOOK_TOKEN"),
    PUNISHMENTS("https://discord.com/api/webhooks/100000000000000002/PUNISHMENTS_WEBHOOK_TOKEN"),
    JOIN_LEAVE("https://discord.com/api/webhooks/100000000000000003/JOIN_LEAVE_WEBHOOK_TOKEN"),
    REPORTS("https://discord.com/api/webhooks/100000000000000004/REPORTS_WEBHOOK_TOKEN"),
    UPTIME("https://discord.com/api/webhooks/100000000000000005/UPTIME_WEBHOOK_TOKEN");

    private final String url;

    WebhookURL(String url) {
        this.url = url;
    }

}
