/*
 * Turns the text of the tagged component into small capitals. apply rewrites one component's
 * content, and convert maps each character through two aligned strings, or upper-cases everything
 * when modern is false.
 */
package cz.valsaria.neuron.shared.adventure.tags;

import java.util.List;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.minimessage.tag.Modifying;

/**
 * &lt;smallcaps&gt;text&lt;/smallcaps&gt; writes the letters inside as Unicode small capitals.
 * Older clients cannot display those, so when not modern the letters become plain capitals.
 */
public class SmallcapsTag implements Modifying {

    private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
    /**
     * Same order as LETTERS, so the letter at index i becomes the character at index i.
     */
    private static final String SMALL_CAPS = "ᴀʙᴄᴅᴇꜰɢʜɪᴊᴋʟᴍɴᴏᴘǫʀꜱᴛᴜᴠᴡxʏᴢ";

    private final boolean modern;

    public SmallcapsTag(boolean modern) {
        this.modern = modern;
    }

    @Override
    public Component apply(Component current, int depth) {
        // The parser appends the already handled children itself, so they are dropped here.
        if (current instanceof TextComponent text) {
            return text.content(convert(text.content())).children(List.of());
        }
        return current.children(List.of());
    }

    private String convert(String content) {
        if (!modern) return content.toUpperCase();

        StringBuilder builder = new StringBuilder(content.length());
        for (char c : content.toCharArray()) {
            // Lower-casing first lets H and h map alike. Characters not in LETTERS, such as ',',
            // '1' or accented letters, give -1 and stay as they are, so "Hello, quiz 1" becomes
            // "ʜᴇʟʟᴏ, ǫᴜɪᴢ 1".
            int index = LETTERS.indexOf(Character.toLowerCase(c));
            builder.append(index == -1 ? c : SMALL_CAPS.charAt(index));
        }
        return builder.toString();
    }
}
