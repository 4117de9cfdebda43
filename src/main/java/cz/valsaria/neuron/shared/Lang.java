/*
 * Loads translations from the MySQL language table into an in-memory map keyed by message id, then
 * resolves an id to text in a player's language. The player's language comes from the GamePlayer
 * that the platform compatibility layer returns, with czech as the default. The class also
 * converts between legacy section-sign codes and adventure Components. When the modern flag is
 * false, gradients are reduced to named colors and accents are stripped. Lookups work only after
 * init has filled the map, which Core.init does on non-JVM platforms.
 */
package cz.valsaria.neuron.shared;

import cz.valsaria.neuron.shared.adventure.MiniMessageExtended;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.legacy.LegacyFormat;
import org.apache.commons.lang3.StringUtils;
import cz.valsaria.neuron.shared.player.GamePlayer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.UUID;
import java.util.regex.Pattern;

import lombok.Getter;
import lombok.SneakyThrows;

public class Lang {
    /**
     * Writes section-sign codes, with hex colors in the repeated-character §x form, and turns URLs
     * in the text into clickable links.
     */
    public static final LegacyComponentSerializer SERIALIZER = LegacyComponentSerializer.legacySection().toBuilder()
            .hexColors()
            .useUnusualXRepeatedCharacterHexFormat()
            .extractUrls()
            .build();
    public static final String TRUE = "§2✔";
    public static final String FALSE = "§4✘";
    /**
     * A dark gray bold line of 35 ☰ characters.
     */
    public static final String SPOILER = "§8§l" + "☰".repeat(35);
    /**
     * The %s is filled in by getPrefix.
     */
    private static final String PREFIX = "<gradient:#e20000:#ac0000><bold>%s</bold></gradient> <#333333>» ";
    private static final String KICK_PREFIX = "<#1084fd>☠ <gradient:#1087fd:#0bb3ff><bold>EXAMPLE-NET SYSTEM</bold></gradient> <#0bb6ff>☠<newline>";
    public static final String DEFAULT_LANG = "czech";

    private @Getter final String id;
    private @Getter String english;
    private @Getter String czech;
    private @Getter String deutsch;

    private static @Getter final HashMap<String, Lang> langList = new HashMap<>();
    private static @Getter final HashMap<UUID, String> langPlayerCache = new HashMap<>();

    private Lang(String id, String english, String czech, String deutsch) {
        this.id = id;
        this.english = english;
        this.czech = czech;
        this.deutsch = deutsch;
    }

    public static void init() {
        // Clearing first makes a reload replace the map instead of merging into it. If the query
        // fails, the map is left empty and the error is only printed.
        langList.clear();

        try (Connection connection = Core.getMySQL().getConnection()) {
            try (PreparedStatement statement = connection.prepareStatement("SELECT * FROM language")) {
                try (ResultSet rs = statement.executeQuery()) {
                    while (rs.next()) {
                        // If two rows share an id, the later row overwrites the earlier one.
                        langList.put(
                                rs.getString("id"),
                                new Lang(
                                        rs.getString("id"),
                                        rs.getString("english"),
                                        rs.getString("czech"),
                                        rs.getString("deutsch")
                                )
                        );
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * An unknown id throws a checked Exception through SneakyThrows, although the method does not
     * declare it. The language name is lowercased, so "Deutsch" matches. For czech or deutsch, a
     * missing translation falls back to english, and english falls back to czech. Any other name
     * returns the czech text with no fallback, so it may be null. For example, ("x", "DEUTSCH")
     * with a null deutsch column returns the english text.
     */
    @SneakyThrows
    public static String getLang(String id, String lang) {
        if (!langList.containsKey(id))
            throw new Exception("Language ID '" + id + "' does not exist!");

        Lang l = langList.get(id);

        return switch (lang.toLowerCase()) {
            case "czech" -> l.getCzech() != null ? l.getCzech() : l.getEnglish();
            case "deutsch" -> l.getDeutsch() != null ? l.getDeutsch() : l.getEnglish();
            case "english" -> l.getEnglish() != null ? l.getEnglish() : l.getCzech();
            default -> l.getCzech();
        };
    }

    /**
     * Takes a player name. The Object overload below takes a platform player object instead, and
     * both defer to getPlayersLanguage.
     */
    public static String get(String id, String player) {
        return getLang(id, getPlayersLanguage(player));
    }

    public static String get(String id, Object player) {
        return getLang(id, getPlayersLanguage(player));
    }

    /**
     * Placeholders are numbered from 1: format("Hi %{1}, %{2}", "Bob", "5") gives "Hi Bob, 5".
     * Replacements run in order, so a value that contains "%{2}" is itself replaced by the next
     * pass.
     */
    public static String format(String string, String... placeholders) {
        for (int i = 0; i < placeholders.length; i++)
            string = string.replace("%{" + (i + 1) + "}", placeholders[i]);

        return string;
    }

    public static String getPrefix(String prefix) {
        return String.format(PREFIX, prefix);
    }

    public static String getKickPrefix() {
        return KICK_PREFIX;
    }

    public static String getPlayersLanguage(String player) {
        // Requires Core.init to have set a compatibility layer. An unknown player gets
        // DEFAULT_LANG.
        GamePlayer gamePlayer = Core.getPlatformCompatibility().getGamePlayer(player);
        return gamePlayer != null ? gamePlayer.getLanguage() : DEFAULT_LANG;
    }

    public static String getPlayersLanguage(Object player) {
        GamePlayer gamePlayer = Core.getPlatformCompatibility().getGamePlayer(player);
        return gamePlayer != null ? gamePlayer.getLanguage() : DEFAULT_LANG;
    }

    public static Component deserialize(String input) {
        return deserialize(input, true);
    }

    public static Component deserialize(String input, boolean modern) {
        // Each lowercase legacy code becomes a MiniMessage tag: colors become <color:name> and
        // decorations become tags such as <bold>. Codes with neither a color nor a decoration are
        // dropped. Uppercase codes such as §A do not match and stay in the text.
        input = Pattern.compile("§[0-9a-fk-orx]").matcher(input).replaceAll(matchResult -> {
            LegacyFormat format = LegacyComponentSerializer.parseChar(matchResult.group().charAt(1));
            if (format == null)
                return "";
            else if (format.color() != null)
                return "<color:" + format.color() + ">";
            else if (format.decoration() != null)
                return "<" + format.decoration() + ">";
            else
                return "";
        });
        if (!modern) {
            // Gradients are replaced by the nearest named color of their first stop
            input = Pattern.compile("<gradient:(#[0-9A-Fa-f]{6})(:#[0-9A-Fa-f]{6})*>").matcher(input).replaceAll(matchResult -> {
                String hex = matchResult.group(1);
                NamedTextColor downsampledColor = NamedTextColor.nearestTo(TextColor.fromHexString(hex));
                return "<color:" + downsampledColor + ">";
            });
            // Closing tags are swapped so they pair with the color tags inserted above.
            input = input.replace("</gradient>", "</color>");


            // Removes diacritics, so "čeština" becomes "cestina".
            input = StringUtils.stripAccents(input);
        }
        // The non-modern parser also reduces the custom color tags to named colors.
        return MiniMessageExtended.miniMessage(modern).deserialize(input);
    }

    public static String serialize(Component component) {
        return serialize(component, true);
    }

    public static String serialize(Component component, boolean modern) {
        // The output uses section-sign codes. Accents are stripped only for non-modern output.
        String result = SERIALIZER.serialize(component);
        if (!modern)
            result = StringUtils.stripAccents(result);
        return result;
    }
}
