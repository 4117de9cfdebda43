/*
 * Reads the prefix name from the tag's first argument, looks its text up in Lang and inserts it as
 * parsed by the calling context.
 */
package cz.valsaria.neuron.shared.adventure.tags;

import cz.valsaria.neuron.shared.Lang;

import java.util.function.BiFunction;

import net.kyori.adventure.text.minimessage.Context;
import net.kyori.adventure.text.minimessage.tag.Tag;
import net.kyori.adventure.text.minimessage.tag.resolver.ArgumentQueue;

/**
 * &lt;prefix:Name&gt; inserts Lang.getPrefix("Name"), parsed by the same MiniMessage, so its tags
 * follow the same modern flag as the rest of the text.
 */
public class PrefixTag implements BiFunction<ArgumentQueue, Context, Tag> {

    @Override
    public Tag apply(ArgumentQueue arguments, Context context) {
        String name = arguments.popOr("The prefix tag needs a name, e.g. <prefix:Party>").value();
        // The tag is self-closing, so the prefix needs no closing tag and its styles end before
        // the text that follows.
        return Tag.selfClosingInserting(context.deserialize(Lang.getPrefix(name)));
    }
}
