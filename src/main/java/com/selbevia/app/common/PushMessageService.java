/*
 * Background service that, whenever the network becomes usable, runs the latest-product request
 * and posts a notification with the count it returns. Each start registers a network-change
 * listener. When the network is available, that listener (re)registers a connectivity broadcast
 * receiver, and each connectivity broadcast with a usable network triggers the request. onDestroy
 * removes both the listener and the receiver.
 */
package com.selbevia.app.common;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.selbevia.app.R;
import com.selbevia.app.api.GetLastProductListApi;
import com.selbevia.app.info.BaseListInfo;
import com.selbevia.app.info.ProductInfo;
import com.selbevia.app.ui.MainActivity;
import com.selbevia.app.ui.SplashActivity;
import com.ralsano.zhuCore.http.UICallbackListener;
import com.ralsano.zhuCore.log.Logger;
import com.ralsano.zhuCore.utils.NetWorkUtils;

public class PushMessageService extends Service {

    /**
     * A fixed id means a newer notification replaces one still shown instead of stacking.
     */
    private static final int NOTIFICATION_ID = 110;

    private NetWorkBroadCastReceiver mReceiver;

    private NetWorkUtils.OnNetworkChangeListener mNetworkListener;

    private Logger logger = new Logger(getClass().getSimpleName());

    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no binder; the service is used only by starting it.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A later start replaces the listener of the one before.
        NetWorkUtils.unregisterNetworkChangeListener(mNetworkListener);
        mNetworkListener = new NetWorkUtils.OnNetworkChangeListener() {
            @Override
            public void onNetworkChanged() {
                if(NetWorkUtils.isNetAvailable()){
                    // An existing receiver is unregistered first so repeated network changes never
                    // register it twice. On the first change it is created instead.
                    if(mReceiver != null)
                        unregisterReceiver(mReceiver);
                    else
                        mReceiver = new NetWorkBroadCastReceiver();
                    registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                }
            }
        };
        NetWorkUtils.registerNetworkChangeListener(mNetworkListener);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        NetWorkUtils.unregisterNetworkChangeListener(mNetworkListener);
        // The receiver exists only after the network was available at least once, hence the null
        // check.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    private class NetWorkBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored, and so are broadcasts received while no network is
            // usable.
            if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
                if(NetWorkUtils.isNetAvailable()){
                    logger.i("请求是否有更新");
                    requestServer();
                }
            }
        }
    }

    private void requestServer(){
        GetLastProductListApi api = new GetLastProductListApi(this, new UICallbackListener<BaseListInfo<ProductInfo>>() {
            @Override
            public void updateUI(BaseListInfo<ProductInfo> productInfoBaseListInfo) {
                // A null reply or a total of 0 only logs. For example, totalElements 3 shows a
                // notification whose text carries 3.
                if(productInfoBaseListInfo != null && productInfoBaseListInfo.totalElements > 0){
                    logger.i("更新数量：" + productInfoBaseListInfo.totalElements);
                    showNotification(productInfoBaseListInfo.totalElements);
                }else{
                    logger.i("没有更新");
                }
            }

            @Override
            public void onError(Exception e) {
                logger.e(e.toString());
            }
        });
        api.execute();
    }

    private void showNotification(int count){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.lc_notice))
                .setContentText(getString(R.string.add_product_new, count))
                .setTicker(getString(R.string.new_message))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setAutoCancel(true);
        Intent intent;
        // A non-empty static city list sends the tap to the main screen. A null or empty one
        // starts from the splash screen instead, since that list lives only in this process's
        // memory.
        if(Constant.sCityList != null && Constant.sCityList.size() != 0){
            intent = new Intent(this, MainActivity.class);
        }else{
            intent = new Intent(this, SplashActivity.class);
        }
        // NEW_TASK is required to start an activity from a service context. CLEAR_TOP clears any
        // activities above an existing instance of the target.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT updates the existing pending intent with request code 0 to the new
        // intent's extras instead of keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(NOTIFICATION_ID, builder.build());
    }

}
