/*
 * Asks whether to download a new version, whose name comes from the "versionname" extra. Cancel
 * finishes without setting a result. Download finishes with a result code copied from the
 * "update_intent" extra, so a caller that started this screen for a result can tell which request
 * it answered.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.utils.Constants;
import com.quavidex.btsmart.ledshoes.widget.AppButton;
import com.quavidex.btsmart.ledshoes.widget.AppTextView;

public class UpdateDialogAboutActivity extends Activity implements
        View.OnClickListener {
    private AppTextView mSubtitle;
    private AppButton btnDownload, btnCancel;
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inti();
    }

    private void inti() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the dialog does not close it; only the two buttons do.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_about_update_dialog);
        mSubtitle = (AppTextView) findViewById(R.id.subtitle);
        btnCancel = (AppButton) findViewById(R.id.btn_cancel);
        btnDownload = (AppButton) findViewById(R.id.btn_download);
        btnCancel.setOnClickListener(this);
        btnDownload.setOnClickListener(this);
        intent = getIntent();
        mSubtitle.setText(getString(R.string.update_dialog_subtitle,
                intent.getStringExtra("versionname")));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_download:
                setDownload();
                break;
        }
    }

    private void setDownload() {
        // A missing extra defaults to code ONE; a value other than ONE or TWO sets no result, but
        // the screen still finishes.
        int witch = intent.getIntExtra("update_intent", Constants.UPDATE_RESULT_CODE_ONE);
        switch (witch) {
            case Constants.UPDATE_RESULT_CODE_ONE:
                setResult(Constants.UPDATE_RESULT_CODE_ONE);
                break;
            case Constants.UPDATE_RESULT_CODE_TWO:
                setResult(Constants.UPDATE_RESULT_CODE_TWO);
                break;
        }
        finish();
    }
}
