/*
 * Contract for a host activity that can reload its content on request.
 */
package account;

public interface Refreshable {
    void refresh();
}
