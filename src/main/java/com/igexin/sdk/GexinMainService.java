/*
 * Runs the push connection as a sticky service. A start command launches connect on a worker
 * thread, which opens the socket, posts the heartbeat start to the main looper and then blocks
 * reading frames. Each PUSH frame arrives on that reader thread through onPushMessage, which
 * stores the message row and hands the body fetch to another worker; handlePushMessage turns a
 * message into a notification. SdkContext.connected is static and shared, and it tells
 * onStartCommand whether a connection is already up. onCreate must set SdkContext before any
 * connect or getClientId call.
 */
package com.igexin.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import sdk.common.base.log.Logger;
import sdk.common.base.support.ConnectionManager;
import sdk.heartbeat.HeartbeatController;
import sdk.heartbeat.HeartbeatEvent;
import sdk.heartbeat.HeartbeatTask;
import sdk.push.base.core.bean.PushMessage;
import sdk.push.client.core.task.PushConnection;
import sdk.push.service.core.manager.Constants;
import sdk.push.service.core.manager.DatabaseHelper;
import sdk.push.service.core.manager.SdkContext;

/** Keeps the push connection: connects, beats, stores pushed messages and hands them on. */
public class GexinMainService extends Service {
	/**
	 * Cached after the first getClientId call, so later calls skip SharedPreferences.
	 */
	private static String cid;

	public ConnectionManager taskManager = ConnectionManager.getInstance();
	public PushConnection pushConnection = new PushConnection(this);
	HeartbeatTask heartbeatTask;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * A cached pool, because connect holds one thread for the whole life of the connection while
	 * body fetches need threads of their own.
	 */
	private final ExecutorService worker = Executors.newCachedThreadPool();
	/**
	 * The running connect job; onStartCommand checks it so a second start does not open a second
	 * socket.
	 */
	private Future<?> connection;
	private DatabaseHelper dbHelper;

	/** This client's id, made once and kept across restarts. */
	public static synchronized String getClientId() {
		// A new id is a random UUID with its four dashes removed, 32 hex characters; commit writes
		// it synchronously before it is returned. SdkContext.context must already be set.
		if (cid == null) {
			SharedPreferences prefs = SdkContext.context.getSharedPreferences("gexin", Context.MODE_PRIVATE);
			cid = prefs.getString("cid", null);
			if (cid == null) {
				cid = UUID.randomUUID().toString().replace("-", "");
				prefs.edit().putString("cid", cid).commit();
			}
		}
		return cid;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SdkContext.context = getApplicationContext();
		SdkContext.filesDir = getFilesDir();
		dbHelper = new DatabaseHelper(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Starts a connect only when no socket is up and no connect job is still running, and
		// otherwise ignores the start; START_STICKY asks the system to restart the service after
		// it is killed.
		if (!SdkContext.connected && (connection == null || connection.isDone())) {
			connection = worker.submit(this::connect);
		}
		return START_STICKY;
	}

	private void connect() {
		try {
			pushConnection.connect(Constants.serverAddress);
			// Set only once the socket has opened, so a failed connect leaves it false.
			SdkContext.connected = true;
			handler.post(this::startHeartbeat);
			// Blocks until the connection ends; read never returns normally, so the lines after it
			// run only after an IOException.
			pushConnection.read();
		} catch (IOException e) {
			Logger.error("GexinMainService", "push connection: " + e);
		}
		// Cleared before the NETWORK_ERROR post, so any start command from now on opens a new
		// connection.
		SdkContext.connected = false;
		// Posted to the main looper, where the heartbeat code runs.
		handler.post(() -> HeartbeatController.getInstance().onEvent(HeartbeatEvent.NETWORK_ERROR));
	}

	private void startHeartbeat() {
		// The first connection creates the task, whose constructor arms the first beat; later
		// connections reuse the same task through onResume.
		if (heartbeatTask == null) {
			heartbeatTask = new HeartbeatTask(this);
		} else {
			heartbeatTask.onResume();
		}
	}

	/** Arms the next heartbeat at the controller's interval. */
	public void scheduleNextHeartbeat() {
		// Called by SendCallback after every beat outcome; heartbeatTask stays null until
		// startHeartbeat has run.
		heartbeatTask.scheduleNext();
	}

	/** Stores a pushed message for its app, then fetches and saves its body on a worker. */
	public void onPushMessage(PushMessage message) {
		ContentValues values = new ContentValues();
		values.put("key", message.getMsgId());
		values.put("appid", message.getAppId());
		values.put("msgextra", message.getPayload());
		// Runs on the socket reader thread; the row is written before the body fetch, so it stays
		// even if that fetch fails.
		dbHelper.getWritableDatabase().insert("table_message2", null, values);
		// Queued on the worker so the reader goes straight back to reading frames.
		worker.execute(new PushMessageTask(this, message));
	}

	/** Posts a notification showing the message's payload text. */
	public void handlePushMessage(PushMessage message) {
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// Android 8.0 and later need a channel; creating one with an id that already exists only
		// updates it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(
					new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, "push");
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat).setContentTitle(message.getAppId())
				.setContentText(new String(message.getPayload(), Charset.forName("UTF-8")));
		// The id is the hash of msgId, so a second message with the same msgId replaces the first
		// notification.
		manager.notify(message.getMsgId().hashCode(), builder.build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; clients only start it.
		return null;
	}
}
