/*
 * Rebuilds a GexinSdkNetstat from a parcel by making an empty one and letting its readFromParcel
 * read the fields, which must match the order they were written in.
 */
package com.igexin.sdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

class GexinSdkNetstatCreator implements Parcelable.Creator<GexinSdkNetstat> {

	@Override
	public GexinSdkNetstat createFromParcel(Parcel source) {
		GexinSdkNetstat netstat = new GexinSdkNetstat();
		netstat.readFromParcel(source);
		return netstat;
	}

	@Override
	public GexinSdkNetstat[] newArray(int size) {
		return new GexinSdkNetstat[size];
	}
}
