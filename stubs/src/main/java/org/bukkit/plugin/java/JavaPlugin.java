// Stand-in for Bukkit's JavaPlugin: the base of a plug-in that the stand-in server loads.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {

    private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private PluginDescriptionFile description;
    private File dataFolder;
    private URLClassLoader loader;
    private FileConfiguration config;

    public void init(PluginDescriptionFile description, File dataFolder, URLClassLoader loader) {
        this.description = description;
        this.dataFolder = dataFolder;
        this.loader = loader;
        plugins.put(getClass(), this);
    }

    public void onEnable() {
    }

    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        return type.cast(plugins.get(type));
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    /** Null unless plugin.yml declares the command. */
    public PluginCommand getCommand(String name) {
        String path = "commands." + name;
        return description.contains(path) ? commands.computeIfAbsent(name, n -> new PluginCommand(description.getString(path + ".usage"))) : null;
    }

    /** From the plug-in's own jar or classes folder. */
    public InputStream getResource(String name) throws IOException {
        return loader.findResource(name).openStream();
    }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        try (InputStream in = getResource("config.yml")) {
            dataFolder.mkdirs();
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The same object on every call; load refreshes it in place. */
    public FileConfiguration getConfig() {
        // Unlike Bukkit, which adds the bundled config.yml as defaults, this stub reads only the
        // data-folder file, so a missing key gives null, 0 or false.
        if (config == null) config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        return config;
    }
}
