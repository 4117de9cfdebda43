/*
 * Loads credentials.json from the classpath once, caches it as a JsonObject, and answers
 * dot-separated lookups from it as strings or ints.
 */
package cz.valsaria.neuron.shared.database;

import com.google.common.io.Resources;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import cz.valsaria.neuron.shared.Core;

import java.nio.charset.StandardCharsets;

import lombok.SneakyThrows;

public class DatabaseCredentials {

    private static JsonObject credentials;

    @SneakyThrows
    public static JsonObject getCredentials() {
        // Loaded lazily on first call; IO failures escape unchecked because of SneakyThrows.
        if (credentials == null) {
            String file = Resources.toString(DatabaseCredentials.class.getResource("/credentials.json"), StandardCharsets.UTF_8);
            credentials = Core.getGson().fromJson(file, JsonObject.class);
        }
        return credentials;
    }

    /**
     * A missing path makes getByPath return null, so this throws NullPointerException; the same
     * holds for getInt.
     */
    public static String getString(String path) {
        return getByPath(path).getAsString();
    }

    public static int getInt(String path) {
        return getByPath(path).getAsInt();
    }

    // Walks the dot-separated path and returns the first primitive reached
    private static JsonElement getByPath(String path) {
        JsonObject object = getCredentials();

        // For example "redis.port" gives ["redis", "port"]: the first part descends into the
        // object, the second returns the primitive.
        String[] parts = path.split("\\.");

        for (final String s : parts) {
            JsonElement element = object.get(s);

            if (element == null) {
                return null;
            }

            if (element.isJsonPrimitive()) {
                return element;
            }

            // An array or JSON null here makes getAsJsonObject throw IllegalStateException.
            object = element.getAsJsonObject();
        }
        // Reached when the path ends on an object rather than a primitive.
        return null;
    }

}
