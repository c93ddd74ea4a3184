/*
 * Static helpers for the Action table, all going through the shared session from DaoHelper:
 * storeAction inserts one row, getActionData reads up to 1000 rows, and deleteAllActionData
 * removes exactly the entities it is given in one transaction.
 */
package com.dradetor.burro_driver.db;

import java.util.Iterator;
import java.util.List;

public class ActionHelper {

	private static final int LIMIT_MAX_ACTION_LIST_SIZE = 1000;

	public static void storeAction(String action, String operation, String meta, long time) {
		Action act = new Action();
		act.setAction(action);
		act.setMeta(meta);
		act.setOperation(operation);
		act.setTime(time);

		final ActionDao actionDao = DaoHelper.getInstance().getActionDao();
		actionDao.insert(act);
	}

	public static List<Action> getActionData() {
		final ActionDao actionDao = DaoHelper.getInstance().getActionDao();
		// No ordering is set, so which 1000 rows come back is left to the database.
		List<Action> list = actionDao.queryBuilder()
				.limit(LIMIT_MAX_ACTION_LIST_SIZE)
				.list();
		return list;
	}
	
	public static void deleteAllActionData(final List<Action> ations) {
		Iterable<Action> entities = new Iterable<Action>() {
			@Override
			public Iterator<Action> iterator() {
				return ations.iterator();
			}
		};
		DaoHelper.getInstance().getActionDao().deleteInTx(entities);
	}

}
