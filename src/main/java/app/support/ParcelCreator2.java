package app.support;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for ParcelableData.ParcelableItem; the untyped methods delegate to the typed
 * ones.
 */
final class ParcelCreator2 implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        return createItem(parcel);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return newItemArray(size);
    }

    public ParcelableData.ParcelableItem createItem(Parcel parcel)
    {
        return new ParcelableData.ParcelableItem(parcel);
    }

    public ParcelableData.ParcelableItem[] newItemArray(int size)
    {
        // Slots start as null for the caller to fill.
        return new ParcelableData.ParcelableItem[size];
    }
}
