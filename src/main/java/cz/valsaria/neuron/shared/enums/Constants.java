/*
 * Holds fixed server-wide values: display name, domain, icon address, administrator names, plugin
 * and anticheat names, and two theme colours.
 */
package cz.valsaria.neuron.shared.enums;

import java.awt.Color;
import java.util.List;

public class Constants {

    public static final String SERVER_NAME = "Example-Realm.example";
    public static final String SERVER_DOMAIN = "example-realm.example";
    public static final String SERVER_ICON = "https://i.imgur.com/Zrf2yQx.png";
    /**
     * List.of yields an immutable list, so callers cannot add or remove administrators.
     */
    public static final List<String> ADMINISTRATORS = List.of("AdminOne", "AdminTwo");
    public static final String PLUGIN_NAME = "Neuron";
    public static final String ANTICHEAT_NAME = "NeuronAC";
    /**
     * Color.decode parses the hex string into RGB components.
     */
    public static final Color COLOR_PRIMARY = Color.decode("#0BB6FF");
    public static final Color COLOR_SECONDARY = Color.decode("#AAAAAA");

}
