/*
 * Callback with no arguments, run when some action happens.
 */
package app.ui;

public interface ActionListener {
    void onAction();
}
