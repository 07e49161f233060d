/*
 * Holds one broadcast entry read from messages.yml: its key, its chat lines with '&' colour codes
 * already translated, the worlds it is limited to, and a permission rule that decides which
 * players receive it.
 */
package de.zaltevia.automessage;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;

public class AutoMessage {

    private final String name;
    private final List<String> list;
    private final List<String> worlds;
    private PermissionType permissionType;
    private String permission;

    /**
     * The given lines are copied, not kept, and each is converted once here, so broadcasting needs
     * no further colour handling.
     */
    public AutoMessage(String name, List<String> list) {
        this.name= name;
        this.list=new ArrayList<>();
        this.worlds=new ArrayList<>();
        this.permissionType=null;
        this.permission=null;
        for (String s : list) {
            this.list.add(ChatColor.translateAlternateColorCodes('&',s));
        }
    }

    public String getName() {
        return name;
    }

    public List<String> getList() {
        return list;
    }

    public List<String> getWorlds() {
        return worlds;
    }

    /**
     * Adds rather than replaces; names are lowercased so the manager can match them against a
     * lowercased player world name.
     */
    public void setWorld(List<String> worlds) {
        for (String world : worlds) {
            this.worlds.add(world.toLowerCase());
        }
    }

    public PermissionType getPermissionType() {
        return permissionType;
    }

    public void setPermissionType(PermissionType permissionType) {
        this.permissionType = permissionType;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public enum PermissionType {
        none,
        hasPermission,
        hasNotPermission
    }
}
