/*
 * Immutable input for the answers screen, naming whose answers to fetch and how to title and head
 * the list.
 */
package com.elberex.myteam.screens.answers;

import com.elberex.core.view.adapters.header_expandable.Status;
import com.elberex.myteam.data.HeaderData;
import com.elberex.screens.ScreenArguments;

public class AnswersArgument implements ScreenArguments {
    /**
     * The presenter copies this header and fills its left value with a computed percent only when
     * left is empty.
     */
    public final HeaderData headerData;
    public final Status status;
    public final int materialId;
    public final int userId;
    public final int managerId;
    public final String title;
    public final String type;

    public AnswersArgument(HeaderData headerData, Status status, int materialId, int userId, int managerId, String title, String type) {
        this.headerData = headerData;
        this.status = status;
        this.materialId = materialId;
        this.userId = userId;
        this.managerId = managerId;
        this.title = title;
        this.type = type;
    }
}
