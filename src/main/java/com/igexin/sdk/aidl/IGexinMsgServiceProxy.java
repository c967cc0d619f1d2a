/*
 * Client-side implementation that turns each interface call into a synchronous binder transaction.
 * Every method takes two pooled Parcels and writes the interface token, then the arguments in
 * declaration order. It then calls transact with the matching code from IGexinMsgServiceStub,
 * rethrows any remote exception with readException, and reads the result. The finally blocks
 * return both parcels to the pool on every path. IGexinMsgServiceStub.asInterface hands out this
 * class when the binder lives in another process.
 */
package com.igexin.sdk.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IGexinMsgServiceProxy implements IGexinMsgService {

	/**
	 * Must equal the stub's descriptor, because the stub's enforceInterface checks the token
	 * written first in each request.
	 */
	private static final String DESCRIPTOR = "com.igexin.sdk.aidl.IGexinMsgService";

	/**
	 * Binder of the remote service, also returned by asBinder.
	 */
	private IBinder remote;

	IGexinMsgServiceProxy(IBinder remote) {
		this.remote = remote;
	}

	@Override
	public IBinder asBinder() {
		return remote;
	}

	@Override
	public byte[] getPayload(String cid, String packageName, String rowId,
			String messageId) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		byte[] _result;
		try {
			// The stub reads the four strings back in this same order; swapping two would hand the
			// service the wrong ids.
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(cid);
			data.writeString(packageName);
			data.writeString(rowId);
			data.writeString(messageId);
			// Flags 0 makes this a two-way call that blocks until the service replies.
			remote.transact(IGexinMsgServiceStub.TRANSACTION_getPayload, data,
					reply, 0);
			// Must come before reading the result: it consumes the status header the stub writes
			// and throws if the service reported an exception.
			reply.readException();
			// Yields null when the service wrote a null array, as when no row matched.
			_result = reply.createByteArray();
		} finally {
			reply.recycle();
			data.recycle();
		}
		return _result;
	}

	@Override
	public void feedbackAction(String packageName, int taskId, String messageId)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(packageName);
			// taskId travels as a plain int between the two strings.
			data.writeInt(taskId);
			data.writeString(messageId);
			remote.transact(IGexinMsgServiceStub.TRANSACTION_feedbackAction,
					data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}

	}

	@Override
	public String getVersion() throws android.os.RemoteException {
		Parcel _data = android.os.Parcel.obtain();
		Parcel _reply = android.os.Parcel.obtain();
		String _result;
		try {
			_data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(IGexinMsgServiceStub.TRANSACTION_getVersion, _data,
					_reply, 0);
			_reply.readException();
			_result = _reply.readString();
		} finally {
			_reply.recycle();
			_data.recycle();
		}
		return _result;
	}

	@Override
	public void initialize(String packageName, String appKey, String appSecret)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(packageName);
			data.writeString(appKey);
			data.writeString(appSecret);
			remote.transact(IGexinMsgServiceStub.TRANSACTION_initialize, data,
					reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void bindPushService(String packageName) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(packageName);
			remote.transact(IGexinMsgServiceStub.TRANSACTION_bindPushService,
					data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void unbindPushService(String packageName) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeString(packageName);
			remote.transact(IGexinMsgServiceStub.TRANSACTION_unbindPushService,
					data, reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void getNetstat(GexinSdkNetstat gexinSdkNetstat)
			throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(IGexinMsgServiceStub.TRANSACTION_getNetstat, data,
					reply, 0);
			reply.readException();
			// The stub writes 1 before the object, or 0 if there is none. On 1 the counters are
			// read into the caller's object; otherwise that object is left as it was.
			if ((0 != reply.readInt())) {
				gexinSdkNetstat.readFromParcel(reply);
			}
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void addTag(Tag[] tags) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// writeTypedArray records the length, or -1 for a null array, then each element
			// through its writeToParcel; the stub rebuilds the array with Tag.CREATOR.
			data.writeTypedArray(tags, 0);
			remote.transact(IGexinMsgServiceStub.TRANSACTION_addTag, data,
					reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}

	@Override
	public void removeTag(Tag[] tags) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			data.writeTypedArray(tags, 0);
			remote.transact(IGexinMsgServiceStub.TRANSACTION_removeTag, data,
					reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	@Override
	public void setLogEnable(boolean enable) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			// true travels as 1 and false as 0, matching the stub's 0 != readInt test.
			data.writeInt(enable?1:0);
			remote.transact(IGexinMsgServiceStub.TRANSACTION_setLogEnable, data,
					reply, 0);
			reply.readException();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	@Override
	public String getPhoneAddress() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(IGexinMsgServiceStub.TRANSACTION_getPhoneAddress, data,
					reply, 0);
			reply.readException();
			// Returning inside try still runs the finally block, so the parcels are recycled after
			// the string is read.
			return reply.readString();
		} finally {
			reply.recycle();
			data.recycle();
		}
	}
	
	@Override
	public boolean bindPhoneAddress() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			data.writeInterfaceToken(DESCRIPTOR);
			remote.transact(IGexinMsgServiceStub.TRANSACTION_bindPhoneAddress, data,
					reply, 0);
			reply.readException();
			// Any non-zero int counts as true.
			return (0 != reply.readInt());
		} finally {
			reply.recycle();
			data.recycle();
		}
		
	}
}
