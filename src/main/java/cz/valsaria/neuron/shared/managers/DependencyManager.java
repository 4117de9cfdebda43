/*
 * Lists external plugins the platform can integrate with, each holding the plugin name to look up
 * and an update address that is null for TAB, KARHU and PLACEHOLDERAPI. init() must run before
 * isAvailable() means anything. On Spigot it first wires the TitleAPI singleton by reflection. It
 * then asks getVersion() for each constant and records those with a version in a shared static
 * list. getVersion() queries Core's platform compatibility layer, swaps the lookup name for
 * NuVotifier on Spigot and trims a leading v from the result.
 */
package cz.valsaria.neuron.shared.managers;

import cz.valsaria.neuron.shared.Core;
import org.objenesis.ObjenesisStd;
import cz.valsaria.neuron.shared.enums.PlatformType;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
public enum DependencyManager {

    TAB("TAB", null),
    VIAVERSION("ViaVersion", "https://api.github.com/repos/ViaVersion/ViaVersion/releases/latest"),
    VIABACKWARDS("ViaBackwards", "https://api.github.com/repos/ViaVersion/ViaBackwards/releases/latest"),
    VIAREWIND("ViaRewind", "https://api.github.com/repos/ViaVersion/ViaRewind/releases/latest"),
    LUCKPERMS("LuckPerms", "https://metadata.luckperms.net/data/all"),
    KARHU("KarhuAPI", null),
    PLACEHOLDERAPI("PlaceholderAPI", null),
    NUVOTIFIER("NuVotifier", "https://api.github.com/repos/NuVotifier/NuVotifier/releases/latest"),
    SKINS_RESTORER("SkinsRestorer", "https://api.github.com/repos/SkinsRestorer/SkinsRestorerX/releases/latest"),
    DECENT_HOLOGRAMS("DecentHolograms", "https://api.github.com/repos/DecentSoftware-eu/DecentHolograms/releases/latest"),
    /**
     * The trailing comma before the semicolon is legal in enum constant lists.
     */
    TCP_SHIELD("TCPShield", "https://api.github.com/repos/TCPShield/RealIP/releases/latest"),;

    private static final Logger LOGGER = LoggerFactory.getLogger(DependencyManager.class);
    /**
     * Filled only by init(); until then isAvailable() returns false for every constant.
     */
    private static final List<DependencyManager> dependencies = new ArrayList<>();
    private final String pluginName;
    private final String updateURL;

    public static void init() {
        if (Core.getPlatformType() == PlatformType.SPIGOT) {
            initializeTitleAPI();
        }

        for (final DependencyManager manager : values()) {

            // getVersion() queries the platform again on each call, so a found plugin is looked up
            // twice in this loop.
            if (manager.getVersion() == null) {
                LOGGER.warn("{} nebyl nalezen, podpora vypnuta.", manager.getPluginName());
                continue;
            }

            dependencies.add(manager);
            LOGGER.info("{} byl nalezen na verzi {}, podpora zapnuta.", manager.getPluginName(), manager.getVersion());
        }

    }

    private static void initializeTitleAPI() {

        try {
            // Resolved by name at runtime, so this module holds no compile-time reference to the
            // class.
            Class<?> titleAPIClass = Class.forName("cz.valsaria.neuron.spigot.api.titleapi.TitleAPI");
            // Objenesis creates the instance without running any constructor, so the fields set
            // below are its only initialisation.
            Object titleAPI = new ObjenesisStd().newInstance(titleAPIClass);
            Field instanceField = titleAPIClass.getDeclaredField("instance");
            instanceField.setAccessible(true);
            // The null target means "instance" is a static field; it receives the new object.
            instanceField.set(null, titleAPI);

            Class<?> apiClass = Class.forName("cz.valsaria.neuron.spigot.api.titleapi.InternalAPIMapping");
            Method apiCreateMethod = apiClass.getDeclaredMethod("create");
            apiCreateMethod.setAccessible(true);

            Field apiField = titleAPIClass.getDeclaredField("internalApi");
            apiField.setAccessible(true);

            // create is invoked as a static method, and its result goes into this instance's
            // internalApi field.
            apiField.set(titleAPI, apiCreateMethod.invoke(null));
        } catch (NoSuchFieldException | InvocationTargetException | ClassNotFoundException |
                 IllegalAccessException | NoSuchMethodException e) {
            // Reflection failures are printed, not rethrown, so init() goes on to the dependency
            // checks.
            e.printStackTrace();
        }
    }

    DependencyManager(String pluginName, String updateURL) {
        this.pluginName = pluginName;
        this.updateURL = updateURL;
    }

    public boolean isAvailable() {
        return dependencies.contains(this);
    }

    public String getVersion() {
        String plugin = getPluginName();

        // On Spigot the NuVotifier constant is looked up under the name "Votifier".
        if (this == DependencyManager.NUVOTIFIER && Core.getPlatformType() == PlatformType.SPIGOT) {
            plugin = "Votifier";
        }

        // With no compatibility layer every dependency reports no version, so init() marks all of
        // them missing.
        final String version = Core.getPlatformCompatibility() == null ? null : Core.getPlatformCompatibility().getPluginVersion(plugin);

        if (version == null) {
            return null;
        }

        // Drops one leading lowercase v only; other prefixes are kept.
        return version.startsWith("v") ? version.substring(1) : version;
    }

    public Path getPath() {
        // Relative to the working directory, e.g. LUCKPERMS gives plugins/LuckPerms.jar.
        return Path.of("plugins/" + getPluginName() + ".jar");
    }
}
