/*
 * Empty base type for Runnable tasks; subclasses must still implement run.
 */
package unnamed;

public abstract class BaseRunnable implements Runnable {
}
