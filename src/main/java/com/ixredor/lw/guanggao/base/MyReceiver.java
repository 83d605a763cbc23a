/*
 * Reports connectivity on each broadcast it receives. It asks ConnectivityManager for the mobile,
 * Wi-Fi and active networks, then shows a long toast saying whether mobile and Wi-Fi are connected
 * and giving the active network's type name.
 */
package com.ixredor.lw.guanggao.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class MyReceiver extends BroadcastReceiver{
   @Override
   public void onReceive(Context context, Intent intent) {
     ConnectivityManager cm = (ConnectivityManager)context
                                .getSystemService(context.CONNECTIVITY_SERVICE);
     NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
     NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
     // A null network counts as not connected, and a null active network prints as none.
     NetworkInfo active = cm.getActiveNetworkInfo();
     // 没有移动网络、wifi 或活动网络时对应的对象为 null
     Toast.makeText(context, "mobile:" + (gprs != null && gprs.isConnected()) + "\nwifi:" +
                     (wifi != null && wifi.isConnected()) + "\nactive:" + (active != null ? active.getTypeName() : "none")
                                                    , Toast.LENGTH_LONG).show();
  }
}
