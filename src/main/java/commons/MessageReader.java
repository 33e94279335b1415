/*
 * Reads newline-terminated UTF-8 lines from a stream on its own thread. A queue worker takes the
 * lines and submits each one to a cached thread pool, which wraps it in a MessageEnvelope and
 * passes it to the consumer. The consumer may therefore run concurrently and not in arrival order.
 * Any read failure, including end of stream, calls the connection-loss handler once and ends the
 * loop.
 */
package commons;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import org.apache.log4j.Logger;

import types.MessageEnvelope;

public class MessageReader extends Thread{

    private InputStream inputStream;
    private Consumer<MessageEnvelope> consumer;
    private Runnable connectionlossHandler;
    private LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();
    private ExecutorService executor = Executors.newCachedThreadPool();
    private QueueWorker queueWorker = new QueueWorker();
    private final Logger logger = Logger.getLogger(this.getClass().toString());

    public MessageReader(InputStream inputStream, Consumer<MessageEnvelope> consumer, Runnable connectionlossHandler) {
        this.inputStream = inputStream;
        this.consumer = consumer;
        this.connectionlossHandler = connectionlossHandler;
    }

    @Override
    public void run() {
        queueWorker.start();
        String message;
        while(true){
            try {
                message = readLine(inputStream);
            } catch (IOException e) {
                logger.warn("communication issue" + e.getMessage());
                connectionlossHandler.run();
                return;
            }
            if (message != null){
                queue.offer(message);
            }
        }
    }

    public String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Collects raw bytes up to the newline and decodes them together, so multi-byte UTF-8
        // characters are never split. A carriage return before the newline stays in the bytes
        // until trim removes it.
        for(int readByte = in.read(); readByte != '\n' ; readByte = in.read()){
            // read returns -1 at end of stream. Without this check the -1 would be written as a
            // byte and the loop would never end.
            if (readByte < 0) throw new EOFException("end of stream");
            bytes.write(readByte);
        }
        // An empty line yields null, which run skips instead of queueing.
        return  bytes.size()==0?null:bytes.toString(StandardCharsets.UTF_8);
    }

    /**
     * Interrupts the dispatching worker, waits for it, then lets handlers that were already
     * submitted finish. A read blocked in run is not interrupted.
     */
    public void close(){
        queueWorker.interrupt();
        try {
            queueWorker.join();
        } catch (InterruptedException ignored) {
        }
        executor.shutdown();
        logger.debug("closed successfully");
    }

    private class QueueWorker extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    String message = queue.take();
                    MessageWorker messageWorker = new MessageWorker(message);
                    executor.execute(messageWorker);
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    private class MessageWorker implements Runnable{
        private String message;

        public MessageWorker(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            MessageEnvelope messageEnvelope = new MessageEnvelope(message.trim());
            consumer.accept(messageEnvelope);
        }
    }
}
