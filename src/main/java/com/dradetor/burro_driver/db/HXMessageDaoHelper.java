/*
 * Returns the name stored on the HXMessage row for a uid, or an empty string when no row matches.
 */
package com.dradetor.burro_driver.db;

public class HXMessageDaoHelper {
    public static String getChatName(String uid){
        HXMessageDao hxMessageDao = DaoHelper.getInstance().getHXMessageDao();
        HXMessage message = hxMessageDao.queryBuilder()
                .where(HXMessageDao.Properties.Uid.eq(uid))
                .unique();
        return message == null ? "" : message.getName();
    }
}
