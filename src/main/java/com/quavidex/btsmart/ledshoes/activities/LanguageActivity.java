/*
 * Language picker. On open, it shows a checkmark beside the stored choice, where 0 means Chinese
 * and 1 means English. Tapping a language stores the choice, swaps the checkmarks and switches the
 * app resources' locale. It then posts a ClassEvent on the default EventBus so any subscribers can
 * refresh their text.
 */
package com.quavidex.btsmart.ledshoes.activities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.quavidex.btsmart.ledshoes.R;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;
import com.quavidex.btsmart.ledshoes.widget.ClassEvent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class LanguageActivity extends BaseHomeActivity {

    private static final Locale Locale_Protugues = new Locale("PT", "pt", "");
    @Bind(R.id.img_china)
    ImageView img_china;
    @Bind(R.id.img_english)
    ImageView img_english;

    @Override
    protected void SwipeBackFinish() {
        initSwipeBackFinish();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_language;
    }

    @Override
    protected void initAllMembersData(Bundle savedInstanceState) {
        initUI();
    }

    private void initUI() {
        getTopTitleBar().setTitle(getString(R.string.language));
        getTopTitleBar().setDisplayShowHomeEnabled(true);

        // Any stored value other than 0 or 1 leaves both checkmarks in their layout visibility.
        if (SharePreferecnceUtil.getlanguage() == 0) {
            img_china.setVisibility(View.VISIBLE);
        } else if (SharePreferecnceUtil.getlanguage() == 1) {
            img_english.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.home, R.id.tv_china, R.id.tv_english})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home:
                finish();
                break;
            // The stored value is written before the locale changes, so the next visit shows the
            // same checkmark.
            case R.id.tv_english:
                SharePreferecnceUtil.setlanguage(1);
                img_china.setVisibility(View.INVISIBLE);
                img_english.setVisibility(View.VISIBLE);

                setlanguage(Locale.ENGLISH);
                break;
            case R.id.tv_china:
                SharePreferecnceUtil.setlanguage(0);
                img_china.setVisibility(View.VISIBLE);
                img_english.setVisibility(View.INVISIBLE);
                setlanguage(Locale.SIMPLIFIED_CHINESE);
                break;
        }
    }

    private void setlanguage(Locale locale) {
        Configuration config = getResources().getConfiguration();
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // Changes the locale on the current resources configuration, and updateConfiguration
        // applies it. Strings fetched after this point come from the new language's resources.
        config.locale = locale;
        resources.updateConfiguration(config, dm);

        ClassEvent classEvent = new ClassEvent();
        classEvent.msg = "do it";
        EventBus.getDefault().post(classEvent);

        // Re-reads the title string so this screen's own title shows in the newly chosen language.
        getTopTitleBar().setTitle(getString(R.string.language));

    }
}
