/*
 * Builds a MiniMessage parser with the standard tags plus primary and secondary color tags, whose
 * colors come from Constants, prefix and smallcaps tags, and an extended color resolver. When
 * modern is false, primary and secondary are reduced to their nearest named colors, and the flag
 * is passed on to the smallcaps and color resolvers. Every call builds a new parser.
 */
package cz.valsaria.neuron.shared.adventure;

import cz.valsaria.neuron.shared.adventure.tags.ColorTagResolverExtended;
import cz.valsaria.neuron.shared.adventure.tags.PrefixTag;
import cz.valsaria.neuron.shared.adventure.tags.SmallcapsTag;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.minimessage.tag.Tag;
import net.kyori.adventure.text.minimessage.tag.resolver.TagResolver;
import cz.valsaria.neuron.shared.enums.Constants;

public class MiniMessageExtended {
    public static MiniMessage miniMessage(boolean modern) {
        TextColor primary = TextColor.color(Constants.COLOR_PRIMARY.getRGB());
        TextColor secondary = TextColor.color(Constants.COLOR_SECONDARY.getRGB());
        return MiniMessage.builder()
                .tags(TagResolver.resolver(
                        TagResolver.standard(),
                        TagResolver.resolver("primary", Tag.styling(modern ? primary : NamedTextColor.nearestTo(primary))),
                        TagResolver.resolver("secondary", Tag.styling(modern ? secondary : NamedTextColor.nearestTo(secondary))),
                        TagResolver.resolver("prefix", new PrefixTag()),
                        TagResolver.resolver("smallcaps", new SmallcapsTag(modern)),
                        new ColorTagResolverExtended(modern)
                ))
                .build();
    }
}
