package app.metadata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.activity.n_2;

import bytes.ByteConversions;

import java.util.Arrays;

import media.MediaConstants;
import player.MetadataList;

/**
 * A metadata entry with a key and a raw value.
 */
public final class MetadataEntry implements MetadataList.Entry {

  /**
   * Entries are rebuilt through the Parcel constructor, which reads fields in the order
   * writeToParcel writes them.
   */
  public static final Parcelable.Creator<MetadataEntry> CREATOR =
      new Parcelable.Creator<MetadataEntry>() {
        @Override
        public MetadataEntry createFromParcel(Parcel parcel) {
          return new MetadataEntry(parcel);
        }

        @Override
        public MetadataEntry[] newArray(int size) {
          return new MetadataEntry[size];
        }
      };

  /**
   * The identifier for this object.
   */
  public final String key;
  /**
   * The raw, undecoded value.
   */
  public final byte[] data;
  public final int locale;
  /**
   * An indicator of the type of data.
   */
  public final int typeIndicator;

  /**
   * Creates a new instance.
   *
   * @param key      The key for this object.
   * @param data     The raw value.
   * @param locale   The locale indicator of this object.
   * @param typeIndicator The type of this object.
   */
  public MetadataEntry(String key, byte[] data, int locale, int typeIndicator) {
    this.key = key;
    this.data = data;
    this.locale = locale;
    this.typeIndicator = typeIndicator;
  }

  /**
   * Read order must stay key, data, locale, typeIndicator to match writeToParcel.
   */
  public MetadataEntry(Parcel in) {
    this.key = in.readString();
    this.data = in.createByteArray();
    this.locale = in.readInt();
    this.typeIndicator = in.readInt();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    MetadataEntry other = (MetadataEntry) obj;
    // data is compared by content, not by array identity.
    return this.key.equals(other.key)
        && Arrays.equals(this.data, other.data)
        && this.locale == other.locale
        && this.typeIndicator == other.typeIndicator;
  }

  @Override
  public int hashCode() {
    // Hashes the same four fields that equals compares, so equal entries get equal hashes.
    int result = n_2.a(527, 31, key);
    result = (Arrays.hashCode(data) + result) * 31 + locale;
    result = result * 31 + typeIndicator;
    return result;
  }

  @Override
  public String toString() {
    String value;
    switch (typeIndicator) {
      case 1:
        value = MediaConstants.bytesToString(data);
        break;
      case 23:
        // The four bytes are read as an int and reinterpreted as float bits, not converted
        // numerically.
        value = String.valueOf(Float.intBitsToFloat(ByteConversions.readInt(data)));
        break;
      case 67:
        value = String.valueOf(ByteConversions.readInt(data));
        break;
      default:
        // Hex dump of the raw value.
        StringBuilder hex = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
          // Bytes are sign-extended, so the shift is masked. Example: byte 0xAB (-85) >> 4 gives
          // -6, and & 0xf gives 0xa, so the pair prints as "ab".
          hex.append(Character.forDigit(data[i] >> 4 & 0xf, 16));
          hex.append(Character.forDigit(data[i] & 0xf, 16));
        }
        value = hex.toString();
        break;
    }
    return androidx.fragment.app.a_2.b(new StringBuilder("mdta: key="), key, ", value=", value);
  }

  // Parcelable

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order must match the Parcel constructor's read order.
    dest.writeString(key);
    dest.writeByteArray(data);
    dest.writeInt(locale);
    dest.writeInt(typeIndicator);
  }

}
