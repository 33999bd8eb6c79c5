/*
 * Stores integer ids as RewardsIsNewBean rows through the DaoExtender base, reports them as
 * IsNewDto change records, and clears them with dropIsNewBeans.
 */
package com.elberex.core.providers;

import com.elberex.core.data.RatingDao;
import com.elberex.core.data.beans.RewardsIsNewBean;
import com.elberex.core.services.isnew.IsNewDto;
import com.elberex.objectstore.DaoExtender;
import com.elberex.objectstore.DaoProvider;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RewardsIsNewProvider extends DaoExtender<Integer, RewardsIsNewBean> {

	public static final String REWARDS_PATH = "achievements/badges";

	@Inject
	public RewardsIsNewProvider(@RatingDao DaoProvider daoProvider) throws SQLException {
		super(daoProvider, RewardsIsNewBean.class);
	}

	public void addId(int id) {
		addObject(new RewardsIsNewBean(id));
	}

	public List<IsNewDto> getChanges() {
		List<RewardsIsNewBean> list = getList();
		List<IsNewDto> areNew = new ArrayList<>();

		// With ids 3 and 7 stored, the result is one IsNewDto tagged "badge_assignments" holding
		// [3, 7]; an empty table yields an empty list.
		if (list.size() > 0) {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			for (RewardsIsNewBean item : list) {
				ids.add(item.getId());
			}

			if (ids.size() > 0)
				areNew.add(new IsNewDto("badge_assignments", ids));
		}

		return areNew;
	}

	public void dropIsNewBeans() {
		// A failed delete is only printed, so callers cannot tell whether the rows were removed.
		try {
			deleteAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
