/*
 * Loads bundled JSON raw resources with the shared Gson instance, one method for city data and one
 * for common settings. Both take the same steps: open the raw resource, wrap it in a reader and a
 * JsonReader, parse the whole stream into the data class, then close the JsonReader, the reader
 * and the stream in that order. A failure while closing is only printed, and the parsed data is
 * still returned.
 */
package com.dradetor.framework.data;

import android.content.Context;

import com.dradetor.framework.R;
import com.dradetor.framework.bean.CityDataRsp;
import com.dradetor.framework.bean.SettingsRsp;
import com.dradetor.framework.utils.GsonHelper;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 本地加载城市信息等不容易改动的数据
 *
 */
public class InitialDataHelper {

    /**
     * 获取本地城市数据
     */
    public static CityDataRsp.Data getCityData(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.cities);

        // With no charset given, InputStreamReader decodes with the platform default encoding, so
        // the resource has to be stored in a matching encoding.
        InputStreamReader isr = new InputStreamReader(is);
        JsonReader jr = new JsonReader(isr);
        CityDataRsp.Data data = GsonHelper.getGson().fromJson(jr, CityDataRsp.Data.class);

        try {
            jr.close();
            isr.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * 获取公共设置
     */
    public static SettingsRsp.Data getCommonData(Context context) {
        InputStream is = context.getResources().openRawResource(R.raw.common_data);

        InputStreamReader isr = new InputStreamReader(is);
        JsonReader jr = new JsonReader(isr);
        // Same load path as getCityData, with the result typed as SettingsRsp.Data.
        SettingsRsp.Data data = GsonHelper.getGson().fromJson(jr, SettingsRsp.Data.class);

        try {
            jr.close();
            isr.close();
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return data;
    }
}
