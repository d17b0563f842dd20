/* Stand-in for the host's value holder: one value that scripts read and set. */
package ch.dunes.util;

public class Holder<T> {
    public T value;
}
