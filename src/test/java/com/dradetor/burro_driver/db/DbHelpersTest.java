package com.dradetor.burro_driver.db;

import com.dradetor.framework.bean.SettingsRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the app's database helpers store and read back (greenDAO on SQLite). */
@RunWith(RobolectricTestRunner.class)
public class DbHelpersTest {

    /**
     * Nothing is inserted here; the province and city lists must already be in the database when
     * the test starts.
     */
    @Test
    public void citiesLoadedAtStartAnswerThePickers() {
        assertTrue(Arrays.asList(CityHelper.getAllProvince()).contains("广东"));
        assertTrue(Arrays.asList(CityHelper.getCitiesInProvince("广东")).contains("广州"));
        String code = CityHelper.getCityCode("广州");
        assertEquals("广州", CityHelper.getNameByCode(code));
        // A city's parent code at city level is the code of its province.
        assertEquals(CityHelper.getProvinceCode("广东"), CityHelper.getParentCode("广州", CityHelper.LEVEL_CITY));
    }

    @Test
    public void userIsStoredOncePerDriverAndActionsAreKeptUntilUploaded() {
        UserHelper.storeUser(42, "Auth-42", "first");
        // Storing the same driver id again replaces the row: the latest auth value wins and the
        // table keeps one user.
        UserHelper.storeUser(42, "Auth-42", "second");
        assertEquals("second", UserHelper.getUser(42).getAuthValue());
        assertEquals(1, DaoHelper.getInstance().getUserDao().queryBuilder().list().size());

        // Type and data may be null.
        ActionHelper.storeAction("me.GOTO_SET", null, null, 1L);
        ActionHelper.storeAction("desk.GOTO_ME", "click", "{}", 2L);
        assertEquals(2, ActionHelper.getActionData().size());
        // Deleting exactly the rows that were read back leaves none.
        ActionHelper.deleteAllActionData(ActionHelper.getActionData());
        assertEquals(0, ActionHelper.getActionData().size());
    }

    @Test
    public void commonDataIsReplacedPerType() {
        SettingsRsp.Item item = new SettingsRsp.Item();
        item.id = "9";
        item.name = "自卸";
        // Counted first, to show that replacing the car types leaves the car lengths untouched.
        int lengths = CommonDataHelper.getDataList(CommonDataHelper.TYPE_CAR_LENGTH).length;
        CommonDataHelper.replaceData(new SettingsRsp.Item[]{item}, CommonDataHelper.TYPE_CAR_TYPE);
        assertEquals(Arrays.asList("自卸"), Arrays.asList(CommonDataHelper.getDataList(CommonDataHelper.TYPE_CAR_TYPE)));
        assertEquals(lengths, CommonDataHelper.getDataList(CommonDataHelper.TYPE_CAR_LENGTH).length);
    }
}
