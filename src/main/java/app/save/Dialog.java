/*
 * An empty final class with no state or behaviour.
 */
package app.save;

public final class Dialog {
}
