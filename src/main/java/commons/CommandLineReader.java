/*
 * Background thread that reads standard input line by line and passes each line to a consumer. It
 * stops when input ends, when reading fails, or after close.
 */
package commons;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

/**
 * reads the standard input line by line and hands each line to the consumer
 */
public class CommandLineReader extends Thread {
    private final Consumer<String> consumer;
    /**
     * Volatile so that the write in close, made on another thread, is seen by the loop in run.
     */
    private volatile boolean running = true;
    private final Logger logger = Logger.getLogger(getClass().toString());

    public CommandLineReader(Consumer<String> consumer) {
        this.consumer = consumer;
    }

    @Override
    public void run() {
        BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));
        try {
            String line;
            // running is tested before each read, so a line that arrives while close runs is still
            // passed to the consumer before the loop ends.
            while (running && (line = reader.readLine()) != null) {
                consumer.accept(line);
            }
        } catch (IOException e) {
            logger.warn("reading standard input failed: " + e);
        }
    }

    public void close() {
        running = false;
        interrupt();
    }
}
