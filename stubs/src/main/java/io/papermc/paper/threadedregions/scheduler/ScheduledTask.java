// Stand-in for the Paper API.
package io.papermc.paper.threadedregions.scheduler;

public class ScheduledTask {
}
