/*
 * Drives a language change from the Settings tab through LanguageActivity, then checks that home,
 * a Music tab fragment created earlier and the Settings language label show Chinese, and that the
 * stored language is 0. It then resets the app's locale to English and runs the app's onCreate
 * again, so the stored choice must be applied a second time.
 */
package com.quavidex.btsmart.ledshoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import com.quavidex.btsmart.ledshoes.activities.LanguageActivity;
import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.fragment.MusicFragment;
import com.quavidex.btsmart.ledshoes.fragment.SettingFragment;
import com.quavidex.btsmart.ledshoes.utils.SharePreferecnceUtil;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LanguageJobTest {

    @Test
    public void choosingChineseRereadsHomeTextsAndIsStored() {
        // The controller is kept, not just the activity, so that home can be paused and resumed
        // further down.
        ActivityController<MainHomeActivity> controller = Robolectric.buildActivity(MainHomeActivity.class).setup();
        MainHomeActivity home = controller.get();
        // Created before the change and reused further down, so the check on its view shows that
        // this existing fragment takes the new texts.
        MusicFragment music = Home.tab(home, MusicFragment.class);
        SettingFragment settings = Home.tab(home, SettingFragment.class);
        assertTrue(Home.shows(home.getWindow().getDecorView(), "Settings"));

        settings.getView().findViewById(R.id.lay_language).performClick();
        // The tap on the language row only records the start; the recorded intent is then used to
        // build LanguageActivity by hand.
        Intent intent = shadowOf(home).getNextStartedActivity();
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, intent).setup().get();
        language.findViewById(R.id.tv_china).performClick();
        Home.settle();

        assertEquals(0, SharePreferecnceUtil.getlanguage());
        assertTrue(Home.shows(home.getWindow().getDecorView(), "设置"));
        Home.tab(home, MusicFragment.class);
        assertTrue(Home.shows(music.getView(), "闪灯"));
        Home.tab(home, SettingFragment.class);
        // The language label is checked only after home has gone through a pause and resume.
        controller.pause().resume();
        assertEquals("中文", ((TextView) settings.getView().findViewById(R.id.tv_language_type)).getText().toString());

        // A restart applies the stored language again.
        CorApp app = CorApp.getInstance();
        Configuration config = app.getResources().getConfiguration();
        // English is forced first, so the following assertion can pass only if onCreate reads the
        // stored language and applies it again.
        config.locale = Locale.ENGLISH;
        app.getResources().updateConfiguration(config, null);
        app.onCreate();
        assertEquals("设置", app.getString(R.string.txt_main_tab_setting));
    }
}
