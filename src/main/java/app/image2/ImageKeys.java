package app.image2;

import ok.j_2;

/**
 * Property keys for images.
 */
public abstract class ImageKeys {

    /**
     * Key for the image destination.
     */
    public static final j_2<String> destinationKey = new j_2<String>("image-destination");

    /**
     * Key indicating whether the replacement text should be treated as a link.
     */
    public static final j_2<Boolean> replacementTextIsLinkKey = new j_2<Boolean>("image-replacement-text-is-link");

    /**
     * Key for the image size.
     */
    public static final j_2<Object> sizeKey = new j_2<Object>("image-size");

}
