/*
 * Google Play billing listener that logs every billing callback under a tag that includes from.
 * When the app itself consumes a purchase, it finds that purchase among those kept from the last
 * purchase success and turns its product id into a coin amount. It then reports the order and
 * device details to a server, posts a CoinNumberEvent and plays a coin sound. onPurchaseSuccess
 * must run before onConsumeSuccess because only it fills listTemp. googleBillingUtil must be set,
 * through a constructor or the setter, before those two callbacks, since both ask it for product
 * types.
 */
package cn.qz.kawaii.food.listeber;

import android.media.MediaPlayer;

import cn.qz.kawaii.food.R;
import cn.qz.kawaii.food.app.BaseApplication;
import cn.qz.kawaii.food.event.CoinNumberEvent;
import cn.qz.kawaii.food.utils.L;
import cn.qz.kawaii.food.utils.SystemUtil;
import cn.qz.kawaii.food.utils.ads.GoogleAdMobleAdsUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.tjbaobao.gitee.billing.GoogleBillingUtil;
import com.tjbaobao.gitee.billing.OnGoogleBillingListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MyOnGoogleBillingListener extends OnGoogleBillingListener {
    /**
     * Used to look up the product type of each purchase. The no-argument and String constructors
     * leave it null, so setGoogleBillingUtil must be called before any purchase or consume
     * callback.
     */
    private GoogleBillingUtil googleBillingUtil;
    /**
     * Label used in every log tag, in the CoinNumberEvent and as the PUR_ACT field. The
     * constructors that don't take it set it to an empty string.
     */
    private String from;
    public void setGoogleBillingUtil(GoogleBillingUtil googleBillingUtil) {
        this.googleBillingUtil=googleBillingUtil;
    }


    public MyOnGoogleBillingListener(GoogleBillingUtil googleBillingUtil) {
        this.googleBillingUtil = googleBillingUtil;
        from="";
    }

    public MyOnGoogleBillingListener() {
        this.from="";
    }

    public MyOnGoogleBillingListener(String from) {
        this.from=from;
    }

    /**
     * Holds the purchases from the most recent onPurchaseSuccess. Each call replaces the list, and
     * onConsumeSuccess searches it for the consumed token.
     */
    private List<Purchase> listTemp;

    @Override
    public  void onQuerySuccess(String skuType, List<SkuDetails> allDetails, boolean isSelf) {
        super.onQuerySuccess(skuType, allDetails,isSelf);
        L.e("GoogleBillingUtil:"+from,"onQuerySuccess");
        // Only logs each returned product detail, labelled in-app or subscription by the queried
        // type.
        for(int i=0;i<allDetails.size();i++){
            SkuDetails details=allDetails.get(i);
            if(skuType==BillingClient.SkuType.INAPP){
                L.e("GoogleBillingUtil:"+from,"onQuerySuccess=查询内购:"+details.getSku()+","+details.toString());

            }else if(skuType==BillingClient.SkuType.SUBS){
                L.e("GoogleBillingUtil:"+from,"onQuerySuccess=查询订阅:"+details.getSku()+","+details.toString());
            }
        }
    }

    @Override
    public  void onPurchaseSuccess(List<Purchase> purchases, boolean isSelf) {
        super.onPurchaseSuccess(purchases,isSelf);
        L.e("GoogleBillingUtil:"+from,"onPurchaseSuccess");
        // Kept so that a later onConsumeSuccess can find the consumed purchase by its token.
        listTemp=purchases;
        for(int i=0;i<purchases.size();i++){
            Purchase purchase=purchases.get(i);
            L.e("GoogleBillingUtil:"+from,"onPurchaseSuccess="+purchase.getSku()+","+purchase.toString());

            // The type comes from googleBillingUtil, not from the purchase, and it decides which
            // label the log line gets.
            String skuType=googleBillingUtil.getSkuType(purchase.getSku());
            if(skuType==BillingClient.SkuType.INAPP){
                L.e("GoogleBillingUtil:"+from,"onPurchaseSuccess=发起内购:"+skuType+","+purchase.toString());
            }else if(skuType==BillingClient.SkuType.SUBS){
                L.e("GoogleBillingUtil:"+from,"onPurchaseSuccess=发起订阅:"+skuType+","+purchase.toString());
            }
        }
    }

    @Override
    public  void onSetupSuccess(boolean isSelf) {
        super.onSetupSuccess(isSelf);
        L.e("GoogleBillingUtil:"+from,"onSetupSuccess");
    }

    @Override
    public  void onBillingServiceDisconnected() {
        super.onBillingServiceDisconnected();
        L.e("GoogleBillingUtil:"+from,"onBillingServiceDisconnected");
    }

    @Override
    public  void onConsumeSuccess(String token, boolean isSelf) {
        super.onConsumeSuccess(token, isSelf);
        L.e("GoogleBillingUtil:"+from,"onConsumeSuccess:isSelf:"+isSelf+","+token);

        // Only a consumption the listener's own caller started grants coins. Any other consumption
        // is just logged.
        if(isSelf){
            // 增加金币
            int addCoin=0;
            for(int i=0;i<listTemp.size();i++){
                Purchase purchase=listTemp.get(i);
                String skuType=googleBillingUtil.getSkuType(purchase.getSku());
                if(skuType==BillingClient.SkuType.INAPP){
                    L.e("GoogleBillingUtil:"+from,"onConsumeSuccess=发起内购:"+skuType+","+purchase.toString());
                    // A purchase counts only when its purchase token equals the token that was
                    // just consumed. Subscriptions are skipped.
                    if(purchase.getPurchaseToken().equals(token)){
                        L.e("GoogleBillingUtil:"+from,"onConsumeSuccess:isSelf:"+isSelf+",split:"+purchase.getSku());
                        // Each product id maps to a fixed number of coins, and a second id shares
                        // the 50, 100 and 300 amounts. For example, a matching coins100 purchase
                        // sets addCoin to 100. An id not listed here leaves addCoin unchanged, yet
                        // its pay info is still submitted.
                        switch (purchase.getSku()){
                            case "coins50":
                            case "android.test.canceled":
                                addCoin=50;
                                L.e("GoogleBillingUtil:"+from,"onConsumeSuccess:addCoin:50");

                                break;
                            case "coins20":
                                addCoin=20;
                                L.e("GoogleBillingUtil:"+from,"onConsumeSuccess:addCoin:20");

                                break;
                            case "coins100":
                            case "android.test.item_unavailable":
                                addCoin=100;
                                L.e("GoogleBillingUtil:"+from,"onConsumeSuccess:addCoin:100");


                                break;
                            case "coins200":
                                addCoin=200;
                                L.e("GoogleBillingUtil:"+from,"onConsumeSuccess:addCoin:200");

                                break;
                            case "coins300":
                            case "android.test.purchased":
                                addCoin=300;
                                L.e("GoogleBillingUtil:"+from,"onConsumeSuccess:addCoin:300");

                                break;
                            case "coins400":
                                addCoin=400;
                                L.e("GoogleBillingUtil:"+from,"onConsumeSuccess:addCoin:400");
                                break;
                        }

                        // The product id and order id are encoded by processServerString and then
                        // merged into the shared device fields in submitPayInfo.
                        Map<String,String> para=new HashMap<String, String>();
                        para.put("PUR_ID", GoogleAdMobleAdsUtils.processServerString(BaseApplication.getAppContext(),""+purchase.getSku()));//商品id（SkuId)
                        para.put("PUR_ORDER_ID",GoogleAdMobleAdsUtils.processServerString(BaseApplication.getAppContext(),""+purchase.getOrderId()));//订单id（orderId)
                        submitPayInfo(para);
                    }

                }else if(skuType==BillingClient.SkuType.SUBS){
                    L.e("GoogleBillingUtil:"+from,"onConsumeSuccess=发起订阅:"+skuType+","+purchase.toString());
                }
            }

            // Posted once per consume callback, after the whole loop. If several purchases carried
            // the token, the amount from the last one that matched is the one sent.
            EventBus.getDefault().post(new CoinNumberEvent(from,addCoin));

            MediaPlayer.create(BaseApplication.getAppContext(), R.raw.coin_get).start();
        }
    }

    @Override
    public  void onAcknowledgePurchaseSuccess(boolean isSelf) {
        super.onAcknowledgePurchaseSuccess(isSelf);
        L.e("GoogleBillingUtil:"+from,"onAcknowledgePurchaseSuccess:Self:"+isSelf);
    }

    @Override
    public  void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int responseCode, boolean isSelf) {
        super.onFail(tag, responseCode, isSelf);
        L.e("GoogleBillingUtil:"+from,"onFaili:Self:"+isSelf+",responseCode:"+responseCode+",tag:"+tag.name());
    }

    @Override
    public  void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSelf) {
        super.onError(tag, isSelf);
        L.e("GoogleBillingUtil:"+from,"onError:Self:"+isSelf+",tag:"+tag.name());
    }

    /**
     * Builds the shared device and app fields, then adds inParams last so that its keys replace
     * any shared key with the same name. It logs every pair and posts the form without waiting.
     * The request's result is only logged and is not retried.
     */
    protected void submitPayInfo(Map<String, String> inParams) {
        Map<String, String> params = new HashMap<String, String>();
        // Identifying text values go through processServerString, while numeric and locale values
        // such as the width, time zone and version are sent as plain strings.
        params.put("DEVICE_ID", GoogleAdMobleAdsUtils.processServerString(BaseApplication.getAppContext(),""+ SystemUtil.AndroidId()));//设备id
        params.put("LANGUAGE", ""+ SystemUtil.Language());// 系统语言
        params.put("WIDTH", ""+SystemUtil.Width()); // 系统宽度
        params.put("HEIGHT", ""+SystemUtil.Height()); //系统高度
        params.put("SDK_INIT", ""+ SystemUtil.sdk_init()); // SDK version
        params.put("MODEL", GoogleAdMobleAdsUtils.processServerString(BaseApplication.getAppContext(),""+SystemUtil.Model()));// 设备型号
        params.put("BRAND",GoogleAdMobleAdsUtils.processServerString(BaseApplication.getAppContext(),""+SystemUtil.Brand())); //设备品牌
        params.put("OS_NAME", GoogleAdMobleAdsUtils.processServerString(BaseApplication.getAppContext(),"android"));// 读取固定
        params.put("PG_NAME",GoogleAdMobleAdsUtils.processServerString(BaseApplication.getAppContext(),""+ SystemUtil.PackgeName())); // 当前应用包名
        params.put("PUR_ACT",GoogleAdMobleAdsUtils.processServerString(BaseApplication.getAppContext(),""+from));    //交易行为
        params.put("TIME_ZONE",""+SystemUtil.getTimeZone());//时区
        params.put("LOCATION", ""+ SystemUtil.Country());//用户所在国家
        params.put("VERSION_CODE",""+SystemUtil.VersionCode()); // 当前应用版本号
        params.put("PUR_STATUS", "1"); // 状态 1、成功
        params.putAll(inParams);

        // Logs each outgoing key and value before the request, so the log shows exactly what was
        // submitted.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            L.e("onResponse("+from+")","key:"+key+",value:"+value);
        }

        // Sent as a form POST through OkHttpUtils. The callbacks below only log the error or the
        // response body along with the request id.
        OkHttpUtils.post().params(params).url("https://www.billing-host.example/purchase/action.php")
                .build()
                .execute(new StringCallback() {
                    @Override

                    public void onError(Call call, Exception e, int id) {
                        L.e("onResponse("+from+")","onError:"+e+",id:"+id);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        L.e("onResponse("+from+")","response:"+response+",id:"+id);
                    }
                });
    }
}
