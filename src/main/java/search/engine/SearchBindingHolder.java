/*
 * One mutable static slot sharing a SearchBinding across callers; null until assigned.
 */
package search.engine;

public final class SearchBindingHolder {
    public static SearchBinding binding;
}
