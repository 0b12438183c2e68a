/*
 * Handles Google Cloud Messaging callbacks. The constructor passes the sender ID from
 * CommonFunctions to the base service, and onRegistered saves the registration ID under the
 * notification-token key that CommonFunctions.getNotificationToken reads. onMessage turns the
 * "message" extra into a status-bar notification that opens the login page, while unregistration
 * and errors are only logged.
 */
package belvovel.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import belvovel.pages.LoginPage;

public class GCMIntentService extends GCMBaseIntentService {


  Context ctx;


  @SuppressWarnings("hiding")
  private static final String TAG = "GCM Tutorial::Service";


  public GCMIntentService() {

    super(CommonFunctions.getSenderID());

  }

  
  private void showNotification(Context ctx,String msg)
  {
	  
	  String ns = Context.NOTIFICATION_SERVICE;
	  
	  NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
	  
	  int icon = R.drawable.icon;
	  
	  
	  Notification.Builder nbuilder;
	  
	  nbuilder = new Notification.Builder(this);
	  
	  
	  
	  Intent intent = new Intent(ctx, LoginPage.class);
	  
	  PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent, 0);
	  
      
	  nbuilder.setContentTitle(getResources().getString(R.string.app_name));
	  
	  nbuilder.setContentText(msg);
	  nbuilder.setContentIntent(pIntent);
	  nbuilder.setSmallIcon(icon);
	  nbuilder.setTicker(msg);
	  Notification notification = nbuilder.getNotification();
	  // Assigning flags replaces any the builder set. Auto-cancel removes the notification when it
	  // is tapped, and insistent repeats its sound until it is opened or cancelled.
	  notification.flags= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;
	  // The fixed id 1 makes each new message replace the previous notification instead of
	  // stacking.
	  mNotificationManager.notify(1, notification);
	  
  }
  

  @Override

  protected void onRegistered(Context ctx, String regId) {
	  MySharedPreferences msp = new MySharedPreferences();
	  
	  msp.setValue(ctx, "notification-token", regId);
	  
    Log.i(TAG, "onRegistered: registrationId=" + regId);

  }


  @Override

  protected void onUnregistered(Context ctx, String regId) {

    Log.i(TAG, "onUnregistered: registrationId=" + regId);

  }


  @Override

  protected void onMessage(Context ctx, Intent intent) {

	  
	  String msg=intent.getExtras().getString("message");
	  
	  showNotification(ctx.getApplicationContext(), msg);

  }


  @Override

  protected void onError(Context ctx, String errorId) {

    Log.e(TAG, "onError: errorId=" + errorId);

  }


}
