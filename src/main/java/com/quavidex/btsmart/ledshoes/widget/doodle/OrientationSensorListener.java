package com.quavidex.btsmart.ledshoes.widget.doodle;

import android.hardware.SensorEventListener;

/**
 * The type of DoodleActivity's orientation sensor listener field, which the activity never sets.
 */
public abstract class OrientationSensorListener implements SensorEventListener {
}
