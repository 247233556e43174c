package com.tencent.android.tpush.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the push SDK's tasks one after another on a worker thread.
 */
public class TaskExecutor
{
  private static final TaskExecutor instance = new TaskExecutor();

  /**
   * A single thread runs tasks in submit order. A task that throws does not stop the tasks after
   * it.
   */
  private final ExecutorService executor = Executors.newSingleThreadExecutor();

  public static TaskExecutor getInstance()
  {
    return instance;
  }

  public void submit(Runnable task)
  {
    executor.submit(task);
  }
}
