/*
 * Scans QR codes and acts on two kinds. onScannerCompletion passes non-empty text or URI results
 * to handleQrText; anything it rejects shows a toast and restarts the preview. A scan-to-login
 * code opens a confirmation dialog whose confirm button sends the user id and token encrypted with
 * DesUtil, and a class sign-in code is posted straight away. Both requests use request code 1, and
 * onResult and onError each show the server message for that code and close the screen.
 */
package com.callerix.cloudclassroom.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.callerix.cloudclassroom.ApiParams;
import com.callerix.cloudclassroom.MyApplication;
import com.callerix.cloudclassroom.R;
import com.callerix.cloudclassroom.bean.NetResultBean;
import com.callerix.cloudclassroom.util.DesUtil;
import com.callerix.cloudclassroom.util.JsonUtil;
import com.callerix.cloudclassroom.util.Logger;
import com.callerix.cloudclassroom.util.NetworkRequest;
import com.callerix.cloudclassroom.util.StringUtils;
import com.callerix.cloudclassroom.util.ToastUtils;
import com.callerix.cloudclassroom.view.CommonDialog;
import com.mylhyl.zxing.scanner.ScannerView;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;
import com.mylhyl.zxing.scanner.ScannerOptions;

import org.xutils.http.RequestParams;

/**
 * 二维码扫描页
 */
public class ScannerActivity extends BaseActivity implements OnScannerCompletionListener {
    @Bind(R.id.scanner_view)
    ScannerView scannerView;

    @Override
    public void initViewData() {
        scannerView.setOnScannerCompletionListener(this);
        // Scan mode is given QR_CODE as its only format.
        ScannerOptions.Builder builder = new ScannerOptions.Builder().setFrameStrokeColor(0xFFFF0000).setFrameStrokeWidth(2.0f)
                .setScanMode(new BarcodeFormat[]{BarcodeFormat.QR_CODE})
                .setLaserLineColor(getResources().getColor(R.color.app_blue))
                .setFrameCornerColor(getResources().getColor(R.color.app_blue))
                .setFrameStrokeColor(getResources().getColor(R.color.app_blue))
                .setTipText("请对准二维码扫描").setTipTextSize(19).setTipTextColor(0xFFFFFFFF);
        scannerView.setScannerOptions(builder.build());
    }


    @OnClick(value = R.id.rl_left)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onResume() {
        // Keeps the scanner view in step with the activity's resume and pause.
        scannerView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        scannerView.onPause();
        super.onPause();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scanner;
    }

    @Override
    public void onScannerCompletion(Result result, ParsedResult parsedResult, Bitmap bitmap) {
        Logger.logError(parsedResult.getType());
        // Other result types, empty text, and text handleQrText rejects all fall through to the
        // toast below.
        if (parsedResult.getType() == ParsedResultType.TEXT || parsedResult.getType() == ParsedResultType.URI) {
            String text = result.getText();
            if (!StringUtils.isAnyEmpty(text)) {
                if (handleQrText(text)) return;
            }
        }
        ToastUtils.show("请扫描正确的二维码！");
        // Scanning resumes after 1000 ms so the user can try another code without leaving the
        // screen.
        scannerView.restartPreviewAfterDelay(1000L);
    }

    boolean handleQrText(String qrcode) {
        if (StringUtils.isAnyEmpty(qrcode)) {
            return false;
        }
        // Both substrings may appear anywhere in the text; a match is treated as a scan-to-login
        // code.
        if (qrcode.contains("https://www.training-portal.example/tm") && qrcode.contains("token=")) {
            // 扫码登录确认
            Uri uri = Uri.parse(qrcode);
            final String token = uri.getQueryParameter("token");
            final String title = uri.getQueryParameter("title");

            // The query title becomes the dialog message, and setCancelable(false) below forces
            // the user to choose a button.
            CommonDialog dialog = new CommonDialog.Builder(this).setTitle("提示").setMessage(title).setPositiveButton("确定", (dialogInterface, which) -> {
                dialogInterface.dismiss();
                RequestParams params = ApiParams.userParams();
                // The payload is a JSON object with user_id and token, DES-encrypted by DesUtil
                // and sent as the code parameter.
                String jsonString = JsonUtil.getGson().toJson(
                        JsonUtil.JsonMapBuilder.create()
                                .put("user_id", MyApplication.getCurrentUserId())
                                .put("token", token)
                                .build());
                params.addParameter("code", DesUtil.encryptDes(jsonString));
                params.setUri("https://www.training-portal.example/tm/device/login!checkCodeLogin.do");
                NetworkRequest.getInstance().post(1, params, ScannerActivity.this);
            }).setNegativeButton("取消", (dialogInterface, which) -> {
                dialogInterface.dismiss();
                // Cancelling closes the scanner instead of resuming the preview.
                finish();
            }).create();
            dialog.setCancelable(false);
            dialog.show();
        } else if (qrcode.startsWith("JLGWYJ&")) {
            // 班级签到二维码
            RequestParams params = ApiParams.userParams();
            params.addParameter("qrcode", StringUtils.substringBetween(qrcode, "JLGWYJ&", ""));
            params.setUri("https://www.training-portal.example/tm/device/training_class!sign.do");
            // Posted with no confirmation, with request code 1 like the login check.
            NetworkRequest.getInstance().post(1, params, ScannerActivity.this);
        } else {
            return false;
        }
        // True stops onScannerCompletion from showing the error toast; the preview is not
        // restarted because the screen closes on the reply or on cancel.
        return true;
    }

    @Override
    public void onResult(NetResultBean.Result result) {
        super.onResult(result);
        // Only code 1 replies are handled here; the same message-and-close happens in onError.
        if (result.requestCode == 1) {
            ToastUtils.show(result.resultMessage);
            finish();
        }
    }

    @Override
    public void onError(NetResultBean.ResultError result) {
        super.onError(result);
        if (result.requestCode == 1) {
            ToastUtils.show(result.resultMessage);
            finish();
        }
    }
}
