/*
 * A lazily created shared instance asks DbDaoXutils3 for the first CityBean whose city_name
 * matches the given name. It returns that row's city id.
 */
package com.fenvobex.commonlib.util;

import com.fenvobex.ipaotui.bean.CityBean;
import com.fenvobex.ipaotui.xutilsdb.DbDaoXutils3;

/**
 * 按城市名查本地城市表。
 */
public class CityDBUtil {

    private static CityDBUtil instance;

    public static CityDBUtil getInstance() {
        if (instance == null) {
            instance = new CityDBUtil();
        }
        return instance;
    }

    /**
     * 城市名对应的城市id；表里没有这个城市时返回""
     */
    public String GetCityId(String cityName) {
        CityBean bean = DbDaoXutils3.getInstance().selectFirst(CityBean.class, "city_name", cityName);
        return bean == null ? "" : bean.getCity_id();
    }
}
