/*
 * ORMLite table of training categories, with id as the primary key. Both public constructors copy
 * the same four fields, one from the full category DTO and one from the lightweight DTO. Equality
 * and hashing look only at id, so two objects for the same category are equal even when their
 * name, order or updatedAt differ.
 */
package com.elberex.learn.data.db.training;

import com.elberex.core.data.api.dto.training.TrainingCategoryDTO;
import com.elberex.core.data.api.dto.training.TrainingCategoryLightweightDTO;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable
public class TrainingCategory implements Serializable {

    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";

    @DatabaseField(columnName = COLUMN_ID, id = true)
    public int id;

    @DatabaseField(columnName = COLUMN_NAME)
    public String name;
    /**
     * updatedAt and order have no explicit column name, so ORMLite uses the field names.
     */
    @DatabaseField
    public long updatedAt;
    @DatabaseField
    public int order;

    /**
     * ORMLite needs a no-argument constructor to build rows; keeping it private leaves the DTO
     * constructors as the public way in.
     */
    private TrainingCategory(){}

    public TrainingCategory(TrainingCategoryDTO sourceCategoryDTO){
        this.id = sourceCategoryDTO.getId();
        this.order = sourceCategoryDTO.getOrder();
        this.name = sourceCategoryDTO.getName();
        this.updatedAt = sourceCategoryDTO.getUpdatedAt();
    }

    public TrainingCategory(TrainingCategoryLightweightDTO sourceCategoryDTO) {
        this.id = sourceCategoryDTO.getId();
        this.order = sourceCategoryDTO.getOrder();
        this.name = sourceCategoryDTO.getName();
        this.updatedAt = sourceCategoryDTO.getUpdatedAt();
    }

    /**
     * Matches equals, which compares only id; e.g. id 2 gives 62. Large ids wrap on int overflow,
     * which a hash code allows.
     */
    public int hashCode() {
        return id * 31;
    }

    public boolean equals(Object otherObject) {
        if (this == otherObject) {
            return true;
        } else if (!(otherObject instanceof TrainingCategory)) {
            return false;
        } else {
            TrainingCategory other = (TrainingCategory)otherObject;
            return other.id == id;
        }
    }

    /**
     * A null name reads as an empty string.
     */
    public String getName() {
        return name == null ? "" : name;
    }
}
