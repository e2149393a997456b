/*
 * Shows a web page whose URL and title come from the launching intent, and lets that page start a
 * payment through a JavaScript bridge named "pay". A page call to pay(type, annualFeeId) posts a
 * signing request to the server, and the returned signature goes to either the Alipay SDK or the
 * WeChat SDK. Alipay runs on a worker thread and hands its raw result back through mHandler, which
 * shows a toast on the UI thread. A custom WebViewClient returns empty responses for requests that
 * match the ad-block URL list. The back key walks the page history before it leaves the activity.
 */
package com.norveren.teabusiness.activity;

import com.norveren.teabusiness.tools.http.MyUrlUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.norveren.teabusiness.R;
import com.norveren.teabusiness.base.BaseActivity;
import com.norveren.teabusiness.bean.AliWXSignBean;
import com.norveren.teabusiness.custom.SimpleTitleBar;
import com.norveren.teabusiness.pay.PayResult;
import com.norveren.teabusiness.tools.Utils;
import com.norveren.teabusiness.tools.http.JsonCallback;
import com.norveren.teabusiness.tools.http.MyAsyncHttp;
import com.norveren.teabusiness.tools.string.StringUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    private static final String TAG = "WebViewActivity";
    private SimpleTitleBar title_bar;
    private WebView webView;
    private String url;
    private String title;

    private IWXAPI api;
    /**
     * Tag for the signing request, so onDestroy can cancel it with stopHttpBySign.
     */
    private final int sign = 10022;
    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Parses the raw string that PayTask.pay returned, then reads the status code
                    // from it.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(WebViewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(WebViewActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(WebViewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // Without extras, url and title stay null, so no page is loaded and the title bar keeps
        // its default.
        if (getIntent().getExtras()!=null) {
            url = getIntent().getExtras().getString("url");
            title = getIntent().getExtras().getString("title");
        }
        setTAG(TAG);
        initView();
        // The start URL becomes the client's home URL, and requests containing it skip the ad
        // check; the client is set before loadUrl so the first page load is filtered too.
        webView.setWebViewClient(new NoAdWebViewClient(this,url));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        final JavaScriptInterface myJavaScriptInterface
                = new JavaScriptInterface(this);

        //开启应用缓存
        webSettings.setAppCacheEnabled(true);
        //有缓存时优先使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        //是否支持缩放:
        webSettings.setSupportZoom(true);

        //使用宽视口
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        webSettings.setDisplayZoomControls(true);//设置是否在用户界面上显示放大和缩小控制板
        webSettings.setDefaultFontSize(12);
        // Page script reaches the bridge as pay.pay(type, id); it is registered before loadUrl so
        // the loaded page can see it.
        webView.addJavascriptInterface(myJavaScriptInterface, "pay");
        if (url!=null) {
            webView.loadUrl(url);
        }
    }



    public class JavaScriptInterface {
        Context mContext;
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void pay(String type,String annualFeeId) {
            if(type.equals("alipay")){
                postPay(1,annualFeeId);
            }else if(type.equals("wxpay")){
                postPay(2,annualFeeId);
            }
            Log.d("ssssss",annualFeeId);
        }
    }
    public class NoAdWebViewClient extends WebViewClient {

        private Context context;
        private String homeurl;

        /**
         * Plain substring match: the URL is treated as an ad if it contains any entry of the
         * adBlockUrl string array, and the loop stops at the first hit.
         */
        public boolean hasAd(Context context, String url) {
            boolean ad = false;
            String[] adUrls = context.getResources().getStringArray(R.array.adBlockUrl);
            for (String adUrl : adUrls) {
                if (url.contains(adUrl)) {
                    ad = true;
                    break;
                }
            }
            return ad;
        }

        public NoAdWebViewClient(Context context, String url) {
            this.context = context;
            this.homeurl = url;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            url = url.toLowerCase();
            if (!url.contains(homeurl)) {
                // 拦截广告地址，返回空响应
                if (this.hasAd(context, url)) {
                    return new WebResourceResponse(null, null, null);
                }
                return super.shouldInterceptRequest(view, url);
            } else {
                return super.shouldInterceptRequest(view, url);
            }


        }
    }

    private void initView() {
        title_bar = (SimpleTitleBar) findViewById(R.id.title_bar);
        webView = (WebView) findViewById(R.id.web_view);
        if (!StringUtils.isEmpty(title)) {
            title_bar.defaultCenterTitle(this, title);
        }
    }

    /**
     * Sends annualFeeId plus the type as text ("1" or "2"); the same type later picks which SDK
     * receives the signature, and a progress dialog stays up for the whole call.
     */
    private void postPay(final int type, final String annualFeeId){

        // type 支付方式,1：支付宝支付 2：微信支付
        Map<String,String>bodyMap = new HashMap<>();
        bodyMap.put("annualFeeId",annualFeeId);
        bodyMap.put("type",type+"");

        MyAsyncHttp.post(MyUrlUtil.ORDERSZFBSIGN,bodyMap,true, sign, new JsonCallback() {
            @Override
            public void onBefore(int sign) {
                Utils.showProgressDialog(getFragmentManager());
            }

            @Override
            public void onAfter(int sign) {
                Utils.removeLoadingProgressDialog();
            }

            @Override
            public void onResponse(JSONObject response, int sign) {
                try {
                    boolean status = response.getBoolean("status");
                    if (status) {
                        // On success the whole response is mapped to AliWXSignBean, and only its
                        // signature is used.
                        AliWXSignBean aliWXSignBean = new Gson().fromJson(response.toString(), AliWXSignBean.class);
                        if (type==1) {
                            AliPay(aliWXSignBean.getSignature());
                        }else if(type==2){
                            WxPay(aliWXSignBean.getSignature());
                        }
                    }else{
                        // When status is false, the server's own message is shown to the user.
                        Toast.makeText(WebViewActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int sign) {
                Utils.handleHttpError(WebViewActivity.this);
            }
        });
    }

    private void WxPay(String s) {
        // For WeChat the signature is itself a JSON string whose keys (appid, partnerid, prepayid,
        // noncestr, timestamp, package, sign) are copied one for one into the PayReq.
        com.alibaba.fastjson.JSONObject signature = com.alibaba.fastjson.JSONObject.parseObject(s);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        //将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        if (api != null) {
            PayReq req = new PayReq();

            req.appId = signature.getString("appid");
            req.partnerId = signature.getString("partnerid");
            req.prepayId = signature.getString("prepayid");
            req.nonceStr = signature.getString("noncestr");
            req.timeStamp = signature.getString("timestamp");
            req.packageValue = signature.getString("package");
            req.sign = signature.getString("sign");
            req.extData = "app data";
            api.registerApp("YOUR_WX_APP_ID");
            // The WeChat app handles the request; this method does not wait for or read the
            // payment result.
            api.sendReq(req);
        }
    }

    private void AliPay(final String s) {
        // PayTask.pay blocks until the user finishes in Alipay, so it runs on a new thread; the
        // result comes back as a Message tagged SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(WebViewActivity.this);
                String result = alipay.pay(s, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a signing request still in flight, so its callback cannot touch a destroyed
        // activity.
        MyAsyncHttp.stopHttpBySign(sign);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the page history while there is any; on the first page it falls
        // through to default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            String s = webView.getOriginalUrl();
            Log.d("ssssss",s);
            webView.goBack();   //后退
            return true;    //已处理
        }
        return super.onKeyDown(keyCode, event);
    }
}
