package com.sytatix.util;

import com.sytatix.util.config.ConfigurationProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A set of thread pools.
 */
public class ThreadPools extends ConfigurationProperties
{
   private static class ThreadPoolsHolder
   {
      private static final ThreadPools threadPools = new ThreadPools();
   }

   /**
    * Return the one and only instance of this class.
    * 
    * @return the one and only instance of this class
    */
   public static ThreadPools getInstance()
   {
      return ThreadPoolsHolder.threadPools;
   }

   /**
    * A ThreadFactory creating non-daemon, normal priority threads in the current thread group, named after the pool
    * they belong to.
    */
   private static final class CustomThreadFactory implements ThreadFactory
   {
      private final ThreadGroup group;
      private final AtomicInteger threadNumber = new AtomicInteger(1);
      private final String namePrefix;

      private CustomThreadFactory(final String poolName)
      {
         final SecurityManager s = System.getSecurityManager();
         group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
         namePrefix = poolName + "-thread-";
      }

      @Override
      public Thread newThread(final Runnable r)
      {
         final Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
         if (t.isDaemon())
         {
            t.setDaemon(false);
         }
         if (t.getPriority() != Thread.NORM_PRIORITY)
         {
            t.setPriority(Thread.NORM_PRIORITY);
         }
         return t;
      }
   }

   private static final String THREAD_POOLS_PROPERTIES_RESOURCE = "/threadpools.properties";
   /** The timeout for pool termination when shutting down threads, defaults to 100 ms (milliseconds). */
   private long poolTimeoutMs = 100L;

   private final ConcurrentMap<String, ExecutorService> threadPools =
      new ConcurrentHashMap<String, ExecutorService>(4);

   private ThreadPools()
   {
   }

   public int getNumberOfThreadPools()
   {
      return threadPools.size();
   }

   public String[] getThreadPoolNames()
   {
      final List<String> list = new ArrayList<String>(threadPools.keySet());
      return list.toArray(new String[list.size()]);
   }

   public long getPoolTimeoutMs()
   {
      return poolTimeoutMs;
   }

   public void setPoolTimeoutMs(final long poolTimeoutMs)
   {
      this.poolTimeoutMs = poolTimeoutMs;
   }

   @Override
   protected String[] getPropertyResources()
   {
      return new String[] {THREAD_POOLS_PROPERTIES_RESOURCE};
   }

   /**
    * Reloads the properties to the values defined in the properties file.
    */
   public void restoreProperties()
   {
      loadConfiguration(this);
   }

   /**
    * Return an ExecutorService for the given thread pool name. Will reuse an existing ThreadPool or create a new one.
    * Threads are named after the pool to make debugging easier.
    * 
    * @param threadPoolName The name of the pool.
    * @param keepAliveTime The keep alive time in unit, 0 means keep the default keep alive time.
    * @param unit The time unit for keepAliveTime.
    * @return A ThreadPool ExecutorService. This executorService is reused for other requests with the same name
    */
   public ExecutorService getExecutorService(final String threadPoolName, final long keepAliveTime,
         final TimeUnit unit)
   {
      ExecutorService pool = threadPools.get(threadPoolName);
      if (pool == null)
      {
         final ThreadFactory tf = new CustomThreadFactory(threadPoolName);
         pool = Executors.newCachedThreadPool(tf);

         if (keepAliveTime != 0L)
         {
            if (pool instanceof ThreadPoolExecutor)
            {
               ((ThreadPoolExecutor) pool).setKeepAliveTime(keepAliveTime, unit);
            }
         }

         final ExecutorService prev = threadPools.putIfAbsent(threadPoolName, pool);
         if (prev != null)
         {
            // Another thread registered a pool first; shut down the one created here.
            shutdownAndAwaitTermination(pool, poolTimeoutMs);
            pool = prev;
         }
      }

      return pool;
   }

   /**
    * Return an ExecutorService for the given thread pool name. Will reuse an existing ThreadPool or create a new one.
    * Threads are named after the pool to make debugging easier.
    * 
    * @param threadPoolName The name of the pool.
    * @param keepAliveTimeInSeconds The keep alive time in seconds, 0 means keep the default keep alive time.
    * @return A ThreadPool ExecutorService. This executorService is reused for other requests with the same name
    */
   public ExecutorService getExecutorService(final String threadPoolName, final long keepAliveTimeInSeconds)
   {
      return getExecutorService(threadPoolName, keepAliveTimeInSeconds, TimeUnit.SECONDS);
   }

   /**
    * Shut down the threads. Call this method at shutdown time to make sure that worker threads are properly
    * terminated.
    * 
    * @param timeout The maximal time to wait for this shutdown to complete (in unit.)
    * @param unit The time unit for timeout.
    * @return The number of thread pools that were shut down.
    */
   public int shutdown(final long timeout, final TimeUnit unit)
   {
      int threadPoolsShutdown = 0;

      final int initialPoolSize = threadPools.size();
      if (initialPoolSize == 0)
      {
         return threadPoolsShutdown;
      }

      final long startTimeNanos = System.nanoTime();
      final long endTimeNanos = startTimeNanos + unit.toNanos(timeout);

      final Log log = LogFactory.getLog(ThreadPools.class);

      try
      {
         for (String key : threadPools.keySet())
         {
            ExecutorService es = threadPools.get(key);
            if (es != null)
            {
               es.shutdown(); // Disable new tasks from being submitted
            }
         }

         // Wait a while for existing tasks to terminate
         try
         {
            for (String key : threadPools.keySet())
            {
               ExecutorService es = threadPools.get(key);
               if (es != null)
               {
                  final long remainingNanos = endTimeNanos - System.nanoTime();
                  if (remainingNanos <= 0L || !es.awaitTermination(remainingNanos, TimeUnit.NANOSECONDS))
                  {
                     es.shutdownNow(); // Cancel currently executing tasks
                  }
                  threadPools.remove(key);
               }
            }
         }
         catch (InterruptedException ie)
         {
            // (Re-)Cancel if current thread also interrupted
            for (String key : threadPools.keySet())
            {
               ExecutorService es = threadPools.get(key);
               if (es != null)
               {
                  es.shutdownNow();
                  threadPools.remove(key, es);
               }
               Thread.currentThread().interrupt();
            }
         }
      }
      catch (final RuntimeException e)
      {
         log.warn("Thread pool shutdown failed", e);
      }
      catch (final Error e)
      {
         log.fatal("Thread pool shutdown failed", e);
      }
      finally
      {
         threadPoolsShutdown = initialPoolSize - threadPools.size();
         if (log.isInfoEnabled())
         {
            log.info("Shut down " + threadPoolsShutdown + " (of " + initialPoolSize + ") thread pools");
         }
      }

      return threadPoolsShutdown;
   }

   /**
    * Method to remove an ExecutorService from the managed threadPools, and properly shut it down. This is an attempt to
    * make sure as many threads as possible are properly terminated. The pool timeout is used to wait for the pool to
    * terminate.
    * 
    * @param threadPoolName The key.
    * @param executorService The executor service to be shut down.
    */
   public void shutdownExecutorService(final String threadPoolName, final ExecutorService executorService)
   {
      if (threadPools.remove(threadPoolName, executorService))
      {
         shutdownAndAwaitTermination(executorService, poolTimeoutMs);
      }
   }

   private static void shutdownAndAwaitTermination(final ExecutorService pool, final long timeoutMs)
   {
      pool.shutdown(); // Disable new tasks from being submitted
      try
      {
         // Wait a while for existing tasks to terminate
         if (!pool.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS))
         {
            pool.shutdownNow(); // Cancel currently executing tasks

            // Wait a while for tasks to respond to being cancelled
            if (!pool.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS))
            {
               LogFactory.getLog(ThreadPools.class).warn("Pool did not terminate within " + timeoutMs + " ms.");
            }
         }
      }
      catch (final InterruptedException ie)
      {
         // (Re-)Cancel if current thread also interrupted
         pool.shutdownNow();
         // Preserve interrupt status
         Thread.currentThread().interrupt();
      }
   }
   
   public static void main(String[] args) {

	}
}
