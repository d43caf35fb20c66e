/*
 * Three public string lists with no methods; each starts null.
 */
package com.quavidex.btsmart.ledshoes.entity;

import java.util.ArrayList;

public class DoodleDataEntity {

    public ArrayList<String> data;

    public ArrayList<String> selected;

    public ArrayList<String> selected_color;
}
