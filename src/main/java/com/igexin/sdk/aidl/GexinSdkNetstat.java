/*
 * Parcelable carrier for inbound and outbound byte counters, moved as two longs in that fixed
 * order; the counters are static, so all instances share one pair.
 */
package com.igexin.sdk.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class GexinSdkNetstat implements Parcelable {

	public static final Parcelable.Creator CREATOR = new GexinSdkNetstatCreator();
	
	/**
	 * 接收字节
	 */
	public static long inboundBytes;

	/**
	 * 发送字节
	 */
	public static long outboundBytes;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(inboundBytes);
		dest.writeLong(outboundBytes);
	}
	
	/**
	 * Reads in the order writeToParcel wrote and assigns the static fields, so the new values show
	 * in every instance.
	 */
	public void readFromParcel(Parcel in) {
		inboundBytes=in.readLong();
		outboundBytes=in.readLong();
	}

}
