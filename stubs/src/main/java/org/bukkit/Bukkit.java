// Stand-in for the Paper API: answered by the running stand-in server.
package org.bukkit;

import java.util.List;

import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import standin.StandInServer;

public final class Bukkit {
    public static StandInServer server;

    public static List<World> getWorlds() {
        return List.of(server.world);
    }

    public static GlobalRegionScheduler getGlobalRegionScheduler() {
        return server;
    }
}
