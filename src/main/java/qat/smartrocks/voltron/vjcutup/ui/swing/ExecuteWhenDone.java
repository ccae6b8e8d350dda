/*
 * Callback that VJCanvas runs after the second click ends a drawing.
 */
package qat.smartrocks.voltron.vjcutup.ui.swing;

public abstract class ExecuteWhenDone {

    abstract void execute();
}
