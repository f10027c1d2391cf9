package com.torneno.common.monitoring;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Base for beans that write a log entry on a fixed period: when the Spring context starts it runs
 * the subclass's runnable every period on one scheduled thread, while logging is enabled, and
 * stops when the context closes.
 */
public abstract class AbstractLogScheduler implements InitializingBean, DisposableBean {
  private static final Logger LOG = Logger.getLogger(AbstractLogScheduler.class);

  private ScheduledExecutorService executor;

  protected abstract Runnable getLoggingRunnable();

  protected abstract boolean isLoggingEnabled();

  protected abstract long getLogPeriodMs();

  @Override
  public void afterPropertiesSet() {
    // Both are read once here, so later changes to them have no effect; the enabled check runs on
    // every period.
    Runnable loggingRunnable = getLoggingRunnable();
    long periodMs = getLogPeriodMs();
    executor = Executors.newSingleThreadScheduledExecutor();
    // The first run comes one period after startup. One thread means runs never overlap; the
    // period must be above zero or this throws.
    executor.scheduleAtFixedRate(() -> {
      // A run that throws would cancel all later runs, so its failure is logged here instead.
      try {
        if (isLoggingEnabled()) {
          loggingRunnable.run();
        }
      } catch (RuntimeException e) {
        // Only RuntimeException is caught; an Error still ends the schedule.
        LOG.error("Scheduled logging run failed", e);
      }
    }, periodMs, periodMs, TimeUnit.MILLISECONDS);
  }

  /**
   * Cancels later runs and lets a run in progress finish, so nothing is logged once this returns.
   */
  @Override
  public void destroy() throws InterruptedException {
    executor.shutdown();
    executor.awaitTermination(1, TimeUnit.MINUTES);
  }
}
