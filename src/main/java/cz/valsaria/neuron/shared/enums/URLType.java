/*
 * Builds site links from the WEB_HOME base plus a suffix, returned by get().
 */
package cz.valsaria.neuron.shared.enums;

public enum URLType {

    WEB_HOME("https://www.example-realm.example"),
    /**
     * WEB_HOME is declared and constructed first, so later constants can read it; a reference to a
     * later constant would not compile.
     */
    WEB_VOTE(WEB_HOME.get() + "/vote?nick="),
    WEB_LOGIN(WEB_HOME.get() + "/?login_token="),
    WEB_GDPR(WEB_HOME.get() + "/gdpr"),
    WEB_VIP(WEB_HOME.get() + "/store"),
    WEB_VIP_L(WEB_HOME.get() + "/store/limited"),
    INSTAGRAM(WEB_HOME.get() + "/instagram"),
    DISCORD(WEB_HOME.get() + "/discord");

    private final String url;

    URLType(String url) {
        this.url = url;
    }

    public String get() {
        return url;
    }
}
