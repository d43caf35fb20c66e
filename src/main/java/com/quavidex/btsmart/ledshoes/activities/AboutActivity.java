/*
 * Shows the app version and, after an asynchronous update check, reveals an update line when the
 * reported version name differs from the installed one. Tapping that line builds the update
 * request and starts it from the MainHomeActivity instance, then closes this screen.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.autoupdatesdk.AppUpdateInfo;
import com.baidu.autoupdatesdk.AppUpdateInfoForInstall;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.CPCheckUpdateCallback;
import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.widget.AppTextView;

/**
 * Shows the app's version. When the update check finds another version, its line opens
 * UpdateDialogAboutActivity for MainHomeActivity, which handles the choice in onActivityResult.
 */
public class AboutActivity extends BaseHomeActivity {
    private AppTextView tv_update;
    private AppUpdateInfo appUpdateInfo;
    private AppUpdateInfoForInstall appUpdateInfoForInstall;

    @Override
    protected void SwipeBackFinish() {
        // Turns swipe-back on for this screen.
        initSwipeBackFinish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        getTopTitleBar().setTitle(R.string.about);
        getTopTitleBar().setDisplayShowHomeEnabled(true);
        findViewById(R.id.home).setOnClickListener(this);
        tv_update = (AppTextView) findViewById(R.id.tv_update);
        tv_update.setOnClickListener(this);
        // Taken from the home screen instance, which must exist while this screen is open.
        final String version = MainHomeActivity.getInstances().getVersion();
        ((AppTextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, version));
        BDAutoUpdateSDK.cpUpdateCheck(this, new CPCheckUpdateCallback() {
            @Override
            public void onCheckUpdateCallback(AppUpdateInfo info, AppUpdateInfoForInstall infoForInstall) {
                // Any name not equal to the installed one shows the line; an equal one leaves it
                // hidden.
                if (!info.getAppVersionName().equals(version)) {
                    appUpdateInfo = info;
                    appUpdateInfoForInstall = infoForInstall;
                    tv_update.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                finish();
                break;
            case R.id.tv_update:
                // 1: install the package the update service already has, 2: download it silently.
                Intent intent = new Intent(this, UpdateDialogAboutActivity.class);
                intent.putExtra(Constants.VERSIONNAME, appUpdateInfo.getAppVersionName());
                // Install info present means the package is already downloaded, so 1; otherwise 2.
                intent.putExtra(Constants.UPDATE_INTENT, appUpdateInfoForInstall != null
                        ? Constants.UPDATE_RESULT_CODE_ONE : Constants.UPDATE_RESULT_CODE_TWO);
                MainHomeActivity.getInstances().startActivityForResult(intent, Constants.UPDATE_REQUEST_CODE);
                // Closes right away; the result is handled by the home screen, not here.
                finish();
                break;
        }
    }
}
