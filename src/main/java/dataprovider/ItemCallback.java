/*
 * Callback parameterized by a SourceInfo subtype, with one completion hook.
 */
package dataprovider;

public interface ItemCallback<R extends SourceInfo> {

    void onComplete();
}
