/*
 * Serialises outgoing envelopes onto an output stream from a single worker thread. send only
 * enqueues, so any thread can call it without blocking. The queue worker writes each envelope's
 * text as one line and flushes it, which keeps messages in send order.
 */
package commons;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

import types.MessageEnvelope;

public class MessageWriter extends Thread{

    private final PrintWriter writer;
    private LinkedBlockingQueue<MessageEnvelope> queue = new LinkedBlockingQueue<>();
    private QueueWorker queueWorker = new QueueWorker();
    private boolean debug=false;
    private final Logger logger = Logger.getLogger(this.getClass().toString());

    public MessageWriter(OutputStream output) {
        // Auto-flush is off; the worker flushes after every line so each message leaves at once.
        this.writer = new PrintWriter(output, false, StandardCharsets.UTF_8);
    }

    public void send(MessageEnvelope messageEnvelope){
        queue.offer(messageEnvelope);
    }

    @Override
    public void run() {
        queueWorker.start();
        try {
            while(true) {
                // Keeps this thread alive until it is interrupted; the writing itself happens in
                // the queue worker.
                sleep(1000);
            }
        } catch (InterruptedException ignored) {
        }
    }

    private class QueueWorker extends Thread{
        @Override
        public void run() {
            try{
                while(true){
                    MessageEnvelope messageEnvelope = queue.take();
                    if (debug){
                        logger.error("MessageWriter: " + messageEnvelope.toString());
                    }
                    String msg = messageEnvelope.toString();
                    writer.println(msg);
                    writer.flush();
                }
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * Interrupts the worker and waits for it; envelopes still queued are not written.
     */
    public void close(){
        queueWorker.interrupt();
        try {
            queueWorker.join();
        } catch (InterruptedException ignored) {
        }
        logger.debug("closed successfully");
    }
}
