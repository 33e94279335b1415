/*
 * Runs one peer link on three threads: a MessageReader feeding receive, a MessageWriter fed by
 * send, and this thread. Every two seconds this thread sends a heartbeat and checks when a message
 * last arrived. Received heartbeats only refresh that time, and other envelopes go to the
 * consumer. Loss can be reported by the reader or by ten seconds of silence. Either way it runs
 * the loss handler at most once and never after close, with both flags guarded by one lock.
 * Calling start launches the reader and writer from run.
 */
package commons;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

import types.HeartbeatMessage;
import types.MessageEnvelope;

/**
 * connection to one peer: reads and writes messages, sends heartbeats and
 * reports the loss of the connection when the peer has gone or stays silent
 */
public class Connection extends Thread {
    private static final int HEARTBEAT_INTERVAL = 2000;
    private static final int CONNECTION_TIMEOUT = 10000;

    private final InputStream inputStream;
    private final OutputStream outputStream;
    private final Consumer<MessageEnvelope> consumer;
    private final Runnable connectionLossHandler;
    private final MessageReader messageReader;
    private final MessageWriter messageWriter;
    private Supplier<String> uuidSupplier = () -> "";
    private boolean writeConnectionLog = false;
    /**
     * Set at construction, so a silent peer is timed from when the object was created, not from
     * start.
     */
    private volatile long lastReceived = System.currentTimeMillis();
    /**
     * Guards closed and lost together, so the test and set in handleConnectionLoss cannot
     * interleave with close.
     */
    private final Object lock = new Object();
    private boolean closed = false;
    private boolean lost = false;
    private final Logger logger = Logger.getLogger(getClass().toString());

    public Connection(InputStream inputStream, OutputStream outputStream, Consumer<MessageEnvelope> consumer, Runnable connectionLossHandler) {
        this.inputStream = inputStream;
        this.outputStream = outputStream;
        this.consumer = consumer;
        this.connectionLossHandler = connectionLossHandler;
        messageReader = new MessageReader(inputStream, this::receive, this::handleConnectionLoss);
        messageWriter = new MessageWriter(outputStream);
    }

    public void setUuidSupplier(Supplier<String> uuidSupplier) {
        this.uuidSupplier = uuidSupplier;
    }

    public void setWriteConnectionLog(boolean writeConnectionLog) {
        this.writeConnectionLog = writeConnectionLog;
    }

    @Override
    public void run() {
        messageReader.start();
        messageWriter.start();
        try {
            while (!isClosed()) {
                sleep(HEARTBEAT_INTERVAL);
                // Silence is noticed only at these two-second checks, so a loss can be reported up
                // to one interval after the timeout has passed.
                if (System.currentTimeMillis() - lastReceived > CONNECTION_TIMEOUT) {
                    logger.warn("no message from " + uuidSupplier.get() + " for " + CONNECTION_TIMEOUT + " ms");
                    // the handler joins this thread, so it runs on another one
                    new Thread(this::handleConnectionLoss).start();
                    // Ends only the heartbeat loop; the reader and writer threads keep running
                    // until close.
                    return;
                }
                messageWriter.send(new MessageEnvelope(new HeartbeatMessage()));
            }
        } catch (InterruptedException ignored) {
        }
    }

    public void send(MessageEnvelope messageEnvelope) {
        if (writeConnectionLog) {
            logger.info(uuidSupplier.get() + " <- " + messageEnvelope);
        }
        messageWriter.send(messageEnvelope);
    }

    /**
     * Runs on the reader's thread for every envelope; heartbeats refresh lastReceived but are
     * neither logged nor passed to the consumer.
     */
    private void receive(MessageEnvelope messageEnvelope) {
        lastReceived = System.currentTimeMillis();
        if (messageEnvelope.getPayload() instanceof HeartbeatMessage) {
            return;
        }
        if (writeConnectionLog) {
            logger.info(uuidSupplier.get() + " -> " + messageEnvelope);
        }
        consumer.accept(messageEnvelope);
    }

    /**
     * Reached from the reader and from the timeout thread; lost lets the handler run once, and
     * closed suppresses it after a deliberate close.
     */
    private void handleConnectionLoss() {
        synchronized (lock) {
            if (closed || lost) {
                return;
            }
            lost = true;
        }
        connectionLossHandler.run();
    }

    private boolean isClosed() {
        synchronized (lock) {
            return closed;
        }
    }

    public void close() {
        synchronized (lock) {
            closed = true;
        }
        try {
            // ends the reader's blocking read and a blocked write
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            logger.warn("closing the streams failed: " + e);
        }
        messageReader.close();
        messageWriter.close();
        messageWriter.interrupt();
        // Skipped when close runs on this connection's own thread, which would otherwise only set
        // its own interrupt flag.
        if (currentThread() != this) {
            // Wakes the sleep in run, and the caught InterruptedException then ends the loop.
            interrupt();
        }
        logger.debug("closed successfully");
    }
}
