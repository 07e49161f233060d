// Stand-in for Bukkit's PluginDescriptionFile: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class PluginDescriptionFile extends YamlConfiguration {

    public String getVersion() {
        return getString("version");
    }

    /**
     * Reads only author here; Bukkit also adds the authors list.
     */
    public List<String> getAuthors() {
        return contains("author") ? List.of(getString("author")) : List.of();
    }
}
