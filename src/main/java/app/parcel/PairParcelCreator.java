package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class PairParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int startPos = parceling.ParcelReader.readHeader(parcel);
        int length = parcel.dataPosition();
        String title = null;
        String subtitle = null;
        boolean favorite = false;
        boolean premium = false;
        while(length < startPos){
            int header = parcel.readInt();
            char c = (char)header;
            if(c != '\u0002' && c != '\u0003'  && c != '\u0004' && c != '\u0005'){
                parceling.ParcelReader.skipUnknown(header, parcel);
            }else{
                switch(c){
                    case '\u0002':
                        title = parceling.ParcelReader.readString(header, parcel);
                        break;
                    case '\u0003':
                        subtitle = parceling.ParcelReader.readString(header, parcel);
                        break;
                    case '\u0004':
                        favorite = parceling.ParcelReader.readBoolean(header, parcel);
                        break;
                    case '\u0005':
                        premium = parceling.ParcelReader.readBoolean(header, parcel);
                        break;
                }
            }
            length = parcel.dataPosition();
        }
        parceling.ParcelReader.finishHeader(startPos, parcel);
        return new PairParcel(title, subtitle,favorite,premium);
    }

    @Override
    public final Object[] newArray(int length){
        return new PairParcel[length];
    }
}
