/*
 * Drives timed broadcasts: it reads settings and language texts from config.yml, builds
 * AutoMessage entries from messages.yml, and runs a repeating task that counts down and picks the
 * next entry. The choice uses pointer, the index last sent, either stepping in order or drawing a
 * random index other than the last one. reload re-reads config.yml, cancels the task, rebuilds the
 * entries and starts again.
 */
package de.zaltevia.automessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.clip.placeholderapi.PlaceholderAPI;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

public class AutomessageManager {

    private final Main main;
    private final boolean random;
    private final Map<String,String> messages;
    private List<AutoMessage> automessages;
    private final FileConfiguration config;
    private int time;
    private int count;
    private int pointer;
    private final Random r;
    private final boolean console;
    private final boolean showPrefix;
    private BukkitTask task;
    private final boolean placeHolderAPI;

    public AutomessageManager(Main main) {
        this.main=main;
        this.config=main.getConfig();
        this.random=config.getBoolean("random");
        this.console=config.getBoolean("console");
        this.time=config.getInt("time");
        this.showPrefix=config.getBoolean("showPrefix");
        // -1 means nothing sent yet, so sequential mode starts at index 0.
        this.pointer=-1;
        this.r=new Random();
        this.messages=new HashMap<>();
        String language=config.getString("language");
        // Each key under the section named by language becomes a text id such as noPermission;
        // this map is filled only here, so reload does not change it.
        for (String key : config.getConfigurationSection(language).getKeys(false)) {
            messages.put(key,config.getString(language+"."+key));
        }
        this.automessages=new ArrayList<>();
        loadMessages();
        placeHolderAPI = Bukkit.getPluginManager().getPlugin("PlaceholderAPI")!=null;
        if(!placeHolderAPI){
            Bukkit.getConsoleSender().sendMessage("§8[§2AutoMessage§8] §cPlaceholderAPI not found!");
        }
        start();
    }

    private void loadMessages() {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(new File(main.getDataFolder()+"//messages.yml"));
        for (String key : config.getConfigurationSection("").getKeys(false)) {
            AutoMessage autoMessage = new AutoMessage(key,config.getStringList(key+".messages"));
            // Both keys are needed; a permissionType that is not an exact enum constant name makes
            // valueOf throw, and the entry falls back to none with no permission stored.
            if(config.contains(key+".permissionType") && config.contains(key+".permission")){
                try {
                    autoMessage.setPermissionType(AutoMessage.PermissionType.valueOf(config.getString(key + ".permissionType")));
                    autoMessage.setPermission(config.getString(key+".permission"));
                } catch (Exception e){
                    autoMessage.setPermissionType(AutoMessage.PermissionType.none);
                }
            } else autoMessage.setPermissionType(AutoMessage.PermissionType.none);
            if(config.contains(key+".worlds")){
                autoMessage.setWorld(config.getStringList(key+".worlds"));
            }
            automessages.add(autoMessage);
        }
        Bukkit.getConsoleSender().sendMessage("§8[§2AutoMessage§8] §a"+automessages.size()+" messages loaded.");
    }

    private void start() {
        // The task runs every 20 ticks. With time 60, a broadcast comes on every 60th run.
        count=time;
        if(automessages.isEmpty()){
            Bukkit.getConsoleSender().sendMessage(getMessage("noMessages"));
            return;
        }
        task = Bukkit.getScheduler().runTaskTimer(Main.getPlugin(Main.class), new Runnable() {
            @Override
            public void run() {
                count--;
                if(count==0){
                    broadcastMessage();
                    count=time;
                }
            }
        },0,20);
    }

    public void reload() {
        try {
            // Loads into the same FileConfiguration object; on failure the trace is printed and
            // earlier values stay. Only time is re-read, other settings keep their startup values.
            config.load(new File(main.getDataFolder()+"//config.yml"));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InvalidConfigurationException e) {
            e.printStackTrace();
        }
        this.time=config.getInt("time");
        // Cancelling first keeps two timers from counting down and broadcasting at once.
        stop();
        automessages = new ArrayList<>();
        loadMessages();
        start();
    }

    private void stop() {
        if(task!=null){
            Bukkit.getScheduler().cancelTask(task.getTaskId());
        }
    }

    private void broadcastMessage() {

        int index;
        if(random && automessages.size()>1){
            while ((index = r.nextInt(automessages.size())) == pointer) ;
            pointer=index;
        } else {
            // With three entries pointer goes 0, 1, 2, then wraps to 0; a list shrunk by reload
            // wraps here too. One entry in random mode comes here, as the redraw loop could never
            // end.
            pointer++;
            if(pointer>=automessages.size()){
                pointer=0;
            }
        }

        broadcast(automessages.get(pointer));
    }

    private void broadcast(AutoMessage autoMessage) {

        String msg="";

        if(showPrefix) msg+= getDisplay("prefix");

        // The console copy gets the prefix but no placeholder replacement.
        if(isConsole()){
            for (String value : autoMessage.getList()) {
                Bukkit.getConsoleSender().sendMessage(msg+value);
            }
        }

        for(Player player : Bukkit.getOnlinePlayers()){
            // A player is skipped when the rule is hasPermission and they lack the permission, or
            // hasNotPermission and they have it; an empty world list means all worlds.
            if(autoMessage.getPermissionType()!=AutoMessage.PermissionType.none
                    && ((autoMessage.getPermissionType()==AutoMessage.PermissionType.hasPermission
                    && !player.hasPermission(autoMessage.getPermission()))
                    || (autoMessage.getPermissionType()==AutoMessage.PermissionType.hasNotPermission
                    && player.hasPermission(autoMessage.getPermission())))) continue;
            else if(!autoMessage.getWorlds().isEmpty()
                    && !autoMessage.getWorlds().contains(player.getWorld().getName().toLowerCase())) continue;

            for (String value : autoMessage.getList()) {
                // A line holding a JSON text start is sent as a tellraw command run from the
                // console, without prefix or placeholders.
                if(value.contains("{\"text\":")){
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(),"tellraw "+player.getName()+" "+value);
                } else
                    player.sendMessage(msg+replacePlaceholder(player,value));
            }
        }
    }

    public boolean isConsole() {
        return console;
    }

    private String replacePlaceholder(Player player, String message) {
        if(placeHolderAPI){
            return PlaceholderAPI.setPlaceholders(player, message);
        }
        return message;
    }

    public String getMessage(String path) {
        // A key missing from the map yields null, which string concatenation shows as the word
        // null.
        return ChatColor.translateAlternateColorCodes('&', messages.get("prefix")+ messages.get(path));
    }

    public String getDisplay(String path) {
        return ChatColor.translateAlternateColorCodes('&', messages.get(path));
    }
}
