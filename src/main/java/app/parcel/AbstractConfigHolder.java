/*
 * Base type that requires subclasses to supply a label and a subtitle string.
 */
package app.parcel;

public abstract class AbstractConfigHolder extends ActionLinkPart {
    public abstract String getLabel();

    public abstract String getSubtitle();
}
