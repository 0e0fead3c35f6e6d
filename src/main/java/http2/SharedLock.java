/*
 * Provides one shared instance created when the class loads; the class has no other state or
 * behaviour.
 */
package http2;

public final class SharedLock {
    public static final SharedLock instance = new SharedLock();
}
