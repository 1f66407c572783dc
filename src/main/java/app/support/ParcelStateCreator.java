/*
 * Rebuilds ParcelState objects for Android's parcel machinery, which finds this creator through
 * ParcelState.CREATOR.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creator for ParcelState; each createFromParcel call reads one ParcelState from the parcel's
 * current position. New arrays start with null slots.
 */
final class ParcelStateCreator implements Parcelable.Creator {
	
	ParcelStateCreator() {}
	
	/**
	 * Creates a new instance of the Parcelable class, instantiating it from the given Parcel whose data had previously been written by Parcelable.writeToParcel(). The type created will be ParcelState.
	 * @param source The Parcel to read the object's data from.
	 * @return Returns a new instance of the Parcelable class.
	 */
    public ParcelState createFromParcel(Parcel source)
    {
      // All reading happens in ParcelState's Parcel constructor: the token and then the permission
      // list, in the order writeToParcel wrote them. This advances the parcel's position past
      // both.
      return new ParcelState(source);
    }

    /**
     * Creates a new array of the Parcelable class.
	 * @param size The size of the array
	 * @return Returns an array of type ParcelState[]
	 */
    public ParcelState[] newArray(int size)
    {
      return new ParcelState[size];
    }
}
