/*
 * Runs DownloadTask against a local HTTP server in two passes. A full download must reach 100
 * percent with rising progress, and a download cancelled halfway must end with false and leave no
 * file. The progress and finished lists record the callbacks and are cleared between the passes.
 */
package com.fenneza.hdwallpapersbycategory;

import com.fenneza.appcore.asynctasks.DownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    private final List<Integer> progress = new ArrayList<>();
    private final List<Boolean> finished = new ArrayList<>();

    private DownloadTask download(File file, String url) {
        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), new DownloadTask.IDownloadCallback() {
            @Override
            public void onDownloadImageStart() {
            }

            @Override
            public void onDownloadImageProgress(int percent) {
                progress.add(percent);
            }

            @Override
            public void onDownloadImageFinish(DownloadTask.DownloadInfo info, boolean success) {
                finished.add(success);
            }
        });
        task.execute(new DownloadTask.DownloadInfo(file, url));
        return task;
    }

    @Test
    public void reportsProgressToTheEndAndACancelLeavesNoFile() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which getAddress reads back.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Announces 40000 bytes but sends only the first 20000 and flushes them, so the client
            // can reach 50 percent before the rest comes.
            exchange.sendResponseHeaders(200, 40000);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[20000]);
            out.flush();
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                try {
                    // On /slow the handler holds back the second half until release opens, which
                    // lets the test cancel while the download is stalled.
                    release.await(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            out.write(new byte[20000]);
            out.close();
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File file = File.createTempFile("download", ".jpg");
        // Only the unique path is wanted. The download creates the file, so its absence later
        // shows that the task deleted it.
        file.delete();
        try {
            download(file, base + "/whole");
            assertTrue(TestHost.waitFor(() -> !finished.isEmpty()));
            assertEquals(Boolean.TRUE, finished.get(0));
            assertEquals(40000, file.length());
            // Progress is published only on change and total only grows, so the list must rise
            // strictly and end at 100.
            assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
            for (int i = 1; i < progress.size(); i++) {
                assertTrue(progress.get(i) > progress.get(i - 1));
            }

            file.delete();
            progress.clear();
            finished.clear();
            DownloadTask task = download(file, base + "/slow");
            // 50 means the first half has arrived: 20000*100/40000.
            assertTrue(TestHost.waitFor(() -> progress.contains(50)));
            task.cancel(true);
            // Cancel comes before release, so the next chunk finds the task cancelled and the loop
            // returns false.
            release.countDown();
            assertTrue(TestHost.waitFor(() -> !finished.isEmpty()));
            assertEquals(Boolean.FALSE, finished.get(0));
            assertFalse(file.exists());
        } finally {
            // Released here as well, so a failed assertion does not leave the handler thread
            // waiting out its 20 seconds.
            release.countDown();
            server.stop(0);
        }
    }
}
