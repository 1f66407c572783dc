/*
 * Lets Android's parcel machinery rebuild GraphRequest.ParcelableItem objects. The untyped
 * interface methods call createItem and newItemArray, so any change to how items are built belongs
 * in the typed pair.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for GraphRequest.ParcelableItem; the untyped methods delegate to the typed
 * ones.
 */
final class ParcelableItemCreator implements Parcelable.Creator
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

    public GraphRequest.ParcelableItem createItem(Parcel parcel)
    {
        // Reading the fields is left entirely to ParcelableItem's Parcel constructor.
        return new GraphRequest.ParcelableItem(parcel);
    }

    public GraphRequest.ParcelableItem[] newItemArray(int size)
    {
        // Slots start as null for the caller to fill.
        return new GraphRequest.ParcelableItem[size];
    }
}
