/*
 * Holds an employee list and filters it by name for search.
 */
package com.elberex.myteam.services;

import com.elberex.core.utils.StringUtils;
import com.elberex.myteam.data.beans.EmployeeListBean;

import java.util.ArrayList;
import java.util.List;

public class SearchUserService {
    private List<EmployeeListBean> data;

    public void setData(final List<EmployeeListBean> data) {
        // Null is stored as an empty list.
        this.data = data == null ? new ArrayList<>() : data;
    }

    public List<EmployeeListBean> getData() {
        if (data != null) {
            return data;
        }
        return new ArrayList<>();
    }

    public List<EmployeeListBean> updateDataByQueryString(String query) {
        if (StringUtils.isEmpty(query)) {
            // An empty query returns the whole stored list itself, not a filtered copy.
            return getData();
        }
        List<EmployeeListBean> employees = new ArrayList<>();
        if (data != null) {
            for (EmployeeListBean bean : data) {
                // Case-insensitive substring match in which only the query is trimmed, so " Ann"
                // becomes "ann" and matches "Joanna".
                if (bean.getName().toLowerCase().contains(query.toLowerCase().trim())) {
                    employees.add(bean);
                }
            }
        }
        return employees;
    }
}
