/*
 * Declares an empty subclass of pn.g_2 that adds no members.
 */
package io;

public class GeneratorSequence extends pn.g_2 {}
