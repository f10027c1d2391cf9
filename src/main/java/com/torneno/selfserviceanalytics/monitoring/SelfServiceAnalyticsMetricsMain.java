package com.torneno.selfserviceanalytics.monitoring;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the module as a program: opens the Spring context, whose scheduler then logs a row each
 * period until the process is stopped, and closes the context on shutdown.
 */
public final class SelfServiceAnalyticsMetricsMain {

  private SelfServiceAnalyticsMetricsMain() {}

  public static void main(String[] args) {
    // main returns at once; the scheduler's non-daemon thread keeps the JVM alive, and the hook
    // closes the context at exit.
    new AnnotationConfigApplicationContext(SelfServiceAnalyticsMetricsSpringConfig.class).registerShutdownHook();
  }
}
