/*
 * Keeps two running byte totals for the whole process, one for data received and one for data
 * sent. AtomicLong lets the socket reader, the socket writer and the HTTP threads add at the same
 * time, and nothing here ever resets them.
 */
package com.igexin.receiver;

import java.util.concurrent.atomic.AtomicLong;

/** Bytes read and written by the push connection and the HTTP tasks. */
public class TrafficCounter
{
	private static final AtomicLong inbound = new AtomicLong();
	private static final AtomicLong outbound = new AtomicLong();

	public static void addInbound(long bytes)
	{
		inbound.addAndGet(bytes);
	}

	public static void addOutbound(long bytes)
	{
		outbound.addAndGet(bytes);
	}

	public static long getInboundBytes()
	{
		return inbound.get();
	}

	public static long getOutboundBytes()
	{
		return outbound.get();
	}
}
