/*
 * Holds the app's string constants: three names prefixed with the application package and three
 * plain keys without the prefix.
 */
package com.quavidex.btsmart.ledshoes.ble;

import com.quavidex.btsmart.ledshoes.CorApp;

public class BleConstants {

    /**
     * This is read when the class first loads, so CorApp.getInstance() must already return the
     * application by then; for package p, EARTOR_MESSAGE is p + ".eartor_message".
     */
    public static final String PackageName = CorApp.getInstance().getPackageName();

    public static final String EARTOR_MESSAGE = PackageName + ".eartor_message";

    public static final String PRIVATE_DATA = PackageName + ".private_data";

    public static final String HEARTOR_CERTIFICATION = PackageName + ".heartor_certification";

    public static final String HEARTOR_CERTIFICATION_ARG = "heartor_certification_arg";

    public static final String HEARTOR_CERTIFICATION_MAC = "heartor_certification_mac";

    public static final String EARTOR_MESSAGE_DATA = "eartor_message_data";

    public static final String PRIVATE_DATA_DATA = "private_data_data";

}
