/*
 * Runs an Alipay recharge in two stages. First, startPayment stores the order arguments on the
 * shared singleton and posts an order request with this object as listener. Then onRequestSuccess
 * keeps the returned order id as out_trade_no and calls pay, which builds the quoted key="value"
 * order string, RSA-signs it and hands it to SecurePayer. The result comes back as a String
 * message with what 1 on payHandler, which parses the status and shows a result dialog; its button
 * finishes the activity and reports the outcome through DkProCallbackListener. Request failures
 * branch in onRequestError into session, code 504, offline and generic dialogs.
 */
package com.bridetra.platform.alipay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;
import com.bridetra.platform.DkProCallbackListener;
import com.bridetra.platform.config.ConfigReader;
import com.bridetra.platform.net.HttpManager;
import com.bridetra.platform.net.NetworkUtil;
import com.bridetra.platform.net.RequestListener;
import com.bridetra.platform.request.RequestBuilder;
import com.bridetra.platform.response.BaseResponse;
import com.bridetra.platform.response.OrderResponse;
import com.bridetra.platform.util.PlatformUtil;
import com.bridetra.platform.util.ResourceUtil;
import com.bridetra.platform.view.WaitingDialog;

import java.net.URLEncoder;

/**
 * 进行支付宝充值操作的类
 */
public class AlipayPayment implements RequestListener {

    /**
     * The single shared instance; its fields hold the arguments of the latest startPayment call,
     * which the retry button and the order string read later.
     */
    private static AlipayPayment instance = null;
    private String gameId;
    private String productName;
    private String cpOrderId;
    private String userId;
    private String totalFee;
    /**
     * Order id returned by the order server in onRequestSuccess and sent as out_trade_no by
     * buildPayInfo, so pay must run only after it is set.
     */
    private String outTradeNo;
    /**
     * Progress dialog shown while SecurePayer runs; dismissProgress clears it before a new one is
     * shown and again when the result arrives.
     */
    private ProgressDialog progressDialog;
    private ConfigReader configProvider;
    private Activity activity;
    private WaitingDialog waitDialog;
    /**
     * Receives the payment result that SecurePayer posts with what 1, with msg.obj holding the raw
     * result String; if obj is not a String, the cast fails and the outer catch prints it.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                String result = (String) msg.obj;
                switch (msg.what) {
                    case 1:
                        dismissProgress();
                        ResultChecker payResult;
                        String resultStatus;
                        try {
                            int tmpBeginIndex = result.indexOf("resultStatus=");
                            // Takes the text between "resultStatus={" and "};memo=". For example,
                            // "resultStatus={9000};memo={}" gives start 0+14=14 and end 18, so
                            // "9000". If either marker is missing, indexOf returns -1 and
                            // substring throws, which the catch below turns into a failure dialog.
                            resultStatus = result.substring(tmpBeginIndex + "resultStatus={".length(), result.indexOf("};memo="));
                            payResult = new ResultChecker(result);

                            // A check result of 1 from ResultChecker forces the failure dialog
                            // even when the status is 9000; otherwise only status "9000" counts as
                            // success.
                            if (payResult.check() == 1) {
                                showResultDialog(false);
                            } else {
                                if (resultStatus.equals("9000")) {
                                    showResultDialog(true);
                                } else {
                                    showResultDialog(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showResultDialog(false);
                        }
                        break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private AlipayPayment() {
        configProvider = new ConfigReader();
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AlipayPayment getInstance() {

        if (instance != null) {
            return instance;
        }
        instance = new AlipayPayment();
        return instance;
    }

    /**
     * Builds, signs and submits the order string; returns without any dialog when the pay service
     * helper is not ready or isConfigValid is false.
     */
    private void pay(Activity activity) {
        PayServiceHelper payServiceHelper = new PayServiceHelper(activity);
        if (!payServiceHelper.isServiceReady()) {
            return;
        }

        if (isConfigValid()) {
            try {
                String info = buildPayInfo();

                // The signature covers info as built so far, so the sign and sign_type fields
                // appended next are not part of the signed text.
                String sign = signContent(getSignTypeParam(), info);

                // The signature is URL-encoded and quoted like the other fields, and sign_type
                // goes last, giving ...&sign="<encoded>"&sign_type="RSA".
                info += "&" + "sign=" + "\""
                        + URLEncoder.encode(sign) + "\"" + "&"
                        + getSignTypeParam();

                // SecurePayer delivers its result later to payHandler with what 1; the progress
                // dialog is shown only when this call returns true.
                if (new SecurePayer().pay(info, payHandler, 1,
                        activity)) {
                    dismissProgress();
                    progressDialog = DialogHelper.showProgress(activity, null, activity
                            .getString(ResourceUtil.getStringId(activity, "dk_payment_process_paying")), false, true);
                }
            } catch (Exception e) {
                // Any exception while building, signing or submitting shows a toast instead of a
                // result dialog, so the activity stays open.
                Toast.makeText(activity, ResourceUtil.getStringId(activity, "dk_alipay_remote_call_failed"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void showWaitDialog(String str) {

        // Each call creates a new non-cancelable dialog and replaces the reference, so
        // dismissWaitDialog only closes the latest one.
        waitDialog = new WaitingDialog(activity);
        waitDialog.setCancelable(false);
        waitDialog.showWithMessage(str);
    }

    /**
     * Shows a non-cancelable result dialog whose button is its only exit: it finishes the activity
     * and reports the same success flag to DkProCallbackListener.
     */
    private void showResultDialog(final boolean success) {

        final Dialog dialog = new Dialog(activity,
                ResourceUtil.getStyleId(activity, "payment_dialog_style"));
        dialog.setCancelable(false);
        // getScreenOrientation returns only portrait or landscape, so one of the two layouts is
        // always set before the views are looked up below.
        if (getScreenOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT) {
            dialog.setContentView(ResourceUtil.getLayoutId(activity, "dk_payment_layout_dialog"));
        } else if (getScreenOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE) {
            dialog.setContentView(ResourceUtil.getLayoutId(activity,
                    "dk_payment_layout_dialog_landscape"));
        }

        TextView text = (TextView) dialog.findViewById(ResourceUtil.getId(activity,
                "dk_tv_dialog_tip_content"));
        String resultStr = null;

        if (!success) {
            resultStr = activity.getResources().getString(ResourceUtil.getStringId(activity,
                    "dk_alipay_recharge_failure"));
        } else {
            // Only the success text is left-aligned; the failure text keeps the layout's own
            // gravity.
            text.setGravity(Gravity.LEFT);
            resultStr = activity.getResources().getString(ResourceUtil.getStringId(activity,
                    "dk_alipay_recharge_success"));
        }
        text.setText(resultStr);
        // In portrait the message is limited to 80% of the display width, e.g. 576 px on a 720 px
        // wide display.
        if (getScreenOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT) {
            text.setWidth((int) (activity.getWindowManager().getDefaultDisplay()
                    .getWidth() * 0.8));
        }

        Button backBtn = (Button) dialog.findViewById(ResourceUtil.getId(activity,
                "dk_btn_dialog_back"));
        backBtn.setText("");
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
                DkProCallbackListener.onPlatformBackground(success, PlatformUtil.getCallbackParam());
            }
        });
        dialog.show();
    }

    /**
     * Dismisses and clears the reference, so a second call does nothing; any exception from
     * dismiss is printed and ignored.
     */
    private void dismissProgress() {
        try {
            if (null != progressDialog) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private boolean isConfigValid() {

        if ("".length() > 0 && "".length() > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Builds the unsigned order string as key="value" pairs joined by &. Partner and seller come
     * from configProvider, out_trade_no from the order response, subject and body both from
     * PlatformUtil.getProductName, and total_fee from startPayment; a fixed notify_url goes last.
     */
    private String buildPayInfo() {
        StringBuffer sign = new StringBuffer();
        sign.append("partner=\"").append(configProvider.getValue(""))
                .append("\"&seller=\"").append(configProvider.getValue(""))
                .append("\"&").append("out_trade_no=\"").append(outTradeNo)
                .append("\"&subject=\"").append(PlatformUtil.getProductName() + "")
                .append("\"&body=\"").append(PlatformUtil.getProductName() + "")
                .append("\"&total_fee=\"").append(totalFee)
                .append("\"&").append("notify_url=\"")
                .append("http://notify.example/sdk/pay/alipay/sdk_notify_netgame.php")
                .append("\"");
        return sign.toString();
    }

    /**
     * Any orientation setting other than landscape is treated as portrait.
     */
    private int getScreenOrientation() {
        return DkPlatform.getInstance().getGameSettings().getmOrient() == DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE ? DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE
                : DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Relaunches the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP, so activities above it in
     * the task are cleared.
     */
    private void restartApp() {

        PackageManager manager = activity.getPackageManager();
        Intent intent = manager
                .getLaunchIntentForPackage(DkPlatform.getInstance().getApplicationContext()
                        .getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * session无效后提示用户重启应用
     */
    private void showSessionInvalidDialog() {
        // The button is the dialog's only action and restarts the app instead of finishing the
        // current activity.
        final Dialog dialog = createDialog(null, activity.getResources()
                .getString(
                        ResourceUtil.getStringId(activity, "dk_pay_session_invalid")));
        dialog.setCancelable(false);
        Button backBtn = (Button) dialog
                .findViewById(ResourceUtil.getId(activity, "dk_btn_dialog_back"));
        backBtn.setText("");
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                restartApp();
            }
        });
        dialog.show();
    }

    /**
     * Produces the signature with RsaSigner, using a key read from configProvider.
     */
    String signContent(String signType, String content) {
        return RsaSigner.sign(content,
                configProvider.getValue(""));
    }

    /**
     * Codes 1004 and 504 are handled first; every other code, including non-zero codes forwarded
     * by onRequestSuccess, falls through to the network check.
     */
    @Override
    public void onRequestError(int type, int index, int errorCode, String errorMessage) {

        dismissWaitDialog();
        // Code 1004 leads to the session-invalid dialog, whose button restarts the app.
        if (errorCode == 1004) {
            showSessionInvalidDialog();
            return;
        }

        if (errorCode == 504) {
            this.showResultDialog(false);
            return;
        }

        final String title = activity
                .getString(ResourceUtil.getStringId(activity, "dk_tip_payment_fail"));
        // With no network the dialog offers retry and Wi-Fi settings; otherwise a generic error
        // dialog appears whose button finishes the activity.
        if (!NetworkUtil.isNetworkAvailable()) {

            final Dialog dialog = createDialog(
                    title,
                    this.activity.getString(ResourceUtil.getStringId(activity,
                            "dk_tip_payment_network_error")));
            LinearLayout titleLayout = (LinearLayout) dialog
                    .findViewById(ResourceUtil.getId(activity,
                            "dk_layout_dialog_tip_title"));
            titleLayout.setVisibility(View.VISIBLE);
            Button backBtn = (Button) dialog
                    .findViewById(ResourceUtil.getId(
                            this.activity, "dk_btn_dialog_back"));
            Button cancelBtn = (Button) dialog
                    .findViewById(ResourceUtil.getId(
                            this.activity, "dk_btn_dialog_cancel"));
            backBtn.setText(this.activity.getString(ResourceUtil.getStringId(
                    this.activity, "dk_btn_string_repay")));
            cancelBtn.setText(this.activity.getString(ResourceUtil.getStringId(
                    this.activity, "dk_btn_string_check_network")));
            cancelBtn
                    .setBackgroundResource(ResourceUtil.getDrawableId(activity,
                            "dk_payment_btn_retry_selector"));
            cancelBtn.setTextColor(ResourceUtil.getColor(activity,
                    "dk_color_333333"));
            cancelBtn.setVisibility(View.VISIBLE);
            backBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Retry reruns the whole flow with the stored arguments, so a new order
                    // request is sent and a new out_trade_no is obtained.
                    startPayment(activity, gameId, productName,
                            cpOrderId, userId, totalFee);
                }
            });
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(
                            Settings.ACTION_WIFI_SETTINGS);
                    // Opens Wi-Fi settings without dismissing the dialog, so the user can return
                    // and press retry.
                    activity.startActivity(intent);
                }
            });
            dialog.show();
        } else {

            final Dialog dialog = createDialog(
                    title,
                    this.activity.getString(ResourceUtil.getStringId(activity,
                            "dk_tip_payment_other_error")));
            dialog.setCancelable(false);
            LinearLayout titleLayout = (LinearLayout) dialog
                    .findViewById(ResourceUtil.getId(activity,
                            "dk_layout_dialog_tip_title"));
            titleLayout.setVisibility(View.VISIBLE);
            Button cancelBtn = (Button) dialog
                    .findViewById(ResourceUtil.getId(
                            this.activity, "dk_btn_dialog_back"));
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * Casts every response to OrderResponse and stores its order id before the error code is
     * checked.
     */
    @Override
    public void onRequestSuccess(int type, BaseResponse response, int index) {

        dismissWaitDialog();

        int errorCode = response.getErrorCode();
        outTradeNo = ((OrderResponse) response).getOrderId();
        // Only error code 0 proceeds to payment; any other code goes through onRequestError with a
        // null message.
        if (errorCode == 0) {
            pay(activity);
        } else {
            onRequestError(type, index, errorCode, null);
        }
    }

    @Override
    public void onProgress(long recvLen, long totalLen, int index) {
    }

    /**
     * Entry point: stores every argument on the shared instance for retry and the order string,
     * shows the wait dialog and sends the order request with this as listener. The flow continues
     * in onRequestSuccess or onRequestError.
     */
    public void startPayment(Activity activity, String gameId,
                             String productName, String cpOrderId, String userId,
                             String totalFee) {
        this.gameId = gameId;
        this.productName = productName;
        this.activity = activity;
        this.cpOrderId = cpOrderId;
        this.userId = userId;
        this.totalFee = totalFee;
        showWaitDialog("");
        String requestData = RequestBuilder.getInstance().buildOrderRequest(gameId, cpOrderId,
                productName, "101", totalFee, "", "", userId);
        HttpManager.getInstance().sendRequest(
                "http://order.example/gamesdk/gameOrder",
                32, requestData, this);
    }

    @Override
    public void onStateChanged(RequestListener.State state, int index) {
    }

    /**
     * Builds the common dialog with a title and message but no button handlers; callers wire the
     * buttons and call show. The title layout is only made visible where onRequestError does so.
     */
    protected Dialog createDialog(String tipTitle, String tip) {

        Dialog dialog = new Dialog(activity,
                ResourceUtil.getStyleId(activity, "payment_dialog_style"));
        if (getScreenOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT) {
            dialog.setContentView(ResourceUtil.getLayoutId(activity, "dk_payment_layout_dialog"));
        } else if (getScreenOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE) {
            dialog.setContentView(ResourceUtil.getLayoutId(activity,
                    "dk_payment_layout_dialog_landscape"));
        }
        TextView title = (TextView) dialog.findViewById(ResourceUtil.getId(
                activity, "dk_tv_dialog_tip_title"));
        TextView text = (TextView) dialog.findViewById(ResourceUtil.getId(activity,
                "dk_tv_dialog_tip_content"));
        title.setText(tipTitle);
        text.setText(tip);
        if (getScreenOrientation() == DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT) {
            text.setWidth((int) (activity.getWindowManager().getDefaultDisplay()
                    .getWidth() * 0.8));
        }
        return dialog;
    }

    /**
     * Fixed sign_type field that pay appends after the signature.
     */
    String getSignTypeParam() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Closes the wait dialog only while it is showing, so a call with none pending does nothing.
     */
    protected void dismissWaitDialog() {

        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }
}
