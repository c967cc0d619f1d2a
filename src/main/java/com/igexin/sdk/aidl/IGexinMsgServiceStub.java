/*
 * Receiving side of the push service interface. This Binder unpacks each incoming transaction,
 * calls the matching abstract method that GexinMsgBinder supplies, and writes the result back.
 * Request codes are fixed offsets from FIRST_CALL_TRANSACTION that IGexinMsgServiceProxy also
 * uses, so both sides must keep the same numbering. asInterface returns this object itself when
 * caller and service share a process, and a proxy otherwise.
 */
package com.igexin.sdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IGexinMsgServiceStub extends Binder implements IGexinMsgService {

	private static final String DESCRIPTOR = "com.igexin.sdk.aidl.IGexinMsgService";

	/**
	 * Codes run from FIRST_CALL_TRANSACTION to FIRST_CALL_TRANSACTION + 11; inserting one in the
	 * middle would shift every later call onto the wrong case.
	 */
	static final int TRANSACTION_getPayload = IBinder.FIRST_CALL_TRANSACTION + 0;
	static final int TRANSACTION_feedbackAction = IBinder.FIRST_CALL_TRANSACTION + 1;
	static final int TRANSACTION_getVersion = IBinder.FIRST_CALL_TRANSACTION + 2;
	static final int TRANSACTION_initialize = IBinder.FIRST_CALL_TRANSACTION + 3;
	static final int TRANSACTION_bindPushService = IBinder.FIRST_CALL_TRANSACTION + 4;
	static final int TRANSACTION_unbindPushService = IBinder.FIRST_CALL_TRANSACTION + 5;
	static final int TRANSACTION_getNetstat = IBinder.FIRST_CALL_TRANSACTION + 6;
	static final int TRANSACTION_addTag = IBinder.FIRST_CALL_TRANSACTION + 7;
	static final int TRANSACTION_removeTag = IBinder.FIRST_CALL_TRANSACTION + 8;
	static final int TRANSACTION_setLogEnable = IBinder.FIRST_CALL_TRANSACTION + 9;
	static final int TRANSACTION_getPhoneAddress = IBinder.FIRST_CALL_TRANSACTION + 10;
	static final int TRANSACTION_bindPhoneAddress = IBinder.FIRST_CALL_TRANSACTION + 11;

	public IGexinMsgServiceStub() {
		// Registers this object under the descriptor, so queryLocalInterface on it returns the
		// object itself.
		this.attachInterface(this, DESCRIPTOR);
	}

	public static IGexinMsgService asInterface(IBinder obj) {
		if ((obj == null)) {
			return null;
		}
		// Non-null only in the same process; calls then go straight to the methods without any
		// parceling.
		IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
		if (((iin != null) && (iin instanceof IGexinMsgService))) {
			return ((IGexinMsgService) iin);
		}
		return new IGexinMsgServiceProxy(obj);
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		// Answers descriptor queries from the framework without an interface check.
		case INTERFACE_TRANSACTION: {
			reply.writeString(DESCRIPTOR);
			return true;
		}
		case TRANSACTION_getPayload: {
			// Rejects a request whose leading token is not this descriptor before any argument is
			// read.
			data.enforceInterface(DESCRIPTOR);
			// Java evaluates arguments left to right, so the four readString calls take the
			// strings in the order the proxy wrote them.
			byte[] _result = this.getPayload(data.readString(),data.readString(), data.readString(), data.readString());
			reply.writeNoException();
			reply.writeByteArray(_result);
			return true;
		}
		case TRANSACTION_feedbackAction: {
			data.enforceInterface(DESCRIPTOR);
			this.feedbackAction(data.readString(),data.readInt(), data.readString());
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getVersion: {
			data.enforceInterface(DESCRIPTOR);
			String _result = this.getVersion();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		case TRANSACTION_initialize: {
			data.enforceInterface(DESCRIPTOR);
			this.initialize(data.readString(),data.readString(), data.readString());
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_bindPushService: {
			data.enforceInterface(DESCRIPTOR);
			this.bindPushService(data.readString());
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_unbindPushService: {
			data.enforceInterface(DESCRIPTOR);
			this.unbindPushService(data.readString());
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getNetstat: {
			data.enforceInterface(DESCRIPTOR);
			// A fresh object is always created, so the null branch below never runs and the reply
			// always carries marker 1 followed by the two counters.
			GexinSdkNetstat _arg0 = new GexinSdkNetstat();
			this.getNetstat(_arg0);
			reply.writeNoException();
			if ((_arg0 != null)) {
				reply.writeInt(1);
				_arg0.writeToParcel(reply,
						android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
				reply.writeInt(0);
			}
			return true;
		}
		case TRANSACTION_addTag: {
			data.enforceInterface(DESCRIPTOR);
			// A length of -1 gives a null array, which is passed to addTag unchanged.
			Tag[] _arg0 = (Tag[]) data.createTypedArray(Tag.CREATOR);
			this.addTag(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_removeTag: {
			data.enforceInterface(DESCRIPTOR);
			Tag[] _arg0 = (Tag[]) data.createTypedArray(Tag.CREATOR);
			this.removeTag(_arg0);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setLogEnable: {
			data.enforceInterface(DESCRIPTOR);
			// Any non-zero int counts as true.
			this.setLogEnable(0!=data.readInt());
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_getPhoneAddress: {
			data.enforceInterface(DESCRIPTOR);
			String _result = this.getPhoneAddress();
			reply.writeNoException();
			reply.writeString(_result);
			return true;
		}
		case TRANSACTION_bindPhoneAddress: {
			data.enforceInterface(DESCRIPTOR);
			boolean _result = this.bindPhoneAddress();
			reply.writeNoException();
			reply.writeInt((_result ? 1 : 0));
			return true;
		}
		default:
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}

}
