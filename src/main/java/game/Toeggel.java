package game;

/**
 * stores position, moveToPosition and ID
 * used to store move of a turn
 */
public class Toeggel {
    private int toeggelID;//todo improvement: make toeggelID final / immutable
    /**
     * 0 is where toeggel are sent when hit. Values of 100 and above count as home.
     */
    private int currentPosition = 0;
    /**
     * Target field of a move. It is only read when the toeggel is part of a Turn.
     */
    private int moveToPosition;

    public Toeggel() {
    }

    public Toeggel(int toeggelID) {
        this.toeggelID = toeggelID;
    }

    public Toeggel(int toeggelID, int currentPosition, int moveToPosition) {
        this.toeggelID = toeggelID;
        this.currentPosition = currentPosition;
        this.moveToPosition = moveToPosition;
    }

    public int getToeggelID() {
        return toeggelID;
    }

    public void setToeggelID(int toeggelID) {
        this.toeggelID = toeggelID;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public int getMoveToPosition() {
        return moveToPosition;
    }

    public void setMoveToPosition(int moveToPosition) {
        this.moveToPosition = moveToPosition;
    }

    @Override
    public String toString() {
        // Same format that parseToeggel reads, for example "3,12,17".
        return toeggelID + "," + currentPosition + "," + moveToPosition;
    }

    /**
     * creates Toeggel from String. reads ID , current Position and new position
     * @param toeggelString comma separated ID, current position and new position
     * @return the parsed Toeggel or null if the format is wrong
     */
    public static Toeggel parseToeggel(String toeggelString) {
        // Only a wrong field count returns null, while non-numeric fields throw
        // NumberFormatException. split drops trailing empty fields, so "3,12," has two fields and
        // gives null.
        String[] stringArray = toeggelString.split(",");
        if(stringArray.length != 3)
            return null;  //todo error handling - throw exception
        Toeggel toeggel = new Toeggel();
        toeggel.setToeggelID(Integer.parseInt(stringArray[0]));
        toeggel.setCurrentPosition(Integer.parseInt(stringArray[1]));
        toeggel.setMoveToPosition(Integer.parseInt(stringArray[2]));
        return toeggel;
    }
}
