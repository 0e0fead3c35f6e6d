/*
 * Empty abstract base that adds nothing to ParcelableBase and gives parcel entities a shared
 * supertype.
 */
package app.parcel;

public abstract class AbstractParcelEntity extends parceling.ParcelableBase{}
