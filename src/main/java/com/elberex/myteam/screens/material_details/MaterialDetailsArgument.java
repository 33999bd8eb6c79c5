/*
 * Arguments for the material details screen, with the chosen material and manager id fixed at
 * construction.
 */
package com.elberex.myteam.screens.material_details;

import com.elberex.myteam.data.beans.MaterialListBean;
import com.elberex.screens.ScreenArguments;

public class MaterialDetailsArgument implements ScreenArguments {

    public final MaterialListBean material;
    public final int managerId;
    /**
     * Starts true and, unlike the other fields, can be changed after creation.
     */
    public boolean needUpdate = true;

    public MaterialDetailsArgument(MaterialListBean material, int managerId) {
        this.material = material;
        this.managerId = managerId;
    }
}
