/*
 * Resolves a tag in two steps. has decides whether the name is a colour tag at all, and resolve
 * takes the colour from the tag name or, for the three alias names, from the first argument.
 * parseColor is the one place that turns text into a colour and both methods use it, so any name
 * that has accepts can also be parsed by resolve.
 */
package cz.valsaria.neuron.shared.adventure.tags;

import java.util.List;

import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.minimessage.Context;
import net.kyori.adventure.text.minimessage.ParsingException;
import net.kyori.adventure.text.minimessage.tag.Tag;
import net.kyori.adventure.text.minimessage.tag.resolver.ArgumentQueue;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves the colour tags: named colours, &lt;#rrggbb&gt; and &lt;color:...&gt; with its aliases
 * colour and c. When not modern, a hex colour becomes the nearest named colour, which older
 * clients can display.
 */
public class ColorTagResolverExtended implements TagResolver {

    private static final List<String> COLOR_TAGS = List.of("color", "colour", "c");

    private final boolean modern;

    public ColorTagResolverExtended(boolean modern) {
        this.modern = modern;
    }

    @Override
    public @Nullable Tag resolve(String name, ArgumentQueue arguments, Context ctx) throws ParsingException {
        // Null tells MiniMessage that this resolver does not handle the tag.
        if (!has(name)) return null;

        // For <red> or <#123456> the name is the colour. For <c:gold> it is the argument, and a
        // missing argument fails with the given message.
        String value = COLOR_TAGS.contains(name) ? arguments.popOr("A colour tag needs a colour, e.g. <color:red>").value() : name;
        TextColor color = parseColor(value);
        // Reached for <color:nope>: the alias name was accepted, so an unknown value is a parse
        // error rather than an unknown tag.
        if (color == null) throw ctx.newException("Unknown colour '" + value + "'", arguments);

        // When not modern, #ff5555 stays red (§c in the tests) and #123456 becomes dark aqua (§3).
        return Tag.styling(modern ? color : NamedTextColor.nearestTo(color));
    }

    @Override
    public boolean has(String name) {
        return COLOR_TAGS.contains(name) || parseColor(name) != null;
    }

    // Null when the value is neither a named colour nor a valid hex colour.
    private static @Nullable TextColor parseColor(String value) {
        return value.startsWith("#") ? TextColor.fromHexString(value) : NamedTextColor.NAMES.value(value);
    }
}
