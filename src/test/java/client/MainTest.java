/*
 * Checks mains whose only effect is printed or logged: Main with too few arguments, HelloWorld,
 * and the deal in Game. printedBy swaps System.out for a buffer while a main runs and restores it
 * in finally, even if the main throws.
 */
package client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.dorralia.dmi.dbis.cs108.example.HelloWorld;

import game.Game;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.jupiter.api.Test;

/**
 * the mains that print their result
 */
class MainTest {

    private static String printedBy(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    void mainWithoutEnoughArgumentsLogsInvalidInput() {
        StringWriter log = new StringWriter();
        // The appender stays on the root logger after the test.
        Logger.getRootLogger().addAppender(new WriterAppender(new SimpleLayout(), log));
        Main.main(new String[] {"server"});
        assertTrue(log.toString().contains("invalid input [server]"), log.toString());
    }

    @Test
    void helloWorldPrintsHelloWorld() {
        assertEquals("Hello World", printedBy(() -> HelloWorld.main(new String[0])).trim());
    }

    @Test
    void gameMainDealsSixCardsToFourPlayers() {
        String printed = printedBy(() -> Game.main(new String[0]));
        assertTrue(printed.startsWith("dealt hands: {0=["), printed);
        // Each card prints as "number,Colour", so a comma followed by a capital marks one card;
        // splitting there gives one more piece than there are matches, so six cards for each of
        // four players give 25 pieces.
        assertEquals(24, printed.split(",[A-Z]").length - 1, printed);
    }
}
