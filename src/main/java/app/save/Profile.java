/*
 * An empty class; Stage's constructor takes one as a parameter.
 */
package app.save;

public final class Profile {
}
