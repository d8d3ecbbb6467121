package com.albevex.libs.storage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ThreadLocalRandom;

public final class StorageUtils {

    /**
     * Runs a shell command and returns what it printed, or the error text when it could not run.
     */
    public static String runCommand(String command) {
        StringBuilder output = new StringBuilder();
        try {
            Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.append(line).append('\n');
                }
            }
            process.waitFor();
        } catch (IOException e) {
            output.append(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return output.toString();
    }

    /**
     * A random value below max, written around the header values of a store.
     */
    public static long fillerValue(long max) {
        return ThreadLocalRandom.current().nextLong(max);
    }

    private StorageUtils() {
    }
}
