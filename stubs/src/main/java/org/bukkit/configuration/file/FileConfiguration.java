// Stand-in for Bukkit's FileConfiguration: a YAML tree read with snakeyaml and read by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private Map<?, ?> root = new LinkedHashMap<>();

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.readString(file.toPath()));
    }

    public void loadFromString(String yaml) throws InvalidConfigurationException {
        try {
            root = (Map<?, ?>) withStringKeys(Objects.requireNonNullElse(new Yaml().load(yaml), Map.of()));
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException(e);
        }
    }

    /** Keys such as 1 become "1". */
    private static Object withStringKeys(Object value) {
        if (!(value instanceof Map<?, ?> map)) return value;
        Map<String, Object> copy = new LinkedHashMap<>();
        map.forEach((key, child) -> copy.put(String.valueOf(key), withStringKeys(child)));
        return copy;
    }

    /** "" is the whole file; "a.b" is b under a. */
    private Object get(String path) {
        Object value = root;
        for (String key : path.isEmpty() ? new String[0] : path.split("\\.")) {
            value = value instanceof Map<?, ?> map ? map.get(key) : null;
        }
        return value;
    }

    public FileConfiguration getConfigurationSection(String path) {
        if (!(get(path) instanceof Map<?, ?> map)) return null;
        FileConfiguration section = new FileConfiguration();
        section.root = map;
        return section;
    }

    /**
     * deep is ignored in this stub: only top-level keys come back, unlike Bukkit, where true also
     * lists the keys of nested sections.
     */
    @SuppressWarnings("unchecked")
    public Set<String> getKeys(boolean deep) {
        return (Set<String>) root.keySet();
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path) {
        return get(path) instanceof Number number ? number.intValue() : 0;
    }

    public boolean getBoolean(String path) {
        return get(path) instanceof Boolean bool && bool;
    }

    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> values) {
            for (Object value : values) list.add(String.valueOf(value));
        }
        return list;
    }
}
