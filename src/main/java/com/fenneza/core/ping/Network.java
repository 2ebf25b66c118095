/*
 * Checks whether a server answers by running the system ping and reading the time from its output.
 */
package com.fenneza.core.ping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Network {

    /**
     * Matches both time=12.3 and time<1 and captures just the number.
     */
    private static final Pattern TIME = Pattern.compile("time[=<]([0-9.]+)");

    /**
     * Runs the system's ping once for the host of address (a server address may end in ":port",
     * which ping cannot take) and returns the reply's round-trip time in milliseconds as text,
     * e.g. "0.045". Throws when no reply comes.
     */
    public static String ping(String address) throws IOException, InterruptedException {
        // E.g. "host:8080" becomes "host"; an address without a port is left unchanged.
        String host = address.replaceFirst(":\\d+$", "");
        // Sends one packet and waits at most 2 seconds. stderr is merged in, so error text is
        // scanned too.
        Process process = new ProcessBuilder("ping", "-c", "1", "-W", "2", host).redirectErrorStream(true).start();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                Matcher matcher = TIME.matcher(line);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        } finally {
            // Also runs on the return path, so the ping process has exited before the method ends.
            process.waitFor();
        }
        throw new IOException("No reply from " + host);
    }
}
