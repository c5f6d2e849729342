// Stand-in for the Paper API.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

public interface GlobalRegionScheduler {
    void runAtFixedRate(Object plugin, Consumer<ScheduledTask> task, long delayTicks, long periodTicks);
}
