/*
 * Keeps open channels per XURL so callers can reuse them, and closes them once their keep-alive
 * time has passed or the peer has gone. put appends a channel to its host's deque. If the
 * pool-wide counter then exceeds maxCacheSize, it first evicts one channel, and it queues a
 * CacheRef with the time that host should be checked. A single daemon thread runs CacheCleaner
 * every 500 ms. The cleaner takes CacheRefs in expiry order, sleeps until each is due, pulls
 * channels from that host's deque, and re-appends the live ones or closes the rest. get polls the
 * oldest channel of a host, and pooledCount is shared by all paths: decremented when channels are
 * taken out, incremented when they are added or re-added.
 */
package electric.net.channel;

import electric.net.socket.SocketChannel;
import electric.util.XURL;
import electric.util.encoding.StringEncodings;
import electric.util.io.Streams;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Each instance starts its own cleaner thread and registers its own shutdown hook, so every pool
 * created adds one thread and one hook.
 */
public final class ChannelPool {

	/**
	 * Converts a {@linkplain System#nanoTime()} value to absolute milliseconds since the epoch.
	 */
	public static long absoluteMillis(final long relativeNanos) {
		// START_MS and START_NANOS are captured once at class initialization. Example: START_NANOS
		// 5,000,000,000 and relativeNanos 7,500,000,000 give START_MS + 2500.
		return START_MS + TimeUnit.NANOSECONDS.toMillis(relativeNanos - START_NANOS);
	}
	
	private static final class CacheRefComparator implements Comparator<CacheRef> {
		@Override
		/**
		 * Tries to give the closest expireTime first, then group by hostname
		 */
		public int compare(CacheRef o1, CacheRef o2) {
			long x = o1.expireTime, y = o2.expireTime;
			// A three-way comparison rather than a subtraction cast to int, so large or negative
			// nanoTime values cannot overflow the result.
			int result = (x < y) ? -1 : ((x == y) ? 0 : 1);
			if (result == 0) {
				result = o1.xurl.getHost().compareTo(o2.xurl.getHost());
			}
			return result;
		}
	}
	
	/**
	 * One scheduled check: a host key and the nanoTime at which the cleaner should look at that
	 * host's deque; it does not point at a particular channel.
	 */
	private static final class CacheRef {
		final XURL xurl;
		/** At time in {@link System#nanoTime()} resolution */
		final long expireTime;
		
		public CacheRef(XURL xurl, long expireTime) {
			super();
			this.xurl = xurl;
			this.expireTime = expireTime;
		}
		
		@Override
		public String toString() {
			return "CacheRef [xurl=" + this.xurl + ", expireTime=" + this.expireTime + ", (= " + absoluteMillis(this.expireTime) + " )]";
		}
	}
	
	/**
	 * The one instance is reused on every run of the single scheduler thread, so its two lists are
	 * scratch state carried between the helper methods of one run.
	 */
	private class CacheCleaner implements Runnable {
		private static final String MICROSECONDS = " \u00b5s";
		private final long periodInNanos;
		private final List<IChannel> toBeClosedChannels = new ArrayList<IChannel>(4);
		private final Collection<CachedChannel> cachedchannels = new ArrayList<CachedChannel>(4);
		
		private CacheCleaner(long period) {
			// Used in run to widen the time window when the next scheduled run is already overdue.
			this.periodInNanos = TimeUnit.MILLISECONDS.toNanos(period);
		}
		
		/**
		 * Decides how many of the host's channels to check now, moves them into cachedchannels and
		 * returns the count. All of them are taken when another CacheRef is queued and leaves
		 * enough time. Otherwise only the head is taken. With no further CacheRef queued, only one
		 * channel is taken.
		 */
		private int retrieveChannels(final BlockingDeque<CachedChannel> deque, final Log log) {
			CacheRef ref = cleanerQueue.peek();
			boolean timeForMultipleChecks = ref != null;
			if (timeForMultipleChecks ) {
				final int nQueued = deque.size();
				timeForMultipleChecks = nQueued > 1;
				if (timeForMultipleChecks) {
					timeForMultipleChecks = verifyTimeRemaining(log, ref, nQueued);
				}
			}
			return drainIfTimeForMultipleChecks(deque, timeForMultipleChecks);
		}

		private int drainIfTimeForMultipleChecks(final BlockingDeque<CachedChannel> deque, final boolean timeForMultipleChecks) {
			final int nDrained;
			if (timeForMultipleChecks) {
				// drainTo empties the whole deque into the list; poll takes only the head, the
				// oldest channel, giving a count of 1 or 0.
				nDrained = deque.drainTo(this.cachedchannels);
			} else {
				final CachedChannel channel = deque.poll();
				nDrained = channel != null && this.cachedchannels.add(channel) ? 1 : 0;
			}
			return nDrained;
		}

		private boolean verifyTimeRemaining(final Log log, CacheRef ref, final int nQueued) {
			// Each check may block in a read for CHECK_SO_TIMEOUT ms, so MIN_CHECK_MILLIS is
			// budgeted per channel. Example: nQueued 3 needs 12 ms; if the next ref is due in 5 ms
			// the result is false.
			final long minimumRequired = TimeUnit.MILLISECONDS.toNanos(nQueued * MIN_CHECK_MILLIS);
			final long timeRemaining = ref.expireTime - System.nanoTime();
			boolean timeForMultipleChecks = timeRemaining > minimumRequired;
			if (log.isTraceEnabled()) {
				log.trace("CacheCleaner.retrieveChannels: nQueued = " + nQueued + ", minimumRequired = " + minimumRequired
						+ " ns, timeRemaining = " + timeRemaining + " ns, timeForMultipleChecks = " + timeForMultipleChecks);
			}
			return timeForMultipleChecks;
		}
		
		/**
		 * Every retrieved channel either goes back to the deque or into toBeClosedChannels, and
		 * the list is left empty for the next call.
		 */
		private void removeExpiredChannels(final Log log, final CacheRef ref, final BlockingDeque<CachedChannel> deque) {
			for (Iterator<CachedChannel> it = this.cachedchannels.iterator(); it.hasNext();) {
				removeExpiredChannel(log, ref, deque, it.next());
				it.remove();
			}
			this.cachedchannels.clear();
		}

		/**
		 * A channel is closed if it has no keep-alive (not a SocketChannel, or timeout <= 0), if
		 * its keep-alive has elapsed since cachedTime, if the probe does not time out, or on
		 * IOException. It is re-queued only when the probe times out.
		 */
		private void removeExpiredChannel(final Log log, final CacheRef ref, final BlockingDeque<CachedChannel> deque, final CachedChannel cachedchannel) {
			final boolean debugEnabled = log.isDebugEnabled();
			final IChannel channel = cachedchannel.channel;
			boolean requeue = false;
			final long keepAliveTimeout = getKeepAliveTimeout(channel);
			if (keepAliveTimeout <= 0) {
				if (debugEnabled) {
					log.debug("Removed expired " + channel + ", keepAliveTimeout = " + keepAliveTimeout);
				}
			} else {
				final SocketChannel sc = (SocketChannel) channel;
				try {
					// Example: keepAliveTimeout 15 adds 15,000,000,000 ns to cachedTime; cached 10
					// s ago leaves about 5 s, so the channel is probed rather than closed.
					final long expireTime = TimeUnit.SECONDS.toNanos(keepAliveTimeout) + cachedchannel.cachedTime;
					final long nanotimeRemaining = expireTime - System.nanoTime();
					if (nanotimeRemaining <= 0L) {
						if (debugEnabled) {
							log.debug("Closing expired (by " + TimeUnit.NANOSECONDS.toMicros(-nanotimeRemaining) + MICROSECONDS + ") "
									+ sc + ", " + ref);
						}
					} else {
						requeue = validateSocketChannel(log, ref, sc);
					}
				} catch (IOException e) {
					log.warn("Check of channel " + sc + " failed", e);
				}
			}
			if (requeue) {
				// Goes to the tail, where get polls last; the counter is restored because run
				// subtracted every retrieved channel.
				deque.addLast(cachedchannel);
				pooledCount.incrementAndGet();
			} else {
				this.toBeClosedChannels.add(channel);
			}
		}

		/**
		 * Probes with a 1 ms read timeout. An idle open connection times out and counts as valid;
		 * end of stream means the peer closed; any data read is unexpected and the channel is
		 * closed. The original timeout is restored only if the socket is still open, since setting
		 * it on a closed socket throws.
		 */
		private boolean validateSocketChannel(final Log log, final CacheRef ref, final SocketChannel sc) throws SocketException,
				IOException {
			boolean validChannel = false;
			final boolean debugEnabled = log.isDebugEnabled();
			final Socket socket = sc.getSocket();
			final int soTimeout = socket.getSoTimeout();
			try {
				socket.setSoTimeout(CHECK_SO_TIMEOUT);
				final int result = testReadFromChannel(log, sc);
				if (debugEnabled && result < 0) {
					log.debug("Other side closed the connection so closing " + sc + ", " + ref);
				}
			} catch (SocketTimeoutException ste) {
				// This is the behavior we expect on a good channel
				if (debugEnabled) {
					log.debug("Re-adding valid channel " + sc + ", " + ref );
				}
				validChannel = true;
			} finally {
				if (!socket.isClosed()) {
					socket.setSoTimeout(soTimeout);
				}
			}
			return validChannel;
		}

		private int testReadFromChannel(final Log log, final SocketChannel sc) throws IOException {
			// Blocks at most CHECK_SO_TIMEOUT ms because validateSocketChannel set the socket
			// timeout first; returns -1 on end of stream, else the length of the line read.
			final String s = Streams.readLine(sc.getSocket().getInputStream(), StringEncodings.getProtocolEncoding());
			final int result;
			if (s == null) {
				result = -1;
			} else {
				result = s.length();
				log.warn("Unexpected " + result + " bytes read from " + sc + ": " + s);
			}
			return result;
		}

		@Override
		public void run() {
			final long startRunNanos = System.nanoTime();
			final Log log = LogFactory.getLog(CacheCleaner.class);
			final boolean infoEnabled = log.isInfoEnabled();
			final boolean debugEnabled = infoEnabled && log.isDebugEnabled();
			boolean moreJobs = true;
			long timeWaitNanos = 0L;
			try {
				// Handles every ref due before the next scheduled run. It stops when the queue is
				// empty, the head is not due within that window, or the scheduled future is done.
				while (!cacheCleanerFuture.isDone() && moreJobs) {
					CacheRef ref = cleanerQueue.peek();
					if (debugEnabled && log.isTraceEnabled()) {
						log.trace("Cache ref = " + ref);
					}
					moreJobs = ref != null;
					if (moreJobs) {
						final long delay = cacheCleanerFuture.getDelay(TimeUnit.NANOSECONDS);
						// Example: period 500 ms and delay 300 ms give a 300 ms window; a ref due
						// in 100 ms is handled after sleeping, one due in 400 ms waits for a later
						// run. An overdue run (delay <= 0) gets one more period added.
						final long timeLimit = delay - EXPECTED_MAX_RUN_NS + (delay <= 0L ? this.periodInNanos : 0L);
						final long timeRemaining = ref.expireTime - System.nanoTime();
						moreJobs = timeRemaining < timeLimit;
						if (moreJobs) {
							if (debugEnabled && log.isTraceEnabled()) {
								log.trace("CacheCleaner.run 1 more job: delay = " + delay + " ns, timeLimit = " + timeLimit
										+ " ns, timeRemaining = " + timeRemaining + " ns");
							}								
							if (timeRemaining > 0) {
								final long sleepStartNs = System.nanoTime();
								// Sleep time is tracked separately so the logged cost excludes
								// waiting.
								TimeUnit.NANOSECONDS.sleep(timeRemaining);
								timeWaitNanos += System.nanoTime() - sleepStartNs;
							}
							// The head is expected still to be ref, since only this method polls
							// cleanerQueue; otherwise the run aborts through the RuntimeException
							// handler.
							if (ref != cleanerQueue.poll()) {
								throw new IllegalStateException("Another thread removed an item from the cleaner queue");
							}
							final XURL xurl = ref.xurl;
							final BlockingDeque<CachedChannel> deque = cache.get(xurl);
							// The deque is null after flush or shutdown removed the host; the ref
							// is then simply dropped.
							if (deque != null) {
								final int nChannels = retrieveChannels(deque, log);
								if (nChannels > 0) {
									// Subtracted before checking; removeExpiredChannel adds back
									// one for each channel it re-queues.
									pooledCount.addAndGet(-nChannels);
									removeExpiredChannels(log, ref, deque);
								}
							}
						}
					}
				}
				// Closing happens after all checks so slow closes do not delay due refs.
				closeExpiredChannels(log);
				// logging of cache stats is handled in the finally clause
			} catch (RuntimeException re) {
				log.warn("Unexpected " + re.getClass().getSimpleName(), re);
				// A rethrown exception completes the scheduled future exceptionally, which stops
				// all later fixed-rate runs.
				throw re;
			} catch (InterruptedException e) {
				// Interruption, as from shutdownNow, ends the run; channels still held in
				// cachedchannels are closed in the finally block.
				if (infoEnabled) {
					log.info("CacheCleaner interrupted");
				}
			} catch (Error e) {
				log.error("Unexpected " + e.getClass().getSimpleName(), e);
				throw e;
			} finally {
				if (debugEnabled) {
					final long diff = System.nanoTime() - startRunNanos;
					log.debug("CacheCleaner.run finished with " + cleanerQueue.size() + " cleaner events queued, " + pooledCount.get() + " pooled. Cost " + TimeUnit.NANOSECONDS.toMicros(diff - timeWaitNanos) + MICROSECONDS + ", waited " + (TimeUnit.NANOSECONDS.toMillis(timeWaitNanos)) + " ms.");
				}
				// The same cleaner object is reused on every run, so leftovers from a failed run
				// are closed here.
				if (this.cachedchannels.size() > 0) {
					for (CachedChannel cachedchannel : this.cachedchannels) {
						this.toBeClosedChannels.add(cachedchannel.channel);
					}
					this.cachedchannels.clear();
				}
				if (this.toBeClosedChannels.size() > 0) {
					closeExpiredChannels(log);
				}
				// Logged at most once per LOG_CACHE_STATS_PERIOD and only when the counts changed
				// since the last log.
				if ((cacheStats.isLogTime() && log.isInfoEnabled())) {
					log.info(cacheStats + ", pooled = " + pooledCount.get());
				}
			}

		}

		/**
		 * A failing close is logged and skipped so the remaining channels still get closed.
		 */
		private void closeExpiredChannels(final Log log) {
			if (!this.toBeClosedChannels.isEmpty()) {
				final long startClose = System.nanoTime();
				for (IChannel channel : this.toBeClosedChannels) {
					try {
						channel.close();
					} catch (final IOException e) {
						log.warn(e.getClass().getSimpleName() + " on close of channel " + channel + ": "
								+ e.getMessage());
					}
				}
				if (log.isDebugEnabled()) {
					final long diff = System.nanoTime() - startClose;
					log.debug("CacheCleaner.run closed " + this.toBeClosedChannels.size() + " expired channels in " + TimeUnit.NANOSECONDS.toMicros(diff) + MICROSECONDS);
				}
				this.toBeClosedChannels.clear();
			}
		}
	}

	/**
	 * Creates daemon threads so the cleaner never keeps the JVM from exiting. Each thread gets a
	 * numbered name, normal priority, and the security manager's thread group when one is
	 * installed.
	 */
	private final static class DaemonSingleThreadFactory implements ThreadFactory {
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		
		@Override
		public Thread newThread(Runnable r) {
			SecurityManager s = System.getSecurityManager();
			ThreadGroup group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
			Thread t = new Thread(group, r, "ChannelPool-CacheCleaner-" + threadNumber.getAndIncrement(), 0L);
			if (!t.isDaemon()) {
				t.setDaemon(true);
			}
			if (t.getPriority() != Thread.NORM_PRIORITY) {
				t.setPriority(Thread.NORM_PRIORITY);
			}
			return t;
		}
	}
	
	/**
	 * A shutdown hook that lets the cleaner finish its current run within timeoutMs before forcing
	 * it.
	 */
	private final static class ShutdownHandler extends Thread {
		
		private final Log log = LogFactory.getLog(ShutdownHandler.class);
		final ExecutorService executorService;
		private final long timeoutMs;
		
		private ShutdownHandler(ExecutorService executorService, long timeoutMs) {
			this.executorService = executorService;
			this.timeoutMs = timeoutMs;
		}

		@Override
		public void run() {
			final long startTimeNanos = System.nanoTime();
			final long endTimeNanos = startTimeNanos + TimeUnit.MILLISECONDS.toNanos(this.timeoutMs);
			if (this.log.isInfoEnabled()) {
				this.log.info("Starting shut down of cache cleaner");
			}
			try {
				this.executorService.shutdown();
				final long remainingNanos = endTimeNanos - System.nanoTime();
				// If the time is already used up or termination does not come in time, shutdownNow
				// interrupts a sleeping cleaner, which its InterruptedException handler absorbs.
				if (remainingNanos <= 0L || !this.executorService.awaitTermination(remainingNanos, TimeUnit.NANOSECONDS)) {
					this.executorService.shutdownNow();
				}
			} catch (final InterruptedException e) {
				this.executorService.shutdownNow();
				// Restores the interrupt flag cleared by the caught exception.
				Thread.currentThread().interrupt();
			} catch (final RuntimeException e) {
				this.log.warn("Thread pool shutdown failed", e);
			} catch (final Error e) {
				this.log.error("Thread pool shutdown failed", e);
			} finally {
				if (this.log.isInfoEnabled()) {
					final long diff = System.nanoTime() - startTimeNanos;
					this.log.info("Shut down cache cleaner in " + TimeUnit.NANOSECONDS.toMillis(diff) + " ms.");
				}
			}

		}
		
	}
	
	/**
	 * Shared by callers of get, which call update, and by the cleaner, which calls isLogTime and
	 * toString; the counters are atomic for that reason.
	 */
	private static final class CacheStats {
		
		private final AtomicLong waitNs = new AtomicLong();
		private final AtomicLong getCount = new AtomicLong();
		private final AtomicLong missedCount = new AtomicLong();
		private volatile long lastSum;
		private volatile long lastLogTime = System.nanoTime();
		
		public void update(boolean succeeded, long waitNs) {
			if (succeeded) {
				getCount.incrementAndGet();
			} else {
				missedCount.incrementAndGet();
			}
			this.waitNs.addAndGet(waitNs);
		}
		
		public boolean isLogTime() {
			final long now = System.nanoTime();
			// Example: with unchanged counts the result is false whatever the time. With changed
			// counts and 61 s since the last log it is true and resets lastLogTime.
			final boolean result = isChanged() && TimeUnit.NANOSECONDS.toSeconds(now - lastLogTime) > LOG_CACHE_STATS_PERIOD;
			if (result) lastLogTime = now;
			return result;
		}
		
		private boolean isChanged() {
			return lastSum != getGetCount() + getMissedCount();
		}
		
		@Override
		public String toString() {
			final long okay = getGetCount();
			final long missed = getMissedCount();
			final long sum = missed + okay;
			// Side effect: records the logged total so isChanged compares against it.
			lastSum = sum;
			// Example: okay 9, missed 3 gives sum 12, 25 %, and the wait average is waitNs / 12
			// shown in ms. Sum 0 leaves the suffix empty and avoids dividing by zero.
			final String percentage = sum == 0L ? "" : " ( = " + Long.toString(missed * 100 / sum) + " %), wait avg = " + 
					TimeUnit.NANOSECONDS.toMillis(waitNs.get() / sum) + " ms";
			return "Cache get = " + okay + ", cache miss = " + missed + percentage;		}
		
		public long getGetCount() {
			return getCount.get();
		}
		
		public long getMissedCount() {
			return missedCount.get();
		}
		
	}
	
	private final static long EXPECTED_MAX_RUN_NS = 0;

	private final static long EXTRA_NANOS_FIN = TimeUnit.MILLISECONDS.toNanos(-400L);

	private final static long SPARE_BEFORE_USE = 0;
	
	private final static int INITIALCAPACITY = 100;
	
	/**
	 * Mutable defaults: the no-arg constructor reads the size, and addNewChannel reads the
	 * keep-alive (seconds) on every put.
	 */
	private static int DEFAULT_MAX_CACHE_SIZE = 5;
	
	private static int DEFAULT_KEEPALIVE_TIMEOUT = 15;
	
	private static final long LOG_CACHE_STATS_PERIOD = 60;

	/**
	 * Milliseconds get waits for a channel to appear in a host's deque.
	 */
	private static final int RETRIEVE_TIME = 2;

	/**
	 * Milliseconds, used as the socket read timeout during a liveness probe.
	 */
	private static final int CHECK_SO_TIMEOUT = 1;
	
	/**
	 * Per-channel time budget in ms when several channels of one host are checked in one go.
	 */
	private static final int MIN_CHECK_MILLIS = CHECK_SO_TIMEOUT * 4;

	/**
	 * Cleaner period in ms, also its initial delay.
	 */
	private static long CACHE_CLEAN_PERIOD = 500L;

	private static long START_MS = System.currentTimeMillis();
	
	private static long START_NANOS = System.nanoTime();
	
	/**
	 * Affects only pools created afterwards with the no-arg constructor.
	 */
	public static void setDefaultMaxCacheSize(int maxConnections) {
		LogFactory.getLog(ChannelPool.class).info("Setting DEFAULT_MAX_CACHE_SIZE to " + maxConnections );
		DEFAULT_MAX_CACHE_SIZE = maxConnections;
	}
	
	/**
	 * Applies to later puts, in every pool, of channels that have no keep-alive of their own.
	 */
	public static void setDefaultKeepaliveTimeout(int defaultKeepaliveTimeout) {
		LogFactory.getLog(ChannelPool.class).info("Setting DEFAULT_KEEPALIVE_TIMEOUT to " + defaultKeepaliveTimeout );
		DEFAULT_KEEPALIVE_TIMEOUT = defaultKeepaliveTimeout;
	}
	
	private static long getKeepAliveTimeout(IChannel channel) {
		// Zero makes the cleaner close the channel at its first check.
		return channel instanceof SocketChannel ? ((SocketChannel) channel).getKeepAliveTimeout() :  0L;
	}
	
	private final Log logger = LogFactory.getLog(ChannelPool.class);

	private final ScheduledExecutorService executorService;

	private final ScheduledFuture<?> cacheCleanerFuture;

	private final CacheStats cacheStats = new CacheStats();
	
	/**
	 * One deque per host with the oldest channel at the head; entries are removed only by flush
	 * and shutdown.
	 */
	private final ConcurrentMap<XURL, BlockingDeque<CachedChannel>> cache = new ConcurrentHashMap<XURL, BlockingDeque<CachedChannel>>(4);
	
	/**
	 * Can briefly differ from the deque totals, since it changes before the matching add or close.
	 */
	private final AtomicInteger pooledCount = new AtomicInteger();
	
	/**
	 * Holds one ref per put, so a host may have several refs queued at once.
	 */
	private final PriorityBlockingQueue<CacheRef> cleanerQueue = new PriorityBlockingQueue<CacheRef>(INITIALCAPACITY, new CacheRefComparator());

	/**
	 * Volatile so a new limit set by setMaxCacheSize is seen by threads calling put.
	 */
	private volatile int maxCacheSize;
	
	public ChannelPool(final int maxCacheSize) {
		super();
		this.maxCacheSize = maxCacheSize;
		final ThreadFactory tf = new DaemonSingleThreadFactory();
		this.executorService = Executors.newSingleThreadScheduledExecutor(tf);
		// The single thread means runs never overlap, which the cleaner's reused lists rely on.
		this.cacheCleanerFuture = executorService.scheduleAtFixedRate(new CacheCleaner(CACHE_CLEAN_PERIOD), CACHE_CLEAN_PERIOD, CACHE_CLEAN_PERIOD, TimeUnit.MILLISECONDS);
		
		if (this.logger.isInfoEnabled()) {
			final long timeMs = System.currentTimeMillis() + this.cacheCleanerFuture.getDelay(TimeUnit.MILLISECONDS);
			this.logger.info("Scheduled CacheCleaner at " + new Date(timeMs) + ", every " + CACHE_CLEAN_PERIOD + " ms, maxCacheSize = " + this.maxCacheSize );
		}
		// Gives the cleaner up to 30 s at JVM exit.
		final Thread shutdownHandler = new ShutdownHandler(this.executorService, 1000L * 30);			
		Runtime.getRuntime().addShutdownHook(shutdownHandler);
	}
	
	public ChannelPool() {
		this(DEFAULT_MAX_CACHE_SIZE);
	}
	
	/**
	 * Returns null on a miss and does not check that the channel is still alive; hit or miss and
	 * the time spent are recorded.
	 */
	public IChannel get(XURL xurl) throws IOException {
		final long startNs = System.nanoTime();
		IChannel channel = null;
		final BlockingDeque<CachedChannel> deque = this.cache.get(xurl);
		if (deque != null) {
			channel = pollNextCachedChannel(channel, deque);
		}
		this.cacheStats.update(channel != null, System.nanoTime() - startNs);
		return channel;
	}

	/**
	 * Waits up to RETRIEVE_TIME ms because the cleaner may have drained the deque for checking and
	 * will re-queue live channels. On interrupt the flag is restored and the passed-in channel is
	 * returned unchanged.
	 */
	private IChannel pollNextCachedChannel(IChannel channel, final BlockingDeque<CachedChannel> deque) {
		CachedChannel cachedchannel = null;
		try {
			// Even when peek() returns a non-null value it may be closed
			// by the CacheCleaner at any time
			cachedchannel = deque.poll(RETRIEVE_TIME, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			// Okay, then it will become null
			Thread.currentThread().interrupt();
		}
		if (cachedchannel != null) {
			this.pooledCount.decrementAndGet();
			channel = cachedchannel.channel;
		}
		return channel;
	}
	
	/**
	 * This is a debug method. It is no good relying on the method {@linkplain #get(XURL)}
	 * as it may remove a channel from the cache just as it is just about to expire, and as
	 * such obscure the true status of the connection pool.
	 */
	public IChannel peek(XURL xurl) {
		IChannel channel = null;
		final BlockingDeque<CachedChannel> deque = this.cache.get(xurl);
		if (deque != null) {
			// Looks at the tail, the most recently added channel, without removing it.
			CachedChannel cachedchannel = deque.peekLast();
			if (cachedchannel != null) {
				channel = cachedchannel.channel;
			}
		}
		return channel;
	}
	
	public void put(XURL xurl, IChannel channel) {
		try {
			BlockingDeque<CachedChannel> deque = this.cache.get(xurl);
			if (deque == null) {
				deque = new LinkedBlockingDeque<CachedChannel>();
				// If another thread registered a deque first, that one is used so both channels
				// land in the same deque.
				final BlockingDeque<CachedChannel> origDeque = this.cache.putIfAbsent(xurl, deque);
				if (origDeque != null) {
					deque = origDeque;
				}
			}
			if (channel instanceof SocketChannel) {
				((SocketChannel) channel).incrementPooledCount();
			}
			addNewChannel(xurl, channel, deque);
		} catch (RuntimeException e) {
			this.logger.error(e.getClass().getSimpleName() + " in put on " + xurl, e);
		}
	}

	private void addNewChannel(XURL xurl, IChannel channel, final BlockingDeque<CachedChannel> deque) {
		final long nanoNow = System.nanoTime();
		final CachedChannel cachedchannel = new CachedChannel(channel, nanoNow);
		// The pool-wide count is reserved for the new channel before the add; the victim is taken
		// from this host's deque first, then from another host's. Example: maxCacheSize 5 with 5
		// channels for host A, then a put for host B with an empty deque closes one of host A's.
		removeOldChannelIfFull(xurl, deque);
		// Appends to the tail, so get reaches it after older channels.
		deque.add(cachedchannel);
		final long keepAliveTimeout = getKeepAliveTimeout(channel);
		// Example: a keep-alive of 0 falls back to 15 s, so the ref is due 15,000,000,000 ns after
		// nanoNow.
		final long expireTime = TimeUnit.SECONDS.toNanos(keepAliveTimeout > 0 ? keepAliveTimeout : DEFAULT_KEEPALIVE_TIMEOUT) + nanoNow;
		CacheRef ref = new CacheRef(xurl, expireTime);
		cleanerQueue.add(ref);
	}

	/**
	 * Evicts at most one channel per put. After setMaxCacheSize lowers the limit, the pool shrinks
	 * by one channel per put rather than at once. Example: max 5 and count 5 gives newSize 6 and
	 * one eviction.
	 */
	private void removeOldChannelIfFull(XURL xurl, final BlockingDeque<CachedChannel> deque) {
		int newSize = this.pooledCount.incrementAndGet();
		if (newSize > this.maxCacheSize) {
			// Evicts the oldest channel of this host, or one of another host if this host has none.
			CachedChannel oldChannel = deque.poll();
			if (oldChannel == null) {
				oldChannel = pollFromAnyDeque();
			}
			if (this.logger.isDebugEnabled()) {
				this.logger.debug("Close old channel " + oldChannel + ", xurl = + " + xurl + ", newSize = " + newSize + ", maxCacheSize = " + this.maxCacheSize);
			}
			if (oldChannel != null) {
				// This is of course not as good as closing the channel before adding the new one, but
				// the real channel count is not known without synchronization.
				this.pooledCount.decrementAndGet();
				try {
					oldChannel.channel.close();
				} catch (IOException e) {
					if (this.logger.isWarnEnabled()){
						this.logger.warn(e.getClass().getSimpleName() + " on close of channel " + oldChannel + ": "
								+ e.getMessage());
					}
				}
			}
		}
	}
	
	/**
	 * Takes the head of the first non-empty deque in the map's iteration order, which is
	 * unspecified; returns null when all are empty, and then nothing is evicted.
	 */
	private CachedChannel pollFromAnyDeque() {
		for (BlockingDeque<CachedChannel> other : this.cache.values()) {
			final CachedChannel cachedchannel = other.poll();
			if (cachedchannel != null) {
				return cachedchannel;
			}
		}
		return null;
	}

	/**
	 * Removes the host's deque and closes its channels; queued CacheRefs for the host are dropped
	 * by the cleaner when it finds no deque.
	 */
	public void flush(XURL xurl) {
		BlockingDeque<CachedChannel> deque = cache.remove(xurl);
		if (deque != null) {
			close(deque);
		}
	}

	/**
	 * Stops scheduling new runs, closes every pooled channel, clears the map, then interrupts a
	 * run still in progress.
	 */
	public synchronized void shutdown(){
		this.executorService.shutdown();
		Collection<BlockingDeque<CachedChannel>> deques = cache.values();
		for(BlockingDeque<CachedChannel> deque: deques){			
			if(deque != null){
				close(deque);
			}
		}
		cache.clear();
		if (!this.executorService.isTerminated()) {
			this.executorService.shutdownNow();
		}	
	}
	
	private void close(BlockingDeque<CachedChannel> deque){
		CachedChannel cachedchannel;
		// Polls until empty so channels added while closing are closed too, decrementing the
		// counter for each.
		while((cachedchannel=deque.poll()) != null){
			this.pooledCount.decrementAndGet();
			IChannel channel = cachedchannel.channel;
			try {				
				channel.close();				
			} catch (IOException e) {
				if(this.logger.isDebugEnabled()){
					this.logger.debug(e.getClass().getSimpleName() + " on close of channel " + channel + ": " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * @return The maximum number of pooled channels
	 */
	public int getMaxCacheSize() {
		return maxCacheSize;
	}

	public int getCacheSize() {
		// Reads the counter, which can briefly differ from calcCacheSize while a put or check is
		// in flight.
		return this.pooledCount.get();
	}
	
	/**
	 * Counts the channels in this pool. The result should always match {@linkplain #getCacheSize()},
	 * but this method is provided when there should be any doubt about the
	 * correctness of the cache size counter used by that method.
	 */
	public int calcCacheSize() {
		final Collection<BlockingDeque<CachedChannel>> deques = this.cache.values();
		int result = 0;
		for (BlockingDeque<CachedChannel> deque : deques) {
			if (deque != null) {
				// Sums the deque sizes at the moment each is read; channels held by a running
				// cleaner check are not counted.
				result += deque.size();
			}
		}
		return result;
	}

	public void setMaxCacheSize(int maxCacheSize) {
		// No eviction happens here; the new limit is enforced on the next put.
		this.maxCacheSize = maxCacheSize;
	}

	public XURL[] getHosts() {
		Set<XURL> keys = this.cache.keySet();
		List<XURL> list = new ArrayList<XURL>(keys.size());
		for (XURL key : keys) {
			// Filters out keys removed by a concurrent flush while the key set was being copied.
			if (this.cache.containsKey(key)) {
				list.add(key);
			}
		}
		return list.toArray(new XURL[list.size()]);
	}
}
