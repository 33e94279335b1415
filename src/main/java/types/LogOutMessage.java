/*
 * Exit message under "EXIT" whose text defaults to "logout"; from stores any received text
 * unchanged and toString returns it.
 */
package types;

import commons.HasConstants;

public class LogOutMessage implements Messagable, HasConstants {

    private String logout = "logout";

    @Override
    public String getIdentificator() {
        return "EXIT";
    }

    @Override
    public String toString() {
        return logout;
    }

    @Override
    public void from(String expression) {
        logout = expression;
    }
}
