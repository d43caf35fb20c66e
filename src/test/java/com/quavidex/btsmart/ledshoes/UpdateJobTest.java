/*
 * Drives the update flow against BDAutoUpdateSDK, whose release comes from the system properties
 * autoupdate.apk and autoupdate.version. With a release set, home starts the update dialog on
 * opening; confirming copies the file and asks the installer to open the copy. About can offer the
 * same release, and home installs it when given the dialog's answer. Without a release nothing
 * starts, and settings and About show version 1.0. The properties are process-wide, so
 * clearRelease removes them after every test.
 */
package com.quavidex.btsmart.ledshoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavidex.btsmart.ledshoes.activities.AboutActivity;
import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.activities.TestUpdateDialogActivity;
import com.quavidex.btsmart.ledshoes.activities.UpdateDialogAboutActivity;
import com.quavidex.btsmart.ledshoes.fragment.SettingFragment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    @After
    public void clearRelease() {
        System.clearProperty("autoupdate.apk");
        System.clearProperty("autoupdate.version");
    }

    @Test
    public void aSetReleaseOpensTheDialogDownloadsAndInstalls() throws IOException {
        File apk = File.createTempFile("release", ".apk");
        // 300 × 1024 = 307200 bytes of zeros. The dialog shows this as ".29MB", since 307200 /
        // 1048576 ≈ 0.293.
        Files.write(apk.toPath(), new byte[300 * 1024]);
        System.setProperty("autoupdate.apk", apk.getPath());
        System.setProperty("autoupdate.version", "2.0");
        // Both the flag and the properties are set before home opens, because the dialog is the
        // first activity home starts.
        CorApp.UPDATE_IS_UPDATE = true;
        MainHomeActivity home = Home.home();

        Intent it = shadowOf(home).getNextStartedActivity();
        assertEquals(TestUpdateDialogActivity.class.getName(), it.getComponent().getClassName());
        TestUpdateDialogActivity dialog = Robolectric.buildActivity(TestUpdateDialogActivity.class, it).setup().get();
        assertEquals(".29MB", ((TextView) dialog.findViewById(R.id.tv_size)).getText().toString());
        // Confirming shows the progress bar. The copy moves 64 KB per main-loop turn: 307200 = 4 ×
        // 65536 + 45056, so five writing turns and one end-of-file turn run inside settle before
        // progress reads 100.
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lay_progressbar).getVisibility());
        Home.settle();
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.pb_update)).getProgress());
        Intent install = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Equal lengths show the install intent points at a complete copy of the release.
        assertEquals(apk.length(), new File(install.getData().getPath()).length());

        // About offers it too; the dialog's "install" answer reaches home, which installs the release.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The click in About is recorded as a start-for-result on home, as the comment above
        // describes.
        about.findViewById(R.id.tv_update).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(UpdateDialogAboutActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals("2.0", request.intent.getStringExtra("versionname"));
        // The request's own update_intent extra (0 if absent) goes back as the result code, acting
        // as the dialog's install answer. Home then opens the original apk's file URI.
        shadowOf(home).receiveResult(request.intent, request.intent.getIntExtra("update_intent", 0), null);
        assertEquals(Uri.fromFile(apk), shadowOf(home).getNextStartedActivity().getData());
    }

    @Test
    public void withoutAReleaseNothingOpensAndSettingsShowTheVersion() {
        // No properties set, so BDAutoUpdateSDK answers with the installed version, 1.0 here, and
        // no release path.
        CorApp.UPDATE_IS_UPDATE = true;
        MainHomeActivity home = Home.home();
        assertNull(shadowOf(home).getNextStartedActivity());
        TextView version = Home.tab(home, SettingFragment.class).getView().findViewById(R.id.tv_version);
        assertEquals("1.0", version.getText().toString());
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(View.GONE, about.findViewById(R.id.tv_update).getVisibility());
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
    }
}
