/*
 * Declares the calls a client can make on the push service across processes. IGexinMsgServiceStub
 * implements the receiving side and IGexinMsgServiceProxy the sending side, and both must keep
 * every argument in the order listed here. Each method can throw RemoteException when the call
 * fails in transit or the service side threw.
 */
package com.igexin.sdk.aidl;

import android.os.IInterface;

public interface IGexinMsgService extends IInterface {

	public byte[] getPayload(String cid, String packageName, String rowId, String messageId)throws android.os.RemoteException;

	public boolean bindPhoneAddress()throws android.os.RemoteException;

	public String getPhoneAddress()throws android.os.RemoteException;

	public void setLogEnable(boolean enable)throws android.os.RemoteException;

	public void removeTag(Tag[] tags)throws android.os.RemoteException;

	public void addTag(Tag[] tags)throws android.os.RemoteException;

	/**
	 * Fills the given object rather than returning a new one.
	 */
	public void getNetstat(GexinSdkNetstat gexinSdkNetstat)throws android.os.RemoteException;

	public void unbindPushService(String packageName)throws android.os.RemoteException;

	public void bindPushService(String packageName)throws android.os.RemoteException;

	public void initialize(String appId, String appKey, String appSecret)throws android.os.RemoteException;

	public String getVersion() throws android.os.RemoteException;

	public void feedbackAction(String packageName, int taskId,String messageId) throws android.os.RemoteException;

}
