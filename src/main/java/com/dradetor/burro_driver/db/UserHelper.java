/*
 * Saves and loads User rows keyed by driver user id, updating the auth key and value of an
 * existing row instead of adding a second one.
 */
package com.dradetor.burro_driver.db;

public class UserHelper {

	public static void storeUser(long driverUserId, String authKey, String authValue) {
		User user = new User();
		user.setDriverUserId(driverUserId);
		user.setAuthKey(authKey);
		user.setAuthValue(authValue);

		UserDao userDao = DaoHelper.getInstance().getUserDao();
		// getUser returns null for ids of 0 or less, so such ids always take the insert branch.
		User dbUser = getUser(driverUserId);
		if(dbUser!=null && dbUser.getDriverUserId() == driverUserId) {
			// 返回用户
			dbUser.setAuthKey(user.getAuthKey());
			dbUser.setAuthValue(user.getAuthValue());
			// Only the auth fields are copied onto the loaded row, so its other columns keep their
			// stored values.
			userDao.update(dbUser);
		} else {
			userDao.insert(user);
		}
	}
	
	public static User getUser(long driverUserId) {
		User user = null;
		if(driverUserId<=0) {
			return user;
		}
		final UserDao userDao = DaoHelper.getInstance().getUserDao();
		user = userDao.queryBuilder()
		.where(UserDao.Properties.DriverUserId.eq(driverUserId))
		.unique();
		return user;
	}
}
