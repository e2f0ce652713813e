/*
 * Receives each reminder alarm set by ActivityDRremindadd and posts a notification built from the
 * intent's title, body, shake and ring extras.
 */
package com.android.BenBenBearAccount.dr;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.BenBenBearAccount.R;

public class ActivityDRremindcallalarm extends BroadcastReceiver{

	private int num;
	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra gives 0. The number is also the notification id, so a later alarm for
		// the same number replaces that notification.
		this.num=intent.getIntExtra(ActivityDRremindadd.NUM, 0);
		
		String expandedTitle=intent.getStringExtra(ActivityDRremindadd.TITLE);
		String expandedText=intent.getStringExtra(ActivityDRremindadd.BODY);
		String expandedShake=intent.getStringExtra(ActivityDRremindadd.SHAKE);
		String expandedRing=intent.getStringExtra(ActivityDRremindadd.RING);
		//创建通知
		int icon=R.drawable.icon;
		String tickerText="笨笨熊提醒";
		long when=System.currentTimeMillis();
		Notification nfc=new Notification(icon,tickerText,when);
		// Tapping the notification opens the reminder list.
		Intent intent1 = new Intent(context, ActivityDRremind.class);
		PendingIntent nfcIntent=PendingIntent.getActivity(context, 0, intent1, 0);
		
		nfc.setLatestEventInfo(context, expandedTitle, expandedText, nfcIntent);
		// Shake "1" adds the default vibration, and the ring path is parsed as the sound Uri only
		// when it is non-empty.
		if(expandedShake.equals("1")){
			nfc.defaults|=Notification.DEFAULT_VIBRATE;  
		}
		if(!expandedRing.equals("")){
			nfc.sound=Uri.parse(expandedRing);
		}
		NotificationManager nfcManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		nfcManager.notify(num,nfc);
	}
}
