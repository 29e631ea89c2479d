package evsatro.petr.compareaccess.api;

/**
 * Chyba pri priprave nebo behu testu.
 */
public class TestException extends Exception {

    public TestException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The message becomes the cause's toString, or null if the cause is null.
     */
    public TestException(Throwable cause) {
        super(cause);
    }
}
