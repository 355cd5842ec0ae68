package com.sytatix.util;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.Exchanger;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <pre>
 * An efficient OutputStream implementation that allows one to interrupt a thread blocked
 * in {@link #write(byte[], int, int)} and {@link #write(int)} and throw an
 * {@link InterruptedIOException} when these methods are called.  A use case is when one
 * has several tasks which stream output over the same {@link Socket} and one
 * of them fails with an exception.  In this situation one may want to interrupt
 * the other tasks using the {@link Socket} and invalidate it since no predictable
 * data placement can be expected.  Another use case is when the receiver is not
 * consuming the data even though {@link Socket#isClosed()} returns {@code false}.
 *
 * The {@link #main(String[])} method transfers one or more files through a single
 * socket using this class.
 * </pre>
 */
public final class InterruptibleOutputStream extends OutputStream {
  /**
   * In milliseconds, so the default is 30 s.
   */
  public static final long DEFAULT_TIMEOUT = 30*1000;
  public static final int DEFAULT_SIZE = 4096;
  
  private static final String DESTINATION_NOT_AVAILABLE =
      "Destination {0} not available";
  private static final String WRITE_INTERRUPTED = "Write to {0} interrupted or timed out";
  private static final String CLOSING = "Closing connection {0}";
  private static final String CLOSED = "Closed connection {0}";
  protected static final String CLOSED_CONNECTION = "Closed connection";
  
  /**
   * Only an InterruptedIOException carries a bytesTransferred field; other exceptions pass through
   * unchanged.
   */
  private static void updateBytesTransferred(final IOException ioException, final int bytesTransferred) {
    if (ioException instanceof InterruptedIOException) {
      ((InterruptedIOException)ioException).bytesTransferred = bytesTransferred;
    }
  }

  public static interface DestinationMonitor {
    /**
     * @return true if the destination is available (e.g. a
     * {@link Socket#isClosed()} returns false.
     */
    boolean isAvailable();
  
    /**
     * @return an id to identify this destination; e.g. using a socket monitor
     *         this ID might contain the destination IP address.
     */
    String getDestinationId();
  }

  public static final class SocketDestinationMonitor implements DestinationMonitor {
    private final Socket socket;
    private final String destinationId;
    
    public SocketDestinationMonitor(final Socket socket,
                                    final SocketAddress endpoint) {
      if (socket == null) {
        throw new IllegalArgumentException("Socket cannot be null");
      }
      if (endpoint == null) {
        throw new IllegalArgumentException("SocketAddress cannot be null");
      }
      this.socket = socket;
      String text = endpoint.toString();
      // 01234567890123456 
      // /10.131.224.21:17
      final int slashIndex = text.lastIndexOf('/');
      // Text up to the last slash is dropped only when that slash lies beyond index 16; otherwise
      // the whole endpoint text is kept.
      if (slashIndex > 16) {
        text = text.substring(slashIndex+1);
      }
      // The local port is appended so that several connections to one endpoint get distinct ids.
      // equals and hashCode depend on this id.
      this.destinationId = text+"-"+socket.getLocalPort();;
    }

    @Override
    public boolean isAvailable() {
      return !socket.isClosed() && !socket.isInputShutdown() && !socket.isOutputShutdown();
    }

    @Override
    public String getDestinationId() {
      return this.destinationId;
    }
    
    @Override
    public boolean equals(final Object object) {
      boolean equal = this == object;
      if (!equal) {
        // Equality is by id against any DestinationMonitor, so a monitor of another class with the
        // same id is equal. hashCode uses the same id.
        equal = object instanceof DestinationMonitor;
        if (equal) {
          final DestinationMonitor other = (DestinationMonitor)object;
          equal = getDestinationId().equals(other.getDestinationId());
        }
      }
      return equal;
    }
    
    @Override
    public int hashCode() {
      return getDestinationId().hashCode();
    }
  }

  public static final class AlwaysOkayDestination implements DestinationMonitor {
    @Override
    public boolean isAvailable() {
      return true;
    }

    @Override
    public String getDestinationId() {
      return "AlwaysAvailable";
    }
  }

  public static final class UnavailableDestination implements DestinationMonitor {
    @Override
    public boolean isAvailable() {
      return false;
    }

    @Override
    public String getDestinationId() {
      return "NotConnected";
    }
  }

  private static final class InterruptibleLock extends ReentrantLock {
    private static final long serialVersionUID = 1L;
    public void interruptBlockedThreads(final Log logger) {
      if (hasQueuedThreads()) {
        final Collection<Thread> threads = getQueuedThreads();
        for (Thread thread: threads) {
          thread.interrupt();
        }
        if (logger.isInfoEnabled()) {
          logger.info("Interrupted "+threads.size()+" threads: "+threads);
        }
      }
    }
  }

  private static final class RequestInfo {
    private final StackTraceElement [] callerStack;
    private final long threadId;
    private final String threadName;
    private Throwable throwable;
    private long durationNanos;
    /**
     * The caller's stack is captured when the request starts and is reported only if the
     * OutStreamer later idles for a full timeout period. A throwable, when set, replaces the
     * duration in result().
     */
    public RequestInfo(final Thread thread) {
      this.threadId=thread.getId();
      this.threadName=thread.getName();
      this.callerStack = thread.getStackTrace();
    }
    
    public String result() {
      final String suffix =
          ", threadName = "+threadName+
          ", threadId = "+threadId+", caller =\n"+
          ExceptionUtil.stackTraceElementsToString("\t", callerStack);
      return (throwable == null ? (", duration = "+durationNanos+" ns") :
        (", throwable = "+throwable))+suffix;
    }
  }
  
  private static final class OutStreamer implements Runnable {
    private final Log logger;
    private final DestinationMonitor destMonitor;
    private final OutputStream destination;
    private final Exchanger<ByteBuffer> exchanger;
    private final long timeoutNanos;
    private final AtomicReference<IOException> ioExceptionRef = new AtomicReference<>(null);
    private final InterruptibleLock [] interruptibleLocks = {
        new InterruptibleLock(),
        new InterruptibleLock(), };
    private final Lock inputLock = interruptibleLocks[0];
    private final Lock flushLock = interruptibleLocks[1];
    /**
     * The condition belongs to flushLock, not to the writers' inputLock, so both awaiting and
     * signalling it require holding flushLock, and a flush completes while writers wait for
     * inputLock.
     */
    private final Condition flushedCondition = flushLock.newCondition();
    private final AtomicInteger writeRequestLen = new AtomicInteger(0);
    private final AtomicInteger inProcessBytesCount = new AtomicInteger(0);
    private final AtomicBoolean closing = new AtomicBoolean(false);
    private final AtomicReference<Thread> mainThreadRef = new AtomicReference<>(null);
    private final ByteBuffer initBuffer;
    private final AtomicReference<RequestInfo> requestInfo = new AtomicReference<>();

    public OutStreamer(final Log logger,
                       final Exchanger<ByteBuffer> exchanger,
                       final OutputStream destination,
                       final int bufferSize, final long timeoutNanos,
                       final DestinationMonitor destMonitor) {
      this.logger = logger;
      this.exchanger = exchanger;
      this.destination = destination;
      this.timeoutNanos = timeoutNanos;
      this.destMonitor = destMonitor;
      this.initBuffer = ByteBuffer.allocate(bufferSize);
    }
    
    public void setAndGetCallerStack(final Thread thread) {
      requestInfo.set(
          thread == null ? null : new RequestInfo(thread));
    }
    
    public void setThrowable(Throwable e) {
      final RequestInfo ri = requestInfo.get();
      if (ri != null) {
        ri.throwable = e;
      }
    }
    
    public void setDuration(final long durationNanos) {
      final RequestInfo ri = requestInfo.get();
      if (ri != null) {
        ri.durationNanos = durationNanos;
      }
    }

    private String destinationMessage(final String message) {
      return destMonitor != null && message.contains("{0}") ?
          MessageFormat.format(message, destMonitor.getDestinationId()) : message;
    }

    /**
     * @return true if thread is closing or closed.
     */
    public AtomicBoolean getClosing() {
      return closing;
    }
    
    /**
     * @return number of bytes in process.
     */
    public int getInProcessBytesCount() {
      return inProcessBytesCount.get();
    }
    
    /**
     * @return the number of bytes of the main processing thread, as
     * requested in the call to {@link OutStreamer#acquireLock(int, long)}, that
     * were actually flushed to the destination OutputStream.
     */
    public int getBytesTransferred() {
      // writeRequestLen is the size of the latest request, while inProcessBytesCount covers every
      // unflushed byte, so the difference can go negative and is clamped at zero. Example: 50
      // unflushed bytes followed by a 100-byte write gives 100 - 150 = -50, reported as 0. After a
      // flush of all 150 bytes it reports 100.
      final int diff = writeRequestLen.get() - inProcessBytesCount.get();
      return Math.max(0, diff);
    }
    
    private static String renameThread(final Thread ourThread,
                                       final DestinationMonitor destMonitor) {
      final String ourThreadName = ourThread.getName();
      // A name such as "pool-1-thread-3" becomes "pool-1-" followed by the destination id. Names
      // without "thread" after the first character are left unchanged. The original name is
      // returned so that run() can restore it before the pooled thread is reused.
      final int threadIndex = ourThreadName.lastIndexOf("thread");
      if (threadIndex > 0) {
        ourThread.setName(ourThreadName.substring(0, threadIndex)+destMonitor.getDestinationId());
      }
      return ourThreadName;
    }

    private IOException bufferSpooler(final boolean debugEnabled) {
      IOException ioException = null;
      try {
        long lastRequestNanos = System.nanoTime();
        ByteBuffer bb = initBuffer;
        int nBytesWritten = 0;
        while (!closing.get() && ioException == null) {
          boolean queueChanged = false;
          try {
            // The timed exchange returns at least once per timeout period while idle, so the
            // destination's availability is re-checked even when nobody writes.
            bb = exchanger.exchange(bb, timeoutNanos, TimeUnit.NANOSECONDS);
            lastRequestNanos = System.nanoTime();
            queueChanged = true;
          } catch (final TimeoutException e) {
            if (debugEnabled) {
              logNoRequestInTimeoutPeriod(lastRequestNanos, e);
            }
          }
          // An unavailable destination ends the loop, but only after any buffer just received has
          // been handled.
          if (!destMonitor.isAvailable()) {
            ioException = new InterruptedIOException(
                destinationMessage(DESTINATION_NOT_AVAILABLE));
          }
          if (!queueChanged) {
            // nothing to do
          } else {
            try {
              // The writer leaves position at the end of its data, so position is the byte count.
              // The flip only changes the logged state, because the array is written directly from
              // index 0.
              final int toBeWritten = bb.position();
              // An empty buffer is the flush request sent by flushPrim. Flushing, decrementing the
              // count and signalling all happen under flushLock, which flushPrim holds from before
              // it hands over the empty buffer until it awaits flushedCondition.
              if (toBeWritten == 0) {
                flushLock.lock();
                try {
                  if (debugEnabled) {
                    logger.debug(destinationMessage("No data to be written to {0}, flushing. "+
                        nBytesWritten+" bytes since previous flush, buffer = "+bb));
                  }
                  destination.flush();
                  // Bytes count as transferred only once flushed. This subtracts every byte
                  // written since the previous flush.
                  inProcessBytesCount.addAndGet(-nBytesWritten);
                  nBytesWritten = 0;
                  flushedCondition.signal();
                } finally {
                  flushLock.unlock();
                }
              } else {
                bb.flip();
                if (debugEnabled) {
                  logger.debug(destinationMessage("Writing "+toBeWritten+" bytes from buffer "+bb));
                }
                destination.write(bb.array(), 0, toBeWritten);
                nBytesWritten += toBeWritten;
              }
            } catch (final IOException e) {
              ioException = e;
              if (logger.isWarnEnabled()) {
                logger.warn(e.getClass().getName()+
                    " in OutStreamer.run: "+e.getMessage());
              }
            } finally {
              // Cleared in every case so that the buffer returned on the next exchange is empty
              // for the writer.
              clearAsBuffer(bb);
            }
          }
        }
      } catch (final InterruptedException e) {
        if (logger.isDebugEnabled()) {
          logger.debug("OutStreamer.run interrupted: "+e.getMessage());
        }
        if (ioException == null) {
          final InterruptedIOException interruptedIOException = new InterruptedIOException(
              destinationMessage("Write to {0} interrupted: ")+e.getMessage());
          ioExceptionRef.compareAndSet(null, interruptedIOException);
          ioException = interruptedIOException;
        }
        // Restores the interrupt status that the exchange consumed.
        Thread.currentThread().interrupt();
      }
      return ioException;
    }

    private void logNoRequestInTimeoutPeriod(long lastRequestNanos, final TimeoutException exception) {
      final long diffNanos = System.nanoTime()-lastRequestNanos;
      // getAndSet(null) reports each request at most once.
      final RequestInfo ri = requestInfo.getAndSet(null);
      final String stackMsg = ri == null ? "" : ri.result();
      final String message = "OutStreamer last request was "+
          TimeUnit.NANOSECONDS.toMillis(diffNanos)+" ms ago: "+exception.getMessage()+stackMsg;
      logger.debug(message);
    }
    
    @Override
    public void run() {
      final Thread ourThread = Thread.currentThread();
      final String ourThreadName = renameThread(ourThread, destMonitor);      
      IOException ioException = null;
      try {
        ioException = bufferSpooler(logger.isDebugEnabled());
      } finally {
        // Set first so that acquireLock rejects new calls with CLOSED_CONNECTION before the
        // destination is closed.
        closing.set(true);
        try {
          destination.close();
        } catch (final IOException e) {
          if (logger.isInfoEnabled()) {
            logger.info("Outstreamer stopped, but close failed: "+e.getMessage());
          }
        }
        // Publishing the exception before interrupting lets interrupted callers in acquireLock
        // report this cause instead of a generic interruption. compareAndSet keeps an exception
        // that was stored earlier.
        ioExceptionRef.compareAndSet(null, ioException);
        Thread mainThread = mainThreadRef.getAndSet(null);
        if (mainThread != null) {
          if (logger.isInfoEnabled()) {
            logger.info("Interrupting main thread "+mainThread);
          }
          mainThread.interrupt();
        }
        // getQueuedThreads lists only threads waiting to acquire a lock, not those awaiting
        // flushedCondition. The thread in a flush wait is reached through mainThreadRef above.
        for (final InterruptibleLock interruptibleLock: interruptibleLocks) {
          interruptibleLock.interruptBlockedThreads(logger);
        }
        // restore the original thread name
        ourThread.setName(ourThreadName);
      }
    }

    /**
     * Called by {@link InterruptibleOutputStream#startOutStreamerSession(int)}
     * @param dataSize
     */
    public void resetBuffers(final int dataSize) {
      ioExceptionRef.set(null);
      inProcessBytesCount.set(dataSize);
      clearAsBuffer(initBuffer);
      try {
        destination.flush();
      } catch (final IOException e) {
        if (logger.isInfoEnabled()) {
          logger.info(e.getClass().getName()+
              " in OutStreamer.resetBuffers: "+e.getMessage());
        }
      }
    }

    /**
     * @param newDataSize
     * @param timeout is in nanoseconds
     * @return inProcessBytesCount
     */
    public int acquireLock(final int newDataSize, final long timeout) throws IOException {
      if (closing.get()) {
        throw new IOException(CLOSED_CONNECTION);
      }
      try {
        if (!inputLock.tryLock(timeout, TimeUnit.NANOSECONDS)) {
          // A timed-out lock wait is reported the same way as an interrupt.
          throw new InterruptedIOException(
              destinationMessage(WRITE_INTERRUPTED));
        } else {
          // Recorded so that run() can interrupt the lock holder if the OutStreamer stops while
          // this thread waits on an exchange or a flush.
          mainThreadRef.set(Thread.currentThread());
        }
      } catch (final InterruptedException e) {
        final IOException ioException = ioExceptionRef.get();
        // Prefer the OutStreamer's own failure, which run() stores before it interrupts waiters.
        throw ioException != null ? ioException :
          new InterruptedIOException(
              destinationMessage(WRITE_INTERRUPTED));
      }
      // else we have the lock
      if (newDataSize > 0) {
        inProcessBytesCount.addAndGet(newDataSize);
        writeRequestLen.set(newDataSize);
      }
      return getInProcessBytesCount();
    }

    /**
     * @return bytes transferred.
     */
    public int releaseLock() {
      // Computed before unlocking, while the counters still belong to this request.
      final int bytesTransferred = getBytesTransferred();
      mainThreadRef.set(null);
      inputLock.unlock();
      return bytesTransferred;
    }
    
    public void waitForFlushComplete(final long timeRemaining, final TimeUnit unit) throws InterruptedException {
      flushedCondition.await(timeRemaining, unit);
    }
    
    public IOException getIoException() { return ioExceptionRef.get(); }
    
    public void close(final Future<?> outStreamTask) throws IOException {
      final boolean debugEnabled = logger.isDebugEnabled();
      if (debugEnabled) {
        logger.debug(destinationMessage(CLOSING));
        setAndGetCallerStack(null);
      }
      // getAndSet makes repeated calls do nothing. With no running task the destination is closed
      // here; otherwise cancel(true) interrupts the OutStreamer, and its run() closes it.
      if (!closing.getAndSet(true)) {
        if (outStreamTask == null || outStreamTask.isDone()) {
          destination.close();
        } else {
          // closing happens on the other thread.
          outStreamTask.cancel(true);
        }
        if (debugEnabled) {
          logger.debug(destinationMessage(CLOSED));
        }
      } // else nothing to do 
    }
  }

  private final Exchanger<ByteBuffer> exchanger = new Exchanger<>();
  private final OutStreamer outStreamer;
  private final DestinationMonitor destMonitor;
  private final ExecutorService executorService;
  private final Log logger;
  private final long timeoutNanos;
  private final int bufferSize;
  private final NumberFormat nf = NumberFormat.getInstance();
  private final ByteBuffer initInputBuffer; 
  private Future<?> outStreamTask;
  /** At creation time this is {@link #initInputBuffer}.*/
  private ByteBuffer inputBuffer;

  /**
   * @param out is the stream over which the data are to be written.
   * @param timeout is the maximum time that methods in this class
   * will wait to acquire a lock (in milliseconds); 0 selects {@link #DEFAULT_TIMEOUT}.
   * @param destinationMonitor may be null, in which case the destination is always
   * considered available.
   * @param bufferSize is the initial buffer size in bytes.
   */
  public InterruptibleOutputStream(
      final ExecutorService executorService,
      final OutputStream out,
      final long timeout,
      final DestinationMonitor destinationMonitor,
      final int bufferSize) {
    this.bufferSize = bufferSize;
    this.initInputBuffer = ByteBuffer.allocate(bufferSize);
    this.inputBuffer = initInputBuffer;
    // The timeout is given in milliseconds and held in nanoseconds. A value of 0 selects 30000 ms,
    // which is 30,000,000,000 ns.
    this.timeoutNanos = TimeUnit.MILLISECONDS.toNanos(timeout == 0L ? DEFAULT_TIMEOUT : timeout);
    this.destMonitor = destinationMonitor == null ? new AlwaysOkayDestination() : destinationMonitor;
    this.logger = LogFactory.getLog(InterruptibleOutputStream.class.getName()+
        "-"+destMonitor.getDestinationId());
    // The OutStreamer's initial buffer and initInputBuffer both have bufferSize bytes. These two
    // buffers are what the exchanger swaps back and forth.
    this.outStreamer = new OutStreamer(logger, exchanger, out, bufferSize, timeoutNanos, destMonitor);
    this.executorService = executorService;
  }

  /**
   * Clears the buffer without discarding the contents.
   * This method is equivalent to:
   * {@code ((Buffer)bb).clear();}
   * @param bb is the buffer to be cleared.
   */
  private static void clearAsBuffer(final ByteBuffer bb) {
    ((Buffer)bb).clear();
  }
  
  /**
   * Closes the stream by flushing all remaining data into the underlying
   * {@link OutputStream} and then closing it.
   * 
   * @see java.io.OutputStream#close()
   */
  @Override
  public void close() throws IOException {
    try {
      flush();
    } catch (final IOException e) {
      logger.warn("flush in close failed", e);
      throw e;
    } finally {
      // In finally so that the connection is closed even when the last flush fails; the flush
      // exception still propagates.
      outStreamer.close(outStreamTask);
    }
  }

  /**
   * Acquires the lock for inProcessBytesCount and checks to see if it is closed.
   * Must be protected by the caller in a try-finally block that unlocks the lock.
   * @param dataSize is an incremental addition to be made.
   */
  protected void startOutStreamerSession(final int dataSize)
      throws IOException {
    outStreamer.acquireLock(dataSize, timeoutNanos);
    // Runs on the first session, and again when the previous task is done or was cancelled. The
    // counters and both buffers are reset before the new task starts, while the lock is held, so
    // no other writer sees the reset.
    if (outStreamTask == null || outStreamTask.isDone()) {
      // Sets the count to dataSize, replacing the addition acquireLock just made. For example, a
      // first write of 200 bytes leaves the count at 200, not 400.
      outStreamer.resetBuffers(dataSize);
      clearAsBuffer(initInputBuffer);
      inputBuffer = initInputBuffer;
      Future<?> future = null;
      try {
        future = executorService.submit(outStreamer);
      } catch (final RejectedExecutionException e) {
        final String message = "Failed to start " + destMonitor.getDestinationId() + " write task";
        logger.warn(message, e);
        outStreamer.releaseLock();
        throw new InterruptedIOException(message);
      }
      outStreamTask = future;
    } // else the OutStreamer task is still running.
  }

  /**
   * Writes a single byte into the internal buffer. If the buffer is full, it is first
   * exchanged with the {@link OutStreamer} for an empty one.<br>
   * Throws an {@link InterruptedIOException} if the destination is unavailable, the
   * wait times out or the thread is interrupted.
   */
  @Override
  public void write(int b) throws IOException {
    if (logger.isDebugEnabled()) {
      outStreamer.setAndGetCallerStack(Thread.currentThread());
    }
    final long timeStart = System.nanoTime();
    final long timeEnd = timeStart+timeoutNanos;
    long timeLockAcquired = 0l;
    // An unavailable destination fails at once, without taking the lock or starting the
    // OutStreamer.
    boolean timedOut = !destMonitor.isAvailable();
    int bytesTransferred = 0;
    if (!timedOut) {
      startOutStreamerSession(1);
      timeLockAcquired = System.nanoTime();
      try {
        // Only a full buffer is exchanged; otherwise the byte just stays buffered.
        if (!inputBuffer.hasRemaining()) {
          final long timeRemaining = timeEnd - System.nanoTime();
          // throws InterruptedException on timeout
          inputBuffer = flushBuffer(timeRemaining);
        }
        inputBuffer.put((byte)b);
      } catch (final InterruptedException e) {
        timedOut = true;
      } finally {
        bytesTransferred = outStreamer.releaseLock();
      }
    }
    final IOException ioException = outStreamer.getIoException();
    if (timedOut || ioException != null) {
      // 1 minus bytesTransferred is the unwritten part of this one-byte request, used only in the
      // log message.
      final IOException ioe = handledTimeOutOrIOException(0, 1-bytesTransferred, ioException);
      updateBytesTransferred(ioe, bytesTransferred);
      throw ioe;
    }
    if (logger.isTraceEnabled()) {
      logDetails(1, timeStart, timeLockAcquired);
    }
  }

  /**
   * Requests flushing of a full inputBuffer and attempts to get another one.
   * 
   * @param timeoutNanos is the time to wait for the exchange.
   * @return the new input buffer.
   * @throws InterruptedException if the current thread is
   * {@linkplain Thread#interrupt() interrupted} while waiting, or if the specified waiting time
   * elapses.
   */
  private ByteBuffer flushBuffer(final long timeoutNanos)
      throws InterruptedException {
    final boolean debugEnabled = logger.isDebugEnabled();
    try {
      if (debugEnabled) {
        logger.debug("flushBuffer time remaining = "+
            TimeUnit.NANOSECONDS.toMillis(timeoutNanos)+
            " ms, inputBuffer = "+inputBuffer);
      }
      inputBuffer = exchanger.exchange(inputBuffer, timeoutNanos, TimeUnit.NANOSECONDS);
    } catch (final TimeoutException e) {
      throw new InterruptedException(e.getMessage());
    }
    return inputBuffer;
  }
  
  /**
   * Cancels the {@link OutStreamer} task and returns the given exception, or a new
   * {@link InterruptedIOException} if none was given.
   * 
   * @param offNow is the offset reached in the data being written.
   * @param remaining is the amount of data remaining to be written.
   * @param ioException is a possible previous {@link IOException} thrown
   * by {@link OutStreamer}.
   * @return the non-null exception to return.
   */
  private IOException handledTimeOutOrIOException(
      final int offNow, final int remaining, final IOException ioException) {
    logger.info("write timed out: remaining = "+remaining+", offNow = "+offNow+
        ", ioException = "+ioException);
    if (outStreamTask != null) {
      // Cancelling interrupts a running OutStreamer. Its run() then closes the destination and
      // sets closing, after which acquireLock rejects every call.
      outStreamTask.cancel(true);
    }
    return ioException == null ?
        new InterruptedIOException(outStreamer.destinationMessage(WRITE_INTERRUPTED)) :
        ioException;
  }

  /**
   * Copies the data into the internal buffer in chunks, exchanging full buffers with
   * the {@link OutStreamer} until all data are buffered, the destination becomes
   * unavailable or the timeout elapses.
   */
  @Override
  public void write(final byte [] b, final int off, final int len)
      throws IOException {
    if (logger.isDebugEnabled()) {
      outStreamer.setAndGetCallerStack(Thread.currentThread());
    }
    final long timeStart = System.nanoTime();
    final long timeEnd = timeStart+timeoutNanos;
    final boolean logEnabled = logger.isTraceEnabled() ||
        logger.isDebugEnabled() && len > bufferSize;
    long timeLockAcquired = 0l;
    int offNow = off, remaining = len, nNow;
    boolean timedOut = !destMonitor.isAvailable();
    int bytesTransferred = 0;
    IOException ioException = null;
    if (!timedOut) {
      // The lock taken here is held across every exchange until releaseLock in the finally block,
      // so concurrent writers on this stream never interleave the bytes of one call. Waiting for
      // the lock uses up the same timeout as the copy, since timeEnd was fixed before it.
      startOutStreamerSession(len);
      timeLockAcquired = System.nanoTime();
      ByteBuffer bb = inputBuffer;
      try {
        while (!timedOut && remaining > 0) {
          // Example with bufferSize 4096, an empty buffer and len 10000: 4096 bytes are copied and
          // the full buffer is exchanged, then another 4096 bytes and another exchange. The last
          // 1808 bytes stay buffered until a later write fills the buffer or flush sends them.
          nNow = Math.min(bb.remaining(), remaining);
          long timeRemaining = timeEnd - System.nanoTime();
          // Availability and time are checked before every chunk, so a long write stops at a chunk
          // boundary.
          timedOut = !destMonitor.isAvailable() || timeRemaining <= 0;
          if (!timedOut) {
            if (nNow == 0) {
              // throws InterruptedException on timeout
              bb = flushBuffer(timeRemaining);
            } else {
              if (logEnabled) {
                logger.debug("remaining = "+remaining+", offNow = "+offNow);
              }
              bb.put(b, offNow, nNow);
              remaining     -= nNow;
              offNow        += nNow;
            }
          }
        }
      } catch (final InterruptedException e) {
        ioException = new InterruptedIOException(
            outStreamer.destinationMessage(WRITE_INTERRUPTED));
        ioException.initCause(e.getCause());
      } finally {
        bytesTransferred = outStreamer.releaseLock();
      }
    }
    // Picks up a failure of the OutStreamer, which may have happened while another thread held the
    // lock.
    if (ioException == null) {
      // e.g. in case of interrupt() on another thread writing to this stream
      ioException = outStreamer.getIoException();
    }
    if (timedOut || ioException != null) {
      final IOException ioe = handledTimeOutOrIOException(offNow, remaining, ioException);
      updateBytesTransferred(ioe, bytesTransferred);
      throw ioe;
    }
    if (logEnabled) {
      logDetails(len, timeStart, timeLockAcquired);
    }
  }

  private void logDetails(final int len, final long timeStart,
      final long timeLockAcquired) {
    final long timeDiff = System.nanoTime() - timeStart;
    final long lockDiff = timeLockAcquired - timeStart;
    final String msg;
    // NumberFormat is not thread-safe, so the shared instance is used under its own monitor.
    synchronized (nf) {
      msg = "Wrote "+nf.format(len)+
          " bytes in "+nf.format(timeDiff)+" ns, lock acquired in "+nf.format(lockDiff)+" ns.";
    }
    if (logger.isTraceEnabled()) {
      logger.trace(msg);
    } else {
      logger.debug(msg);
    }
  }

  /**
   * Requests flushing of the accumulated data in {@link #inputBuffer}.
   * <p>
   * {@inheritDoc}
   */
  @Override
  public void flush() throws IOException {
    if (outStreamer.getClosing().get()) {
      // Once closing has started, flush does nothing and reports no error.
      return;     // already closing or closed
    }
    if (logger.isDebugEnabled()) {
      outStreamer.setAndGetCallerStack(Thread.currentThread());
      long timeStart = System.nanoTime();
      try {
        // The duration or throwable is stored with the request so that an idle-timeout debug
        // message from the OutStreamer can show how the last flush ended.
        flushPrim();
        long diff = System.nanoTime()-timeStart;
        outStreamer.setDuration(diff);
      } catch (final IOException e) {
        outStreamer.setThrowable(e);
        throw e;
      } catch (final RuntimeException e) {
        outStreamer.setThrowable(e);
        throw e;
      } catch (final Error e) {
        outStreamer.setThrowable(e);
        throw e;
      }
    } else {
      flushPrim();
    }
  }
  
  
  /**
   * Requests flushing of the accumulated data in {@link #inputBuffer} and waits
   * for the flush to complete.
   */
  public void flushPrim() throws IOException {
    final long timeStart = System.nanoTime();
    final long timeEnd = timeStart+timeoutNanos;
    // A data size of 0 leaves the counters unchanged. The returned count is zero when nothing was
    // written since the last flush, and then no exchange is made.
    final int inProcessCount = outStreamer.acquireLock(0, timeoutNanos);
    final long timeLockAcquired = System.nanoTime();
    int bytesTransferred = 0;
    IOException ioException = null;
    final boolean debugEnabled = logger.isDebugEnabled();
    if (debugEnabled) {
      logger.debug("flush requested, inProcessCount = "+inProcessCount+", inputBuffer = "+inputBuffer);
    }
    try {
      if (inProcessCount > 0) {
        long timeRemaining = timeEnd - System.nanoTime();
        final ByteBuffer bb;
        // Pending data must go out in an exchange of its own first, because any buffer with a
        // non-zero position is written, not flushed.
        if (inputBuffer.position() > 0) {
          // throws InterruptedException on timeout
          bb = flushBuffer(timeRemaining);
        } else {
          bb = inputBuffer;
        }
        timeRemaining = timeEnd - System.nanoTime();
        // flushLock is held from before the empty buffer is handed over until the wait releases
        // it, so the OutStreamer's signal cannot come before the wait.
        outStreamer.flushLock.lock();
        try {
          // This second exchange hands over an empty buffer (position 0), which bufferSpooler
          // treats as a flush request rather than data. The buffer received back becomes the new
          // inputBuffer. A non-positive timeRemaining makes the exchange time out unless the
          // OutStreamer is already waiting.
          inputBuffer = exchanger.exchange(bb, timeRemaining, TimeUnit.NANOSECONDS);
          final long startWaitNs = System.nanoTime();
          timeRemaining = timeEnd - startWaitNs;
          // Calling this method when flushLock is not held
          // throws IllegalMonitorStateException
          outStreamer.waitForFlushComplete(timeRemaining, TimeUnit.NANOSECONDS);
          if (debugEnabled) {
            logger.debug("Waited "+(System.nanoTime()-startWaitNs)+" ns (of "+timeRemaining+" ns) for flush");
          }
        } finally {
          outStreamer.flushLock.unlock();
        }
      }
    } catch (final InterruptedException e) {
      ioException = outStreamer.getIoException();
      if (ioException == null) {
        ioException = new InterruptedIOException(
            outStreamer.destinationMessage(WRITE_INTERRUPTED));
        final Throwable cause = e.getCause();
        // Without a cause, the InterruptedException itself becomes the cause.
        ioException.initCause(cause == null ? e : cause);
      }
    } catch (final TimeoutException e) {
      ioException = outStreamer.getIoException();
      if (ioException == null) {
        ioException = new InterruptedIOException(
            outStreamer.destinationMessage(WRITE_INTERRUPTED));
        final Throwable cause = e.getCause();
        if (cause != null) {
          ioException.initCause(cause);
        }
      }
    } finally {
      bytesTransferred = outStreamer.releaseLock();
    }
    if (ioException != null) {
      updateBytesTransferred(ioException, bytesTransferred);
      throw ioException;
    }
    if (debugEnabled) {
      final long timeDiff = System.nanoTime() - timeStart;
      final long lockDiff = timeLockAcquired - timeStart;
      final String msg;
      synchronized (nf) {
        msg = "Flush cost "+nf.format(timeDiff)+
            " ns, lock acquired in "+nf.format(lockDiff)+" ns.";
      }
      logger.debug(msg);
    }
  }
  
  private static int extractArguments(final String[] args, final List<File> files, Log log) {
    final int nArgs = args.length;
    int fileIndex = 3;
    int bufferSizeParam;
    try {
      // If args[2] is not a number, it is taken as the first file name and the size defaults to
      // 4096. A numeric file name in that position would be read as a size. A negative size is
      // accepted here and selects BufferedOutputStream in main.
      bufferSizeParam = Integer.valueOf(args[2]);
    } catch (final NumberFormatException e) {
      bufferSizeParam = InterruptibleOutputStream.DEFAULT_SIZE;
      fileIndex = 2;
    }
    String filePath;
    File file;
    for (; fileIndex < nArgs; fileIndex++) {
      filePath = args[fileIndex];
      file = new File(filePath);
      if (file.canRead()) {
        files.add(file);
      } else {
        System.err.println(
            "\""+filePath+"\" not found or not readable");
        // Any unreadable file ends the program with status 2 before connecting.
        System.exit(2);
      }
    }
    return bufferSizeParam;
  }
  
  private final static class FileTask implements Callable<Integer> {
    private final Log log;
    private final File file;
    private final OutputStream output;
    private final String destination;

    public FileTask(File file, OutputStream output, final String destination, Log log) {
      this.file = file;
      this.output = output;
      this.destination = destination;
      this.log = log;
    }

    @Override
    public Integer call() throws Exception {
      final String fname = file.getAbsolutePath();
      final RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
      try {
        final long fileSize = randomAccessFile.length(); 
        // The whole file is read into one array, so its size must fit in an int.
        if (fileSize > Integer.MAX_VALUE) {
          throw new RuntimeException("Cannot send 2GB+ files");
        }
        if (log.isInfoEnabled()) {
          log.info("Writing "+
            fileSize+" bytes from "+fname+" to "+destination);
        }
        int inputSize = (int)fileSize;
        final byte [] buf = new byte[inputSize];
        long startNanos = System.nanoTime();
        // A single read may return fewer bytes than the file size; only nRead bytes are sent and
        // counted.
        int nRead = randomAccessFile.read(buf, 0, inputSize);
        if (nRead < 0) {
          throw new EOFException("Unexpected EOF reading "+fname);
        }
        // The file goes out in one write call. With InterruptibleOutputStream that call holds the
        // stream lock throughout, so concurrently sent files do not interleave on the socket.
        output.write(buf, 0, nRead);
        long diffWriteNanos = System.nanoTime()-startNanos;
        startNanos = System.nanoTime();
        output.flush();
        long diffFlushNanos = System.nanoTime()-startNanos;
        final String msg = "Sent "+fileSize+
            " bytes to "+destination+
            ", write cost "+TimeUnit.NANOSECONDS.toMillis(diffWriteNanos)+ " ms,"+
            ", flush cost "+TimeUnit.NANOSECONDS.toMillis(diffFlushNanos)+" ms.";
        if (log.isInfoEnabled()) {
          log.info(msg);
        }
        System.out.println(msg);
        return nRead;
      } catch (InterruptedIOException iioe) {
        log.warn(iioe.getClass().getSimpleName()+" on sending "+fname+
            " (bytesTransferred = "+iioe.bytesTransferred+"): "+iioe.getMessage(), iioe);
        throw iioe;
      } finally {
        randomAccessFile.close();
      }
    }
  }

  /**
   * <pre>
   * Sends the given files concurrently to host:port. A receiver can be started
   * with the 'nc' program; e.g. to listen on port 2345, run:
   * </pre>
   * <code>nc -l 2345</code>
   * and run this program with parameters: localhost 2345 [buffersize] Filename...
   * @param args
   */
  public static void main(final String[] args) {
    int nArgs = args.length;
    // At least host, port and one file are required; otherwise the program exits with status 1.
    if (nArgs < 3) {
      System.err.println(
          "Syntax:\n\thost port [buffersize] Filename [Filename [Filename]]");
      System.exit(1);
    }
    
    final Log log = LogFactory.getLog(InterruptibleOutputStream.class);
    final List<File> files = new ArrayList<>(nArgs-2);
    final int bufferSizeParam = extractArguments(args, files, log);
    final int bufferSize = Math.abs(bufferSizeParam);
    try {
      final InetAddress inetAddress = InetAddress.getByName(args[0]);
      final int port = Integer.valueOf(args[1]);
      final String destination = inetAddress.getHostName()+":"+port;
      final SocketAddress endpoint = new InetSocketAddress(inetAddress, port);
      final Socket socket = new Socket();
      final ExecutorService executorService = Executors.newSingleThreadExecutor();
      final long timeout = InterruptibleOutputStream.DEFAULT_TIMEOUT;
      final DestinationMonitor destinationMonitor = new SocketDestinationMonitor(socket, endpoint);
      final ExecutorService threadPool = Executors.newCachedThreadPool();
      try {
        socket.connect(endpoint, 30*1000);
        final OutputStream out = socket.getOutputStream();
        // The sign only selects the stream type; BufferedOutputStream gets twice the absolute
        // size.
        final OutputStream output = bufferSizeParam < 0 ?
            new BufferedOutputStream(out, 2*bufferSize) : new InterruptibleOutputStream(
                executorService, out, timeout, destinationMonitor, bufferSize);
        String msg = "Using "+output.getClass().getSimpleName()+
                " with buffer size "+NumberFormat.getInstance().format(bufferSize)+" bytes";
        System.out.println(msg);
        log.info(msg);

        // Read concurrently
        int nFiles = files.size();
        msg = "Reading from "+nFiles +" files: "+files;
        System.out.println(msg);
        log.info(msg);
        Collection<Callable<Integer>> fileReaders = new ArrayList<>(nFiles);
        for(File file: files) {
          FileTask task = new FileTask(file, output, destination, log);
          fileReaders.add(task);
        }
        {
          int nCompleted = 0;
          long totalSize = 0l;
          CompletionService<Integer> ecs = new ExecutorCompletionService<Integer>(threadPool);
          for (Callable<Integer> job: fileReaders) {
            Thread.sleep(1);
            ecs.submit(job);
          }
          for (int i=0; i < nFiles; i++) {
            Future<Integer> result = ecs.take();
            try {
              // Only tasks that returned a count are added to the totals. A failed file is logged
              // and skipped, while an Error is rethrown.
              Integer count = result.get();
              if (count != null) {
                totalSize += count;
                nCompleted++;
              }
            } catch (ExecutionException ee) {
              log.warn(ee.getClass().getSimpleName()+": "+ee.getMessage(), ee);
              Throwable cause = ee.getCause();
              if (cause instanceof Error) {
                throw ((Error)cause);
              }
            }
          }
          
          // Closed only after every task has finished, so the final flush covers all files.
          output.close();
          log.info("Sent "+totalSize+" bytes to "+destination+
              ", "+nCompleted+" (of "+nFiles+") completed");
        }
      } finally {
        threadPool.shutdown();
        executorService.shutdown();
        socket.close();
        if (!executorService.isTerminated()) {
          executorService.shutdownNow();
        }
        if (!threadPool.isTerminated()) {
          threadPool.shutdownNow();
        }
      }
    } catch(final InterruptedIOException iioe) {
      log.error(iioe.getClass().getSimpleName()+" (bytesTransferred = "+iioe.bytesTransferred+"): "+iioe.getMessage(), iioe);
    } catch (final IOException ioException) {
      log.error(ioException.getClass().getSimpleName()+": "+ioException.getMessage(), ioException);
    } catch (final InterruptedException e) {
      log.error(e.getClass().getSimpleName()+": "+e.getMessage(), e);
    } catch (final RuntimeException re) {
      log.error(re.getClass().getSimpleName()+": "+re.getMessage(), re);
    } catch (final Error e) {
      log.fatal(e.getClass().getSimpleName()+": "+e.getMessage(), e);
      throw e;
    }
  }

}
