/*
 * Loads city.json from the app's assets as UTF-8 and parses it with Gson into a CityBean in one
 * call.
 */
package com.norveren.teabusiness.tools.pickview.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.norveren.teabusiness.tools.pickview.bean.CityBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 读取 assets 中的省市区 json
 */
public class ReadJsonTools {
    private static final String CITY_FILE = "city.json";

    public CityBean cityBean(Context context) {
        // try-with-resources closes the reader and the asset stream under it on both success and
        // failure.
        try (Reader reader = new InputStreamReader(context.getAssets().open(CITY_FILE), "UTF-8")) {
            return new Gson().fromJson(reader, CityBean.class);
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception, so callers need not
            // handle IOException.
            throw new IllegalStateException("读取" + CITY_FILE + "失败", e);
        }
    }
}
