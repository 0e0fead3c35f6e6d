/*
 * Marker interface parameterized by a SourceInfo subtype, declaring no methods.
 */
package dataprovider;

public interface ItemHolder<R extends SourceInfo> {
}
