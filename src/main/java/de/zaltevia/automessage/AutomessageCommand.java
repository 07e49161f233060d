/*
 * Handles the automessage command and its tab completion, both gated by the automessage.reload
 * permission; the only action is asking the manager to reload, then reporting back with its
 * configured texts.
 */
package de.zaltevia.automessage;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

public class AutomessageCommand implements CommandExecutor, TabCompleter {

    private final AutomessageManager automessageManager;

    public AutomessageCommand(AutomessageManager automessageManager) {
        this.automessageManager=automessageManager;
    }

    @Override
    public boolean onCommand(CommandSender commandSender, Command command, String s, String[] args) {

        if(commandSender.hasPermission("automessage.reload")){
            if(args.length==1){
                if(args[0].equalsIgnoreCase("reload")){
                    automessageManager.reload();
                    commandSender.sendMessage(automessageManager.getMessage("automessage-reload"));
                    return true;
                } else commandSender.sendMessage(automessageManager.getMessage("automessage-useage"));
            } else commandSender.sendMessage(automessageManager.getMessage("automessage-useage"));
        } else commandSender.sendMessage(automessageManager.getMessage("noPermission"));

        return false;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String s, String[] args) {

        List<String> list = new ArrayList<>();

        if(commandSender.hasPermission("automessage.reload")){
            if(args.length==1){
                list.add("reload");
            }
        }

        return list;
    }
}
