/*
 * Three shared keys, each named by a string, for an image's destination, whether its replacement
 * text is a link, and its size.
 */
package app.util;

import wk.k_2;

public abstract class ImageOptions {
    public static final k_2<String> destinationKey = new k_2<>("image-destination");
    public static final k_2<Boolean> replacementTextIsLinkKey = new k_2<>("image-replacement-text-is-link");
    public static final k_2<Object> sizeKey = new k_2<>("image-size");
}
