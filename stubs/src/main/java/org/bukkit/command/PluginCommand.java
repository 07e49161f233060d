// Stand-in for Bukkit's PluginCommand: a command that a plug-in's plugin.yml declares.
package org.bukkit.command;

public class PluginCommand extends Command {

    public CommandExecutor executor;
    public TabCompleter completer;

    public PluginCommand(String usage) {
        super(usage);
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(TabCompleter completer) {
        this.completer = completer;
    }
}
