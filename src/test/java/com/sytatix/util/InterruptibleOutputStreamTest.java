/*
 * Checks that an InterruptibleOutputStream fed by three concurrent writer threads delivers every
 * byte into the target stream through a single-thread streamer executor. Each writer sends twenty
 * 700-byte chunks filled with its own letter and flushes after each one. The stream is closed
 * after all writers finish, and then the total length, the elapsed time and the integrity of each
 * 700-byte block are checked.
 */
package com.sytatix.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

public class InterruptibleOutputStreamTest {

    @Test
    public void concurrentWritersAndFlushesDeliverEveryByteWithinTheTimeout() throws Exception {
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        ExecutorService streamer = Executors.newSingleThreadExecutor();
        ExecutorService writers = Executors.newFixedThreadPool(3);
        try {
            final InterruptibleOutputStream out = new InterruptibleOutputStream(streamer, received, 5000, null, 512);
            List<Future<?>> tasks = new ArrayList<>();
            long start = System.nanoTime();
            for (int t = 0; t < 3; t++) {
                final byte[] chunk = new byte[700];
                Arrays.fill(chunk, (byte) ('a' + t));
                tasks.add(writers.submit(() -> {
                    for (int i = 0; i < 20; i++) {
                        out.write(chunk, 0, chunk.length);
                        out.flush();
                    }
                    return null;
                }));
            }
            for (Future<?> task : tasks) {
                // get rethrows any exception from a writer task, so a failed write or flush fails
                // the test here.
                task.get();
            }
            // Closing only after every writer has finished means no write can race the close.
            out.close();
            // The whole run, from the first submit to the close, must take under 4,000,000,000 ns,
            // that is four seconds.
            assertTrue(System.nanoTime() - start < 4000000000L);
            byte[] bytes = received.toByteArray();
            assertEquals(3 * 20 * 700, bytes.length);
            // Each 700-byte block must repeat its first byte throughout, so a write from one
            // thread is never interleaved with another's. 3 × 20 × 700 = 42,000 bytes give 60
            // blocks.
            for (int i = 0; i < bytes.length; i += 700) {
                byte[] expected = new byte[700];
                Arrays.fill(expected, bytes[i]);
                assertArrayEquals(expected, Arrays.copyOfRange(bytes, i, i + 700));
            }
        } finally {
            writers.shutdownNow();
            streamer.shutdownNow();
        }
    }
}
