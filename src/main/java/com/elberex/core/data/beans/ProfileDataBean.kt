/*
 * Database row for one profile, keyed by id; chief, form answers and personal data are each stored
 * as serialized values.
 */
package com.elberex.core.data.beans

import com.elberex.core.data.api.FormAnswer
import com.elberex.core.data.user.Chief
import com.elberex.core.view.results_widget.PersonalDataStatus
import com.elberex.core.view.results_widget.WidgetList
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class ProfileDataBean(
    @DatabaseField(id = true)
    val id: Int,

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var chief: Chief?,

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var formAnswers: WidgetList<FormAnswer>?,

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var personalData: PersonalDataStatus?
) {
    /**
     * OrmLite builds rows through a no-argument constructor; this one starts with id 0 and all
     * fields null.
     */
    constructor() : this(0, null, null, null)
}
