/*
 * A stand-in for javastruct's struct.StructException (the javastruct library is not served by any
 * registry). Thrown when a class breaks the layout rules or the bytes run out while unpacking.
 */
package struct;

public class StructException extends Exception {

    private static final long serialVersionUID = 1L;

    public StructException(String message) {
        super(message);
    }

    public StructException(String message, Throwable cause) {
        super(message, cause);
    }
}
