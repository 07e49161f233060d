// Stand-in for Bukkit's BukkitTask: runs from tick first on, every period ticks.
package org.bukkit.scheduler;

public record BukkitTask(int id, Runnable task, long first, long period) {

    public int getTaskId() {
        return id;
    }
}
