/*
 * Offers an app update passed in the "info" extra as a dialog, downloads it through the update SDK
 * and then installs it. Confirm starts the download and swaps the buttons for a progress bar. The
 * download callback moves the bar by percent and stores the file path; when the download stops, it
 * shows the install controls and starts installation. Cancel and the close image only finish the
 * screen, and touches outside do not dismiss it.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPUpdateDownloadCallback;
import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.utils.ToastUtil;
import com.quavidex.btsmart.ledshoes.widget.AppTextView;

import java.text.DecimalFormat;

public class TestUpdateDialogActivity extends Activity implements View.OnClickListener {

    private LinearLayout layTip, LayBtn;
    private LinearLayout layClose, layInstall;
    private AppTextView tv_tip;
    private LinearLayout layProgress;
    private AppTextView tv_cancel, tv_confirm;
    private AppTextView tv_install;
    private ImageView imgClose;
    private AppTextView tv_size, tv_title;
    // 百度升级相关
    private AppUpdateInfo appUpdateInfo;
    ProgressBar pb_progress;
    /**
     * Stays null until onDownloadComplete stores the downloaded file path; installApk passes
     * whatever it holds when called.
     */
    private String apkPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inti();
    }

    private void inti() {
        // The window feature has to be requested before setContentView, which Android enforces, so
        // this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_testupdatedialog);
        layTip = (LinearLayout) findViewById(R.id.lay_tip);
        LayBtn = (LinearLayout) findViewById(R.id.lay_btn);
        layInstall = (LinearLayout) findViewById(R.id.lay_install);
        tv_cancel = (AppTextView) findViewById(R.id.tv_cancel);
        tv_confirm = (AppTextView) findViewById(R.id.tv_done);
        tv_install = (AppTextView) findViewById(R.id.tv_install);
        tv_tip = (AppTextView) findViewById(R.id.tv_tip);
        tv_size = (AppTextView) findViewById(R.id.tv_size);
        tv_title = (AppTextView) findViewById(R.id.tv_title);
        layClose = (LinearLayout) findViewById(R.id.lay_close);
        imgClose = (ImageView) findViewById(R.id.img_close);
        imgClose.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        tv_install.setOnClickListener(this);
        // The size line below reads this object at once, so the starting intent has to carry the
        // "info" extra.
        appUpdateInfo = getIntent().getParcelableExtra("info");
        pb_progress = ((ProgressBar) findViewById(R.id.pb_update));
        pb_progress.setMax(100);
        DecimalFormat df = new DecimalFormat("#.00");
        // Bytes become megabytes with two decimals; 5242880 bytes gives "5.00MB", and 524288 bytes
        // gives ".50MB" because the pattern has no forced leading zero.
        tv_size.setText(df.format((appUpdateInfo.getAppSize() / 1024.0 / 1024)) + "MB");
        layProgress = (LinearLayout) findViewById(R.id.lay_progressbar);
    }

    @Override
    public void onClick(View v) {
        // tv_confirm is registered under R.id.tv_done, so the confirm button arrives in the
        // tv_done case.
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.img_close:
                finish();
                break;
            case R.id.tv_done:
                setDone();
                break;
            case R.id.tv_install:
                installApk();
                break;
        }
    }

    /**
     * 开始下载
     */
    private void setDone() {
        // The download is started first, then the buttons are hidden and the progress bar and
        // downloading tip are shown.
        BDAutoUpdateSDK.cpUpdateDownload(this, appUpdateInfo, new MyCPUpdateDownloadCallback());
        LayBtn.setVisibility(View.GONE);
        layProgress.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);
        layTip.setVisibility(View.VISIBLE);
        tv_tip.setText(getResources().getString(R.string.tip_downloading));

    }

    /**
     * 安装
     */
    private void installApk() {
        BDAutoUpdateSDK.cpUpdateInstall(TestUpdateDialogActivity.this,
                apkPath);

    }

    // 监听下载
    private class MyCPUpdateDownloadCallback implements CPUpdateDownloadCallback {

        @Override
        public void onDownloadComplete(String apkPath) {
            // Qualified with the outer class because the parameter shadows the field of the same
            // name.
            TestUpdateDialogActivity.this.apkPath = apkPath;

        }

        @Override
        public void onFail(Throwable error, String content) {
            ToastUtil.showShortTextToast(getResources().getString(R.string.update_load_fail));
        }

        @Override
        public void onPercent(int percent, long rcvLen, long fileSize) {
            // The bar's maximum was set to 100, so the SDK percent is used directly.
            pb_progress.setProgress(percent);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {
            // Shows the install row, close control and downloaded title, then starts installation
            // at once; the install button lets the user start it again.
            layInstall.setVisibility(View.VISIBLE);
            layTip.setVisibility(View.GONE);
            layClose.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(getResources().getString(R.string.tip_downloaded));
            installApk();
        }
    }
}
