/*
 * Saves a Facebook session's access token and permission list into a Parcel and rebuilds them from
 * one. The two constructors cover a live session and a parcel, and the writing and reading orders
 * must match.
 */
package app.support;

import android.os.Parcel;
import android.os.Parcelable;

import com.facebook.Session;

import java.util.ArrayList;
import java.util.List;

/**
 * What a screen keeps of its open Facebook session across a restart: the token and its permissions.
 */
final class ParcelState implements Parcelable {
	public static final Parcelable.Creator CREATOR = new ParcelStateCreator();

	/**
	 * CREATOR is the field Android's parcel machinery looks up to rebuild instances.
	 */
	final String token;
	final List<String> permissions;

	ParcelState(Session session) {
		token = session.getAccessToken();
		// Copies the permissions into a new list, so later changes in the session do not show
		// here.
		permissions = new ArrayList<String>(session.getPermissions());
	}

	ParcelState(Parcel in) {
		// Reads the token and then the list, the same order writeToParcel writes them; changing
		// either order corrupts the data.
		token = in.readString();
		permissions = new ArrayList<String>();
		in.readStringList(permissions);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(token);
		out.writeStringList(permissions);
	}
}
