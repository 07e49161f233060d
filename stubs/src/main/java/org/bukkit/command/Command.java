// Stand-in for Bukkit's Command: a command with the usage text that plugin.yml gives it.
package org.bukkit.command;

public class Command {

    public final String usage;

    public Command(String usage) {
        this.usage = usage;
    }
}
