// Stand-in for Bukkit's static API: hands each call to the stand-in server, which is also its
// plug-in manager and scheduler.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;

import standin.Server.Sender;
import standin.Server;

public final class Bukkit {

    private static Server server;

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Server getPluginManager() {
        return server;
    }

    public static Server getScheduler() {
        return server;
    }

    public static Sender getConsoleSender() {
        return server.console;
    }

    public static List<Sender> getOnlinePlayers() {
        return server.players;
    }

    public static void dispatchCommand(CommandSender sender, String line) {
        server.dispatchCommand(sender, line);
    }
}
