package types;

public interface Messagable {

    /**
     * Returns the identificator of the message.
     * @return identificator.
     */
    public String getIdentificator();

    /**
     * Implementations return the payload text, which from must be able to parse back.
     */
    public String toString();

    /**
     * Transform string into a Messagable.
     * @param expression expression.
     */
    public void from(String expression);

}
