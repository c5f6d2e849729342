// Stand-in for the Paper API.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;

public class FileConfiguration extends LinkedHashMap<String, Object> {
    public long getLong(String path, long def) {
        return get(path) instanceof Number n ? n.longValue() : def;
    }

    /**
     * Stores null; Bukkit removes the key.
     */
    public void set(String path, Object value) {
        put(path, value);
    }
}
