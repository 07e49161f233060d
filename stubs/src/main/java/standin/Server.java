// The plainest stand-in for a Bukkit server: loads plug-ins by their plugin.yml, runs repeating
// tasks by ticks, dispatches commands and keeps online players. Its main is a console on stdin.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

public class Server {

    public final Sender console = new Sender("CONSOLE", null, null);
    public final List<Sender> players = new ArrayList<>();
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<BukkitTask> tasks = new ArrayList<>();
    private final File pluginsFolder;
    private long tick;
    private int lastTaskId;

    public Server(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
        Bukkit.setServer(this);
    }

    /** Loads a plug-in jar or classes folder. */
    public void load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description = new PluginDescriptionFile();
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description.loadFromString(new String(in.readAllBytes(), "UTF-8"));
        }
        String name = description.getString("name");
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getConstructor().newInstance();
        plugin.init(description, new File(pluginsFolder, name), loader);
        plugins.put(name, plugin);
    }

    public void enable() {
        plugins.values().forEach(JavaPlugin::onEnable);
    }

    public JavaPlugin getPlugin(String name) {
        return plugins.get(name);
    }

    /** A delay of 0 runs the task on the next tick. */
    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask timer = new BukkitTask(++lastTaskId, task, tick + Math.max(delay, 1), period);
        tasks.add(timer);
        return timer;
    }

    public void cancelTask(int id) {
        tasks.removeIf(task -> task.getTaskId() == id);
    }

    public void tick() {
        tick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (tick >= task.first() && (tick - task.first()) % task.period() == 0) task.task().run();
        }
    }

    public Sender join(String name, String world, String... permissions) {
        Sender player = new Sender(name, world, Set.of(permissions));
        players.add(player);
        return player;
    }

    private Sender player(String name) {
        return players.stream().filter(player -> player.getName().equals(name)).findAny().get();
    }

    private PluginCommand command(String label) {
        return plugins.values().stream().map(plugin -> plugin.getCommand(label)).filter(c -> c != null).findAny().orElse(null);
    }

    public void dispatchCommand(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = command(words[0]);
        // tellraw here hands the raw JSON text to the named player unparsed; the game's tellraw
        // renders it as chat components and also takes selectors.
        if (words[0].equals("tellraw")) {
            player(words[1]).sendMessage(line.split(" ", 3)[2]);
        } else if (command == null) {
            sender.sendMessage("Unknown command.");
        } else if (!command.executor.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage(command.usage.replace("<command>", words[0]));
        }
    }

    public List<String> tab(CommandSender sender, String line) {
        String[] words = line.split(" ", -1);
        PluginCommand command = command(words[0]);
        return command == null ? List.of() : command.completer.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public void run(Sender sender, String line) {
        String[] words = line.split(" ");
        if (words[0].equals("join")) {
            join(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
        } else if (words[0].equals("as")) {
            run(player(words[1]), line.split(" ", 3)[2]);
        } else if (words[0].equals("tab")) {
            System.out.println(tab(sender, line.substring(4)));
        } else {
            dispatchCommand(sender, line);
        }
    }

    /** Runs 20 ticks a second, and the lines of stdin between them, until the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        for (String arg : args) server.load(new File(arg));
        server.enable();
        LinkedBlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(line -> lines.add(Optional.of(line)));
            lines.add(Optional.empty());
        }).start();
        while (true) {
            server.tick();
            for (Optional<String> line; (line = lines.poll()) != null; ) {
                if (line.isEmpty()) return;
                server.run(server.console, line.get());
            }
            Thread.sleep(50);
        }
    }

    /** A player, or the console (no world, every permission); prints and keeps each line it gets. */
    public static class Sender implements Player {

        public final List<String> received = new ArrayList<>();
        private final String name;
        private final String world;
        private final Set<String> permissions;

        Sender(String name, String world, Set<String> permissions) {
            this.name = name;
            this.world = world;
            this.permissions = permissions;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public World getWorld() {
            return () -> world;
        }

        @Override
        public boolean hasPermission(String permission) {
            return permissions == null || permissions.contains(permission);
        }

        @Override
        public void sendMessage(String message) {
            received.add(message);
            System.out.println(world == null ? message : "[" + name + "] " + message);
        }
    }
}
