/*
 * Immutable per-material record for one employee, set entirely through the constructor and
 * sortable by its order field.
 */
package com.elberex.myteam.data.beans;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.view.adapters.header_expandable.Status;

public class EmployeeDetailsMaterialBean implements Comparable<EmployeeDetailsMaterialBean> {
    public final int id;
    public final Status status;
    public final String name;
    public final String type;
    public final Image image;
    public final int order;
    public final int currentTurn;
    public final int turnsCount;
    public final int percent;
    public final int time;
    public final int userStatus;
    public final String bestTurnDate;

    /**
     * Parameters are positional and many adjacent ones share the int type, so callers must keep
     * this exact order; a swap compiles silently.
     */
    public EmployeeDetailsMaterialBean(int id, Status status, String name, String type, Image image, int order, int currentTurn, int turnsCount, int percent, int time, int userStatus, String bestTurnDate) {
        this.id = id;
        this.status = status;
        this.name = name;
        this.type = type;
        this.image = image;
        this.order = order;
        this.currentTurn = currentTurn;
        this.turnsCount = turnsCount;
        this.percent = percent;
        this.time = time;
        this.userStatus = userStatus;
        this.bestTurnDate = bestTurnDate;
    }

    /**
     * Sorts ascending by order: order 2 against 5 gives a negative result, and equal orders
     * compare as 0 whatever the other fields hold.
     */
    @Override
    public int compareTo(EmployeeDetailsMaterialBean another) {
        return Integer.compare(order, another.order);
    }
}
