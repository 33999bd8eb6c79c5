/*
 * A recycler row holder that the adapter binds through refreshState with one
 * MaterialDetailEmployeeBean. A tap forwards the currently bound employee to
 * MaterialDetailsPresenter.onUserClick, which decides whether anything opens. The description,
 * result and deadline views are each set visible or gone on every bind, following the employee's
 * check state, material type and status.
 */
package com.elberex.myteam.screens.material_details.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elberex.core.view.adapters.expandable.ExpandableViewHolder;
import com.elberex.core.view.adapters.header_expandable.Status;
import com.elberex.core.view.image.ElberexImageView;
import com.elberex.core.view.image.ErrorDesc;
import com.elberex.myteam.R;
import com.elberex.myteam.data.beans.MaterialDetailEmployeeBean;
import com.elberex.myteam.screens.material_details.MaterialDetailsPresenter;

/**
 * Row for one employee of a material: avatar, name, completion date (or the checking state of a
 * test), the result in percent coloured by status, and the program deadline when there is one.
 */
public class UserItemHolder extends ExpandableViewHolder<MaterialDetailsPresenter> {

    private final ElberexImageView avatar;
    private final TextView name;
    private final TextView description;
    private final TextView result;
    private final TextView deadline;

    public UserItemHolder(View view, MaterialDetailsPresenter presenter) {
        super(view, presenter);
        avatar = view.findViewById(R.id.avatar);
        name = view.findViewById(R.id.name);
        description = view.findViewById(R.id.description);
        result = view.findViewById(R.id.result);
        deadline = view.findViewById(R.id.deadline);

        // Set once per holder because the stub is the same for every employee.
        avatar.setErrorDesc(new ErrorDesc(R.drawable.ic_avatar_stub));
        // The click reads the bound item at click time, since holders are reused.
        itemView.setOnClickListener(v -> getPresenter().onUserClick((MaterialDetailEmployeeBean) getActualData()));
    }

    @Override
    public void refreshState(Object data) {
        // Assumes the adapter binds only employee beans to this holder; anything else fails the
        // cast.
        MaterialDetailEmployeeBean employee = (MaterialDetailEmployeeBean) data;

        avatar.setImage(employee.image);
        name.setText(employee.name);

        // A test sent for checking and not checked yet has no final result to show.
        boolean underCheck = employee.isChecking && !employee.isChecked;
        if (underCheck) {
            description.setText(R.string.common_under_check_status_text);
            description.setVisibility(View.VISIBLE);
        } else if (employee.completeDateString != null && !"events".equals(employee.materialType)) {
            description.setText(employee.completeDateString);
            description.setVisibility(View.VISIBLE);
        } else {
            description.setVisibility(View.GONE);
        }

        // Only tests, courses and programs have a percent; a not started employee has none yet.
        boolean hasPercent = "tests".equals(employee.materialType)
                || "trainings".equals(employee.materialType)
                || "learning_programs".equals(employee.materialType);
        // A test under check has no percent, even for these types. SUCCESS uses the correct colour
        // and every other started status uses wrong; for example, a failed test at 40 shows 40 in
        // the wrong colour.
        if (hasPercent && !underCheck && employee.status != Status.NOT_STARTED) {
            result.setText(itemView.getContext().getString(R.string.myteam_percent_text, employee.percent));
            result.setTextColor(ContextCompat.getColor(itemView.getContext(),
                    employee.status == Status.SUCCESS ? R.color.correct : R.color.wrong));
            result.setVisibility(View.VISIBLE);
        } else {
            result.setVisibility(View.GONE);
        }

        if (employee.deadlineInfo != null) {
            deadline.setText(employee.deadlineInfo.getText().toString());
            Integer color = employee.deadlineInfo.getColor();
            // With a null colour the text keeps whatever colour the view already has.
            if (color != null) {
                deadline.setTextColor(ContextCompat.getColor(itemView.getContext(), color));
            }
            deadline.setVisibility(View.VISIBLE);
        } else {
            deadline.setVisibility(View.GONE);
        }
    }
}
