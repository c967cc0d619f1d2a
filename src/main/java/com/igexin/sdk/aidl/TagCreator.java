/*
 * Reads a Tag back as a serialized object, so the parcel must hold it through writeSerializable.
 */
package com.igexin.sdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

class TagCreator implements Parcelable.Creator<Tag> {

	@Override
	public Tag createFromParcel(Parcel source) {
		return (Tag) source.readSerializable();
	}

	@Override
	public Tag[] newArray(int size) {
		return new Tag[size];
	}
}
