/*
 * Gives callers a scope.ScopeContext through a single getter.
 */
package io;

public interface ContextProvider {
    scope.ScopeContext getContext();
}
