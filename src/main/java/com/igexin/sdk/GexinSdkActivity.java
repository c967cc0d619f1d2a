/*
 * Shows a pushed message either as an alert popup with an optional picture and up to three
 * buttons, or as a full-screen web page, chosen by the "action" extra that onStart reads. onCreate
 * stores the screen size in shared static fields, and the popup's picture scaling reads them. For
 * a popup, the pressed button's action id is broadcast through createResultIntent. If the activity
 * pauses with no button pressed, the default "doactionid" extra is broadcast instead; the button
 * listeners clear sendBroadcastOnPause so only one result goes out.
 */
package com.igexin.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.igexin.sdk.aidl.GexinMsgService;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import sdk.push.base.core.bean.PopupBean;
import sdk.push.base.core.bean.PopupButton;
import sdk.push.base.core.bean.PopupWebBean;
import sdk.push.base.core.bean.TrackInfo;
import sdk.push.service.core.manager.Constants;
import sdk.push.service.core.manager.SdkContext;
import sdk.common.base.support.ByteUtils;
import sdk.common.base.log.Logger;

public class GexinSdkActivity extends Activity {
	public static final int DIALOG_SHOW_MESSAGE = 0;
	
	private AlertDialog.Builder alertBuilder;
	private Dialog popupDialog;
	WebView webView;
	private TrackInfo pushMessage;
	String groupId;
	String msgId;
	
	private String popupImage;
	private String imageName;
	public static int imgNum = 1;
	private PopupBean popupBean;
	private PopupWebBean popupWebBean;
	String action;
	String doActionId;
	/**
	 * The popup button listeners clear this just before they finish the activity, so onPause does
	 * not broadcast a second, default result after the button's own one.
	 */
	boolean sendBroadcastOnPause = true;
	String jsonObjStr;
	Context appContext;
	
	@Override
	protected void onPause(){
		// Leaving a popup without pressing a button reports the default doActionId; action is only
		// set in onStart, which always runs before onPause.
		if(action.equals("popup")){
			Intent intent = createResultIntent(groupId, msgId, doActionId);
			if(sendBroadcastOnPause){
				sendBroadcast(intent);	
			}
		}
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	public void onDestroy(){
		Logger.debug("test", "onDestroy");
		// The popup dialog belongs to this activity's window, so a popup that is still showing is
		// closed with it.
		if(action.equals("popup") && popupDialog != null){
			popupDialog.dismiss();
		}
		super.onDestroy();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				android.R.drawable.ic_dialog_info);
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Screen size goes into shared static fields: showPopupDialog scales the picture against
		// them, and onConfigurationChanged refreshes them after rotation.
		Constants.screenHeight = metrics.heightPixels;
		Constants.screenWidth = metrics.widthPixels;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		SdkContext.filesDir = getFilesDir();
		appContext = getApplicationContext();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Constants.screenHeight = metrics.heightPixels;
		Constants.screenWidth = metrics.widthPixels;
		Logger.debug("ConfigurationChanged", "ConfigurationChanged OK");
    }
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Extras are read on every start, so the popup is built again each time the activity
		// becomes visible; an action other than popup or popupweb shows nothing.
		msgId = extras.getString("msgid");
		groupId = extras.getString("groupid");
		action = extras.getString("action");
		doActionId = extras.getString("doactionid");
		jsonObjStr = extras.getString("jsonobjstr");
		
		if(action.equals("popup")){
			popupImage = extras.getString("img");
	        imageName = extras.getString("imgname");
			popupBean = (PopupBean)extras.getSerializable("popupBean");
			showPopupDialog(intent, popupBean);
		}else if(action.equals("popupweb")){
			popupWebBean = (PopupWebBean)extras.getSerializable("popupWebBean");
			showWebDialog(intent, popupWebBean);
		}
	}
	
	/**
	 * Builds the result broadcast, whose action is this app's package name with a bare "package:"
	 * data URI. It carries the group id, the message id, the JSON string from the start extras and
	 * the next action id parsed as an int, so a non-numeric id throws NumberFormatException.
	 */
	final Intent createResultIntent(String groupId, String msgId, String doActionId) {
		Uri data = Uri.parse("package:");
		Intent intent = new Intent(getPackageName(), data);

		Bundle extras = new Bundle();
		extras.putString("groupId", groupId);
		extras.putString("msgId", msgId);
		extras.putString("jsonobjstr", jsonObjStr);
		extras.putInt("nextActionId", Integer.valueOf(doActionId));
		intent.putExtras(extras);

		return intent;
	}
	
	private void showPopupDialog(Intent intent, PopupBean popupBean) {
		alertBuilder = new AlertDialog.Builder(this)
				.setTitle(popupBean.getTitle()).setMessage(popupBean.getMessage());
		if(!popupImage.equals("")){
			ImageView imageView = new ImageView(this);
			Bitmap bitmap = null;
			if(popupImage.startsWith("http://")){
				String imgPath = "/sdcard/Sdk/ImgCache//" + groupId + "/" + imageName;
				FileInputStream imgStream = null;
				try {
					imgStream = new FileInputStream(imgPath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				if (imgStream != null) {
					bitmap = BitmapFactory.decodeStream(imgStream);
					try {
						imgStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}	
			}else{
				bitmap = decodeBitmap(popupImage);
			}
			if(bitmap != null){
				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				// fit the image into a 350px box, measured against an 800x480 reference screen
				double hScaleValue = 350*(Constants.screenHeight/800.0)/height;
				double wScaleValue = 350*(Constants.screenWidth/480.0)/width;
				float scale = 0; 
				// The effect is scale = min(1, hScale, wScale): the picture shrinks to fit both
				// limits but is never enlarged. Example on a 960x1600 screen with a 1000x500
				// picture: hScale = 350*2.0/500 = 1.4 and wScale = 350*2.0/1000 = 0.7, so a scale
				// of 0.7 gives 700x350.
				if(hScaleValue >= 1 && wScaleValue >= 1){
					scale = 1;	
				}else if(hScaleValue >= 1 && wScaleValue < 1){
					scale = (float)wScaleValue;
				}else if(hScaleValue < 1 && wScaleValue >= 1){
					scale = (float)hScaleValue;
				}else if(hScaleValue < 1 && wScaleValue < 1){
					if(hScaleValue > wScaleValue){
						scale = (float)wScaleValue;
					}else{
						scale = (float)hScaleValue;
					}
				}
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				imageView.setImageBitmap(bitmap);
				imageView.setMaxHeight(0);
				imageView.setMinimumHeight(0);
				alertBuilder.setView(imageView);
			}
		}
		// Buttons map by position: index 0 is positive, 1 neutral and 2 negative, and each
		// listener reads the same index when clicked; buttons past the third are ignored.
		if(popupBean.getButtons().size()>=1){
			PopupButton button = (PopupButton) popupBean.getButtons().get(0);
			alertBuilder.setPositiveButton(button.getText(), new PopupPositiveListener(this, popupBean));
		}
		if(popupBean.getButtons().size()>=2){
			PopupButton button = (PopupButton) popupBean.getButtons().get(1);
			alertBuilder.setNeutralButton(button.getText(), new PopupNeutralListener(this, popupBean));
		}
		if(popupBean.getButtons().size()>=3){
			PopupButton button = (PopupButton) popupBean.getButtons().get(2);
			alertBuilder.setNegativeButton(button.getText(), new PopupNegativeListener(this, popupBean));
		}
		// onStart builds the popup again after a stop, so the one shown before is closed first
		if(popupDialog != null){
			popupDialog.dismiss();
		}
		popupDialog = alertBuilder.create();
		popupDialog.show();
		popupDialog.setOnKeyListener(new DialogKeyListener(this));
	}
	
	public void showWebDialog(Intent intent, PopupWebBean popupWebBean) {
		Logger.verbose("showWebDialog", "intent = " + intent.toString());
		Logger.info("GexinSdk", "GexinSdkActivity showWebDialog()...");
		webView = new WebView(getApplicationContext());
		setContentView(webView);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setWebViewClient(new WebPageClient(this));
		webView.setOnKeyListener(new WebKeyListener(this));
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		
		Bundle extras = intent.getExtras();
		msgId = extras.getString("msgid");
		groupId = extras.getString("groupid");
		// The url extra is used unless the bean carries its own url.
		String webUrl = extras.getString("url");
		Logger.verbose("showWebDialog", "url = " + webUrl);
		if(popupWebBean.hasCustomUrl()){
			webUrl = popupWebBean.getUrl();
		}
		
		// The tracking record is looked up under "msgId:groupId" and passed, with both ids, to the
		// object the page's JavaScript reaches under the name "sdk".
		String key = msgId + ":" + groupId;
		pushMessage = (TrackInfo) GexinMsgService.pushMessageMap.get(key);
		webView.addJavascriptInterface(
				new GexinSdkWebExtension(this, appContext, groupId, msgId, pushMessage), "sdk");
		webView.loadUrl(webUrl);
	}
	
	/**
	 * Turns the string into bytes with ByteUtils.decode and then into a bitmap; any exception is
	 * printed and yields null, which showPopupDialog treats as no picture.
	 */
	private Bitmap decodeBitmap(final String str) {
		byte[] byteImg = null;
		Bitmap bitmap = null;
		try {
			byteImg = ByteUtils.decode(str.toCharArray(), 0);
			bitmap = BitmapFactory.decodeByteArray(byteImg, 0, byteImg.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
