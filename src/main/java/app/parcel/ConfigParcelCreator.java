package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConfigParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int k = parceling.ParcelReader.readHeader(parcel);
        String s = null;
        String s2 = null;
        String s3 = null;
        String s4 = null;
        String s5 = null;
        String s6 = null;
        String s7 = null;
        int i = 0;
        boolean b = false;
        boolean b2 = false;
        for (; parcel.dataPosition() < k;) {
            int j = parcel.readInt();
            switch ((char) j) {
                case '\u0001':
                s = parceling.ParcelReader.readString(j, parcel);
                continue;
                case '\u0002':
                    s2 = parceling.ParcelReader.readString(j, parcel);
                    continue;
                case '\u0003':
                    s3 = parceling.ParcelReader.readString(j, parcel);
                    continue;
                case '\u0004':
                    s4 = parceling.ParcelReader.readString(j, parcel);
                    continue;
                case '\u0005':
                    b = parceling.ParcelReader.readBoolean(j, parcel);
                    continue;
                case '\u0006':
                    s5 = parceling.ParcelReader.readString(j, parcel);
                    continue;
                case '\u0007':
                    b2 = parceling.ParcelReader.readBoolean(j, parcel);
                    continue;
                case '\b':
                    s6 = parceling.ParcelReader.readString(j, parcel);
                    continue;
                case '\t':
                    i = parceling.ParcelReader.readInt(j, parcel);
                    continue;
                case '\n':
                    s7 = parceling.ParcelReader.readString(j, parcel);
                    continue;
                default:
                    parceling.ParcelReader.skipUnknown(j, parcel);
                    break;
            }
        }

        parceling.ParcelReader.finishHeader(k, parcel);
        return new ConfigParcel(s, s2, s3, s4, b, s5, b2, s6, i, s7);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ConfigParcel[i];
    }
}
