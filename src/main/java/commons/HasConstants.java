package commons;

import java.awt.Color;

/**
 * constants shared by the client, the server and the GUI
 */
public interface HasConstants {

    Color backgroundColor = new Color(245, 245, 220);
}
