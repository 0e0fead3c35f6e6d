package com.mapbox.common;

import com.mapbox.bindgen.RecordUtils;

import java.io.Serializable;
import java.util.Objects;

/**
 * Identifies a variant of a tile by its data domain, dataset and version.
 */
public class TileVariant implements Serializable {
  static {
    // The shared initializer runs once when the class loads, before any instance is constructed.
    BaseMapboxInitializer.init(MapboxSDKCommonInitializerImpl.class);
  }

  /**
   * Fields are final and set only in the constructor, so instances never change after
   * construction.
   */
  private final TileDataDomain domain;

  private final String dataset;

  private final String version;

  /**
   * Constructor of TileVariant object
   * @param domain
   *    tile data domain {@link TileDataDomain}
   * @param dataset
   *    dataset name
   * @param version
   *    dataset version
   */
  public TileVariant(TileDataDomain domain,
      String dataset,
      String version) {
    // Nulls are not rejected. equals, hashCode and toString all accept null fields.
    this.domain = domain;
    this.dataset = dataset;
    this.version = version;
  }

  /**
   * Returns whether this TileVariant is equal to the passed object
   * @param object any object
   */
  @Override
  public boolean equals(Object object) {
    // Equal only when the exact class and all three fields match, with null equal to null.
    if (this == object) return true;
    if (object == null || getClass() != object.getClass()) return false;
    TileVariant o = (TileVariant) object;
    if (!Objects.equals(domain, o.domain)) return false;
    if (!Objects.equals(dataset, o.dataset)) return false;
    if (!Objects.equals(version, o.version)) return false;
    return true;
  }

  public String getDataset() {
    return dataset;
  }

  public TileDataDomain getDomain() {
    return domain;
  }

  public String getVersion() {
    return version;
  }

  /**
   * Return hash code for this object
   */
  @Override
  public int hashCode() {
    // Hashes the same three fields equals compares, so equal variants share a hash code.
    return Objects.hash(domain, dataset, version);
  }

  /**
   * Return string representing this object
   * @return string representation {@link String}
   */
  @Override
  public String toString() {
    // The result looks like "[domain: <domain>, dataset: roads, version: 2]". A null dataset or
    // version prints as "null".
    StringBuilder builder = new StringBuilder();
    builder.append("[");
    builder.append("domain: ");
    builder.append(RecordUtils.fieldToString(domain));
    builder.append(", ");
    builder.append("dataset: ");
    builder.append(dataset);
    builder.append(", ");
    builder.append("version: ");
    builder.append(version);
    builder.append("]");
    return builder.toString();
  }
}
