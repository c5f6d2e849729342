// Stand-in for the Paper API.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;

public interface EntityScheduler {
    ScheduledTask run(Object plugin, Consumer<ScheduledTask> task, Runnable retired);
}
