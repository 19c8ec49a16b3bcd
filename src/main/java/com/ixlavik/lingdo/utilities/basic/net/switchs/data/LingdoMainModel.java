/*
 * Holds the list of server entries of the switch config, which stays null until it is set.
 */
package com.ixlavik.lingdo.utilities.basic.net.switchs.data;

import java.util.ArrayList;

public class LingdoMainModel {
    private ArrayList<LingdoServerModel> lingdoModels;

    public ArrayList<LingdoServerModel> getLingdoModels() {
        return lingdoModels;
    }

    public void setLingdoModels(ArrayList<LingdoServerModel> lingdoModels) {
        this.lingdoModels = lingdoModels;
    }
}
