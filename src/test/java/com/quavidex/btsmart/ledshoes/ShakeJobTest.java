/*
 * Registers a shadow accelerometer before the shoe and home are set up, so the sensor already
 * exists when they start. The test then toggles the settings tab's shake switch and sends one
 * reading after each click. It checks that a 0xa5 frame with 1 reaches the shoe only after the
 * second click.
 */
package com.quavidex.btsmart.ledshoes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.quavidex.btsmart.ledshoes.activities.MainHomeActivity;
import com.quavidex.btsmart.ledshoes.fragment.SettingFragment;
import com.quavidex.stubs.shoe.StandInShoe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeJobTest {

    @Test
    public void shakingSendsTheShakeCommandWhileTheSwitchIsOn() {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        StandInShoe shoe = Home.connectedShoe();
        MainHomeActivity home = Home.home();
        SettingFragment settings = Home.tab(home, SettingFragment.class);

        // The first click turns the switch off, so this shake must send nothing.
        settings.getView().findViewById(R.id.cb_shack).performClick();
        shake(sensors, accelerometer);
        assertFalse(Home.got(shoe, 0xa5, 1));

        settings.getView().findViewById(R.id.cb_shack).performClick();
        shake(sensors, accelerometer);
        assertTrue(Home.got(shoe, 0xa5, 1));
    }

    private static void shake(SensorManager sensors, Sensor accelerometer) {
        // Values are x 2, y 25 and z 9.8, about gravity. One such event is enough for the app to
        // send the shake command once the switch is on. settle lets the resulting frame reach the
        // shoe before the check.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{2, 25, 9.8f}).setTimestamp(1).build());
        Home.settle();
    }
}
