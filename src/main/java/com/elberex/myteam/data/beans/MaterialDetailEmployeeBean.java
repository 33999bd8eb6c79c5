/*
 * Immutable per-employee record for one material, carrying progress, points, check flags and
 * deadline info, ordered by its order field.
 */
package com.elberex.myteam.data.beans;

import com.elberex.commonresources.data.api.Image;
import com.elberex.core.data.StatusStringWithTextComponent;
import com.elberex.core.view.adapters.header_expandable.Status;

public class MaterialDetailEmployeeBean implements Comparable<MaterialDetailEmployeeBean> {
    public final int id;
    public final Status status;
    public final String name;
    public final Image image;
    public final int order;
    public final int currentTurn;
    public final int turnsCount;
    public final String completeDateString;
    /**
     * The raw long is kept beside its preformatted string; both are stored as given, with no check
     * that they agree.
     */
    public final long completeDate;
    public final int time;
    public final String materialType;
    public final boolean isChecking;
    public final boolean isChecked;
    public final int percent;
    public final int points;
    public final int maxPoints;
    public final int userStatus;
    public final StatusStringWithTextComponent deadlineInfo;

    /**
     * Parameter order differs from field order: userStatus comes right after materialType, before
     * isChecking and isChecked, so positional calls must follow this signature, not the field
     * list.
     */
    public MaterialDetailEmployeeBean(int id, Status status, String name, Image image, int order, int currentTurn, int turnsCount, String completeDateString, long completeDate, int time, String materialType, int userStatus, boolean isChecking, boolean isChecked, int percent, int points, int maxPoints, StatusStringWithTextComponent deadlineInfo) {
        this.id = id;
        this.status = status;
        this.name = name;
        this.image = image;
        this.order = order;
        this.currentTurn = currentTurn;
        this.turnsCount = turnsCount;
        this.time = time;
        this.completeDateString = completeDateString;
        this.completeDate = completeDate;
        this.materialType = materialType;
        this.userStatus = userStatus;
        this.isChecking = isChecking;
        this.isChecked = isChecked;
        this.percent = percent;
        this.points = points;
        this.maxPoints = maxPoints;
        this.deadlineInfo = deadlineInfo;
    }

    /**
     * Orders ascending by order only, e.g. 1 before 4; all other fields are ignored.
     */
    @Override
    public int compareTo(MaterialDetailEmployeeBean another) {
        return Integer.compare(order, another.order);
    }
}
