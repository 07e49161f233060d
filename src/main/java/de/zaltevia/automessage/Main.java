/*
 * Starts the plugin: it makes sure config.yml and messages.yml exist in the data folder, then
 * builds the manager, which starts broadcasting at once, and registers the automessage command
 * against it.
 */
package de.zaltevia.automessage;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

    @Override
    public void onEnable() {
        super.onEnable();
        saveDefaultConfig();
        // Must run before the manager is built, since its constructor reads this file; an existing
        // file is never overwritten.
        File file = new File(getDataFolder()+"//messages.yml");
        if(!file.exists()){
            try (InputStream in = getResource("messages.yml")) {
                Files.copy(in,
                        file.toPath());
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // The same manager instance backs the command, so reload acts on the running timer.
        AutomessageManager automessageManager = new AutomessageManager(this);
        Bukkit.getConsoleSender().sendMessage("§8[§2AutoMessage§8] §bVersion "+getDescription().getVersion()
                +" von " + getDescription().getAuthors().get(0) + " wurde geladen.");
        loadCommands(automessageManager);
    }

    private void loadCommands(AutomessageManager automessageManager) {
        AutomessageCommand automessageCommand = new AutomessageCommand(automessageManager);
        getCommand("automessage").setExecutor(automessageCommand);
        getCommand("automessage").setTabCompleter(automessageCommand);
    }
}
