/*
 * Checked exception carrying only a message, for detection failures.
 */
package app.coin2;

public class DetectionException extends Exception {

    public DetectionException(String message) {
        super(message);
    }
}
