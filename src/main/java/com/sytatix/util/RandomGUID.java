package com.sytatix.util;

import com.sytatix.userxs.common.api.Expirables;

import java.net.InetAddress;
import java.rmi.dgc.VMID;
import java.rmi.server.UID;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletionService;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

/**
 * This class implements an algorithm for creating a fast and compact GUID value.
 * The GUID is implemented as String, in other words only its hexadecimal
 * representation is generated. The hexadecimal form was chosen
 * to achieve a higher compactness compared to a decimal string
 * representation.
 *
 * The algorithm to generate a RandomGUID has the following characteristics and aspects:
 * <ul>
 * <li>Mixes system time and a sequence number with the hex value of a {@link SecureRandom}<br/>
 *     to minimize the possibility of repetition</li>
 * <li>A secure variant appends two random <tt>long</tt> values instead of one <tt>int</tt></li>
 * <li>Id is implemented in Hex mode instead of Base64 representation for similarity<br/>
 *     and compactness reasons</li>
 * <li>Guaranteed maximum length of 50 for the String representation of the GUID</li>
 * <li>Due to the mixture of system time, sequence number, random generator and<br/>
 *     additional usage of the hashcode of the local host it can be assumed <br/>
 *     that the generated GUIDs will be unique</li>
 * </ul>
 */
public class RandomGUID {

  /**
   * Padding sequence for the hexadecimal host id, which has a fixed
   * length of 8 characters.
   */
  private static final String FFFFFFFF = "FFFFFFFF";

  /**
   * Pre-computed length of the padding sequence {@link #FFFFFFFF}
   */
  private static final int S_ID_LEN = FFFFFFFF.length();

  /**
   * Holder for the generated GUID value in String format.
   */
  private String value = "";

  /**
   * Maximum length of a GUID in hexadecimal format.
   */
  private static final int MAX_LENGTH = 50;

  private static SecureRandom mySecureRand = new SecureRandom();
  /**
   * Hash code of the local host's string representation.
   */
  private static int s_id;

  private static int seq;

  private static volatile long prevTime;

  private static Pattern decimalPattern = Pattern.compile("[0-9-]+");
  private static Pattern hexadecimalPattern = Pattern.compile("[0-9A-F]+");

  // Static block will be called after class has been loaded
  static {
    try {
                String s_id_string = InetAddress.getLocalHost().toString();
                s_id = s_id_string.hashCode();
    } catch(Exception e) {
      // Throwing from the static initializer makes the class unusable in this JVM when the local
      // host cannot be resolved.
      throw new RuntimeException("Could not initialize RandomGUID: " + e);
    }
  }

  /**
   * Constructor to set the variable defaults.
   */
  public RandomGUID() {
          // The default is the shorter, non-secure form with a single int random part.
          this(false);
  }

  /**
   * Constructor to set the variable defaults.
   */
  public RandomGUID(boolean secure) {
    getRandomGUID(secure);
  }

  /**
   * Utility function to transform a simple <tt>int</tt> random value
   * into an upper-case hexadecimal String.
   *
   * @return A random String of up to 8 characters out of {@literal [0-9A-F]}.
   */
  public static String shortRandomString() {
          int rand = mySecureRand.nextInt();
    // Leading zeros are dropped, so 0x0000ABCD becomes "ABCD"; negative values always give 8
    // characters.
    return Integer.toHexString(rand).toUpperCase();
  }

  /**
   * Utility function to transform a simple <tt>long</tt> random value
   * into an upper-case hexadecimal String.
   *
   * @return A random String of up to 16 characters consisting of any of the characters:
   *   {@literal [0-9A-F]}.
   */
  public static String longRandomString() {
          long rand = mySecureRand.nextLong();
    // As with shortRandomString, leading zeros are dropped and only negative values give the full
    // 16 characters.
    return Long.toHexString(rand).toUpperCase();
  }

  /**
   * The core method to generate a GUID String.
   * The core algorithm uses the host id, {@link System#currentTimeMillis()},
   * a sequence number and a random part as the basis of UUIDs.
   *
   * The "chances" that two identical IDs will be generated are remote...
   * given the size of the variance space.
   */
  private void getRandomGUID(boolean secure) {
    try {
                        // re-use system time or create new and reset sequence counter to 0:
                        long time;
                        int curSeq;
                        // The sequence restarts at 0 in each new millisecond and counts up for
                        // every further GUID in the same millisecond, so 0 appears as "0" and 16
                        // as "10".
                        synchronized (RandomGUID.class) {
                                time = System.currentTimeMillis();
                                if(time == prevTime) {
                                        ++seq;
                                } else {
                                        seq = 0;
                                        prevTime = time;
                                }
                                curSeq = seq;
                        }
                        // The sequence and random parts are not zero-padded, so only the host id
                        // (8 chars) and timestamp (11 chars) have fixed positions. Non-secure
                        // values reach at most 8+11+8+8 = 35 chars; secure ones can reach
                        // 8+11+8+16+16 = 59 and are cut to 50.
                        StringBuilder buffer = new StringBuilder(secure ? 64 : 40);
                        buffer.append(s_id_hexadecimal(s_id));
                        buffer.append(Long.toHexString(time).toUpperCase());
                        buffer.append(Integer.toHexString(curSeq).toUpperCase());
                        if(secure) {
                                buffer.append(longRandomString()).append(longRandomString());
                        } else {
                          buffer.append(shortRandomString());
                        }
                  // Chop the string in case it should exceed 50 characters,
                        // see MAX_LENGTH:
                        if(buffer.length() > MAX_LENGTH) {
                                value = buffer.substring(0, MAX_LENGTH);
                        } else {
                                value = buffer.toString();
                        }
    } catch (Exception e) {
      // On failure value keeps its initial "", so toString returns an empty string.
      System.out.println("Error:" + e);
    }
  }

  /**
   * Translates a given host id hash code into an 8-digit upper-case hexadecimal String.
   * @param idHashCode hash code of the host id
   *
   * @return An 8-hex-digit string version of the given hash code.
   */
  static String s_id_hexadecimal(int idHashCode) {
    // An int widened to long keeps its sign, so a negative hash code such as -2 becomes
    // "FFFFFFFFFFFFFFFE" and is cut to "FFFFFFFE", while a positive one such as 0x1A2B becomes
    // "1A2B" and is padded to "FFFF1A2B"; either way the result is 8 characters.
    String s_id_hex = Long.toHexString(idHashCode).toUpperCase();
    // A negative hash code is sign-extended to 16 hex digits,
    // starting with FFFFFFFF:
    if (s_id_hex.startsWith(FFFFFFFF)) {
      // Omit the first eight padding digits
      s_id_hex = s_id_hex.substring(S_ID_LEN);
    }
    int padLength = S_ID_LEN - s_id_hex.length();
    if(padLength < 0) {
      // s_id_hex must be chopped to the maximum 8 char size
      s_id_hex = s_id_hex.substring(0, S_ID_LEN);
    } else if(padLength > 0) {
      // Pad s_id_hex with the appropriate number
      // of leading F chars, to standardize the length
      s_id_hex = FFFFFFFF.substring(0, padLength) + s_id_hex;
    }
    return s_id_hex;
  }



  /**
   * Shuts down the specified pool,
   * waits for termination in the specified timeout (in milliseconds)
   * and logs to stderr in case of timeout.
   * @param pool a thread pool executor service
   * @param timeoutMs timeout in milliseconds for
   *   waiting for clean, scheduled termination of the pool
   *
   */
  private static void shutdownAndAwaitTermination(ExecutorService pool, long timeoutMs) {
    pool.shutdown(); // Disable new tasks from being submitted
    try {
      // Wait a while for existing tasks to terminate
      if (!pool.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS)) {
        pool.shutdownNow(); // Cancel currently executing tasks
        // Wait a while for tasks to respond to being cancelled
        if (!pool.awaitTermination(timeoutMs, TimeUnit.MILLISECONDS))
            System.err.println("Pool did not terminate within " + timeoutMs + " ms.");
      }
    } catch (InterruptedException ie) {
      // (Re-)cancel if current thread also interrupted
      pool.shutdownNow();
      // Preserve interrupt status
      Thread.currentThread().interrupt();
    }
  }

  // -------------------------------------------------------------------------

  /** Simple callable to generate a (list of) RandomGUID(s),
   * which respects time restrictions.
   * Remember that there is a possibility of a very long stand-still
   * of those guys, before the allowed time elapses...
   */
  private static class RandomGUIDGenerator implements Callable<List<String>> {

    final int count;
    /** Assures that the actual RandomGUID generation
     * does not begin before all threads have been started,
     * in order to have a more precise performance measurement. */
    final CountDownLatch startSignal;

    final long remainingMs;

    // Only the first thread that actually starts generation work
    // will set this to the start time, otherwise it is supposed to be 0:
    final AtomicLong startRun;

    public RandomGUIDGenerator(int count, CountDownLatch startSignal, long remainingMs, AtomicLong startRun) {
      this.count = count;
      this.startSignal = startSignal;
      this.remainingMs = remainingMs;
      this.startRun = startRun;
    }
    /** This guy does the main generation work here:
     */
    @Override
    public List<String> call() {
      final List<String> list = new ArrayList<String>(count);
      // thread-safe-ly mark this thread as ready,
      // which aims at equilibrium of the following time measurement:
      startSignal.countDown();
      try {
        // No threads are allowed to actually start before all
        // have been initialized - not guaranteed if you only
        // waited n seconds for the last guy:
        startSignal.await(remainingMs, TimeUnit.MILLISECONDS);
        // Only the first worker to get here replaces the 0 set by guidGenerator; later calls leave
        // the start time unchanged.
        startRun.compareAndSet(0, System.currentTimeMillis());
        for(int index=0; index<count; index++) {
          String guid = new RandomGUID().toString();
          list.add(guid);
        }
      } catch (InterruptedException e) {
      }
      return list;
    }

  }


  /**
   *
   * @param count number of GUIDs each thread shall generate
   * @param nThreads number of threads to be created and run
   * @param performanceTimeMs (AtomicLong) time-out in milliseconds for the entire threads'
   *   output loop and in fact the method itself... <br/>
   *   If all results arrived in time, it holds the measured
   *   generation time in milliseconds after method invocation.
   * @return list of all guids generated so far
   */
  public static List<String> guidGenerator(int count, int nThreads, AtomicLong performanceTimeMs) {
    final long startMs = System.currentTimeMillis();
    long timeoutMs = performanceTimeMs.get();
    final long endTimeMs = startMs + timeoutMs;
    ExecutorService es = Executors.newFixedThreadPool(nThreads);
    // Each submitted task completes exactly one Future, so a capacity of nThreads is always
    // enough.
    final BlockingQueue<Future<List<String>>> completionQueue = new ArrayBlockingQueue<Future<List<String>>>(nThreads);
    CompletionService<List<String>> ecs = new ExecutorCompletionService<List<String>>(es, completionQueue);
    int expectedCount = nThreads * count;
    final List<String> all = new ArrayList<String>(expectedCount);
    try {
    // The same AtomicLong is first the timeout, then reset to 0 so that the first worker's
    // compareAndSet records the start time, and finally the elapsed time. After a timeout or
    // failed task it still holds that start time, or 0 if no worker started.
    performanceTimeMs.set(0L);
      CountDownLatch startSignal = new CountDownLatch(nThreads);
      for (int index=0; index<nThreads; index++) {
        // Remaining time until the overall deadline:
        long remainingMs = endTimeMs - System.currentTimeMillis();
        Callable<List<String>> rg = new RandomGUIDGenerator(count, startSignal,
          remainingMs, performanceTimeMs);
        ecs.submit(rg);
      }

      for (int index=0; index<nThreads; index++) {
        long remainingMs = endTimeMs - System.currentTimeMillis();
        // A null result means the overall deadline passed; it is routed to the
        // InterruptedException handler, and the GUIDs collected so far are still returned.
        Future<List<String>> c = ecs.poll(remainingMs, TimeUnit.MILLISECONDS);
        if(c == null) {
          throw new InterruptedException("Wait for results timed out after "
            + remainingMs + " ms.");
        }
        // The Future came from the completion queue, so it is already done and get does not block.
        List<String> list = c.get();
        all.addAll(list);
      }
      long diffMs = System.currentTimeMillis() - performanceTimeMs.get();
      performanceTimeMs.set(diffMs);
    } catch(InterruptedException e) {
      System.err.println(e.getMessage());
    } catch (ExecutionException e) {
      System.err.println(e.getMessage());
    } finally {
      long remainingMs = endTimeMs - System.currentTimeMillis();
      // At least 10 ms are granted for shutdown, even when the deadline has already passed.
      shutdownAndAwaitTermination(es, remainingMs > 0 ? remainingMs : 10);
    }
    return all;
  }

  @Override
  public String toString() {
    return this.value;
  }




  public static void main(String[] args) {
    int nArgs = args.length;
        // Set default number of guids to be generated (10 are printed to console):
        int count = 1000;
        // Number of guids to be actually printed:
        int maxPrint = 10;
        String uid = null;
        // The first instance is created outside the timed loop, so class loading and random
        // generator start-up are not measured.
        RandomGUID myGUID = new RandomGUID();  // buffer-filling and first-observation time

        long timeStart = System.currentTimeMillis();
        for(int i=0; i<count; ++i) {
        myGUID = new RandomGUID();
        uid = myGUID.toString();
        if(i < maxPrint) {
                System.out.println("RandomGUID(non-secure)=" + uid + " length = " + uid.length());
        }
    }
    long timeEnd = System.currentTimeMillis();
    System.out.println("Time elapsed for generation of " +
                count + " non-secure RandomGUIDs: " +
                (timeEnd - timeStart) + " [ms]");


    timeStart = System.currentTimeMillis();
    for(int i=0; i<count; ++i) {
      myGUID = new RandomGUID(true);
        uid = myGUID.toString();
        if(i < maxPrint) {
                System.out.println("RandomGUID(secure)=" + uid + " length = " + uid.length());
        }
    }
    timeEnd = System.currentTimeMillis();
    System.out.println("Time elapsed for generation of " +
                count + " secure RandomGUIDs: " +
                (timeEnd - timeStart) + " [ms]");

        // Second, generate Java-specific UUIDs for various comparison purposes:
    timeStart = System.currentTimeMillis();
    VMID uniqueId;
    for(int i=0; i<count; ++i) {
      uniqueId = new VMID();
        uid = uniqueId.toString();
        if(i < maxPrint) {
                System.out.println("VMID=" + uid + " length = " + uid.length());
        }
    }
    timeEnd = System.currentTimeMillis();
    System.out.println("Time elapsed for generation of " +
                count + " VMIDs: " +
                (timeEnd - timeStart) + " [ms]");

    timeStart = System.currentTimeMillis();
    UID uniqueId2;
    for(int i=0; i<count; ++i) {
      uniqueId2 = new UID();
        uid = uniqueId2.toString();
        if(i < maxPrint) {
                System.out.println("UID=" + uid + " length = " + uid.length());
        }
    }
    timeEnd = System.currentTimeMillis();
    System.out.println("Time elapsed for generation of " +
                count + " UIDs: " +
                (timeEnd - timeStart) + " [ms]");









    timeStart = System.currentTimeMillis();
        int nThreads = nArgs > 0 ? Integer.parseInt(args[0]) : 250;
        count = nArgs > 1 ? Integer.parseInt(args[1]) : 2000;
        int expectedCount = nThreads * count;
        AtomicLong performanceTimeMs = new AtomicLong(TimeUnit.SECONDS.toMillis(60));
        List<String> all = guidGenerator(count, nThreads, performanceTimeMs);
        long diffMs = performanceTimeMs.get();
        // Integer division, so fewer than one GUID per millisecond shows as 0; -1 marks an elapsed
        // time of 0 or a failed measurement.
        long perMs = diffMs > 0 ? expectedCount / diffMs : -1;
        System.out.println("\n" + nThreads
                        + " threads produced " + expectedCount
                        + " guids in " + diffMs + " ms ( = " + perMs + " per millisecond)");

        // check the uniqueness of the results!
        // using a HashSet of Strings (inserting the same value is rejected)
        Set<String> results = new HashSet<String>(all);
        int actualCount = results.size();
        // A timed-out run returns fewer GUIDs, so a mismatch can mean missing results as well as
        // duplicates.
        if(expectedCount != actualCount)
                System.out.println("NOT all unique: expected " + expectedCount
                                + ", got " + actualCount);
  }

  /**
   * extract the timestamp from a hexadecimal GUID
   *
   * @param guid
   *          is the hex GUID
   * @return the timestamp extracted from the given GUID
   */
  private static long getTimeStampFromHexGUID(String guid) {
    if (guid == null) {
      throw new IllegalArgumentException("guid must not be null");
    }
    // Only upper-case hex digits are accepted, matching what getRandomGUID produces; lower-case
    // input is rejected.
    if (!hexadecimalPattern.matcher(guid).matches()) {
      throw new IllegalArgumentException(guid + " is not a valid hexadecimal string");
    }
    // morphology of a hexadecimal GUID is as follows:
    // [HOST ID HASH CODE IN HEX FORMAT] [TIMESTAMP IN MS] [SEQUENCE #] [RANDOM PART]

    // Skip an additional FFFFFFFF prefix in front of the host id of long GUIDs
    if (guid.startsWith("FFFFFFFF") && guid.length() > 30) {
      guid = guid.substring(8);
    }

    // The 8-character host id is followed by the millisecond timestamp, read as exactly 11 hex
    // digits; a current time such as 1700000000000 ms is 0x18BCFE56800, which is 11 digits.
    String  timeInHex =guid.substring(8, 19);
    return Long.parseLong(timeInHex, 16);
  }


  /**
   * extract the timestamp from a decimal GUID
   *
   * @param guid
   *          is the decimal GUID
   * @return the timestamp extracted from the given GUID
   */
  private static long getTimeStampFromDecimalGUID(String guid) {
    if (guid == null) {
      throw new IllegalArgumentException("guid must not be null");
    }
    if (!decimalPattern.matcher(guid).matches()) {
      throw new IllegalArgumentException(guid + " is not a valid decimal string");
    }
    // the 13-digit decimal timestamp follows the host id part,
    // which is one digit longer for negative host ids
    int startIndex = 10;
    // A negative host id adds a leading '-', which shifts the timestamp one position right.
    if (guid.charAt(0) == '-') {
            startIndex++;
    }

    // these known host id prefixes are one digit shorter
    if (guid.startsWith("-475218308") || guid.startsWith("202073201")
          || guid.startsWith("204433222") || guid.startsWith("916104839")) {
            startIndex--;
    }

    // The timestamp is read as 13 decimal digits, the width of current millisecond times such as
    // 1700000000000.
    String  timeInHex =guid.substring(startIndex, startIndex + 13);
    return Long.parseLong(timeInHex, 10);
  }


  /**
   * extract the timestamp from a GUID
   *
   * @param guid
   *          is either the hex format or the decimal format guid
   * @return the timestamp extracted from the given GUID
   *
   */
  public static long getTimeStampFromGUID(String guid) {
    if (guid == null) {
            throw new IllegalArgumentException("guid must not be null");
    }

    long timeStamp;
    // Any string of only digits and '-' is parsed as a decimal GUID; everything else must be
    // upper-case hex.
    if (decimalPattern.matcher(guid).matches()) {
      timeStamp = getTimeStampFromDecimalGUID(guid);
    } else {
      timeStamp = getTimeStampFromHexGUID(guid);
    }
    return timeStamp;
  }




  public static String getDateFromGUID(String guid) {
    return Expirables.formatDate(getTimeStampFromGUID(guid));
  }

  public static String guidWithDateTime(String guid) {
    String dateTimeStamp = "<unknown>";
    try {
      // An empty guid skips parsing and keeps "<unknown>".
      if(!StringUtils.isEmpty(guid)) {
        dateTimeStamp = getDateFromGUID(guid);
      }
    } catch (IllegalArgumentException e) {
    } catch (IndexOutOfBoundsException e) {
    }
    return guid + " (" + dateTimeStamp + ")";
  }

}
