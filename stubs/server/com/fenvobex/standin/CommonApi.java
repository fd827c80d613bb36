// Stand-in for the app's backend (the real server can't be had): start-up and common endpoints.
package com.fenvobex.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * m=Api: SystemCheck (the mall switch of a city and district) and Common (system lists, city
 * look-up, update check, verification codes by SMS or voice).
 */
final class CommonApi {

    private CommonApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Api/SystemCheck/appShowConfig", CommonApi::appShowConfig);
        r.put("Api/Common/getSystemInfo", CommonApi::getSystemInfo);
        r.put("Api/Common/findCity", CommonApi::findCity);
        r.put("Api/Common/checkUpdate", CommonApi::checkUpdate);
        r.put("Api/Common/checkMSG", CommonApi::sendCode);
        r.put("Api/Common/sendVoiceCode", CommonApi::sendCode);
    }

    /** city_id, district_name -> {app_show_mall, not_show_join_hotline} */
    static Object appShowConfig(Request req, Store s) {
        Map<String, Object> city = openCity(s, req.require("city_id", "请先选择城市"));
        Map<String, Object> district = s.district(city, req.get("district_name"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("app_show_mall", district != null && Boolean.TRUE.equals(district.get("mall")) ? 1 : 0);
        data.put("not_show_join_hotline", Boolean.TRUE.equals(city.get("hide_join_hotline")) ? 1 : 0);
        return data;
    }

    /**
     * The system lists of the seed, the cities of the seed as lbs.city, and app.android: whether a
     * version newer than the caller's (vesion or app_v) is published.
     */
    @SuppressWarnings("unchecked")
    static Object getSystemInfo(Request req, Store s) {
        Map<String, Object> data = new LinkedHashMap<>(s.system);
        Map<String, Object> lbs = new LinkedHashMap<>((Map<String, Object>) s.system.get("lbs"));
        lbs.put("province", s.provinces);
        List<Object> cities = new ArrayList<>();
        for (Map<String, Object> c : s.cities) cities.add(cityRecord(c));
        lbs.put("city", cities);
        data.put("lbs", lbs);
        Map<String, Object> update = update(req, s);
        if (update.get("data") instanceof Map) {
            List<Object> versions = new ArrayList<>();
            versions.add(update.get("data"));
            update.put("data", versions);
        }
        Map<String, Object> app = new LinkedHashMap<>();
        app.put(platform(req), update);
        data.put("app", app);
        return data;
    }

    /** city_name (or city) -> the city's record */
    static Object findCity(Request req, Store s) {
        String name = req.first("city_name", "city");
        if (name.isEmpty()) throw new Fail("城市名不能为空");
        Map<String, Object> city = s.cityByName(name);
        if (city == null || !Boolean.TRUE.equals(city.get("open"))) throw new Fail("该城市未开通服务");
        return cityRecord(city);
    }

    /** platform, vesion, app -> {platform: {is_update, data: {vesion, add_time, description, download_url} or ""}} */
    static Object checkUpdate(Request req, Store s) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(platform(req), update(req, s));
        return data;
    }

    /**
     * phone, key -> "" ; makes a code for the phone and purpose (key) and "sends" it; tests read it
     * with StandInServer.lastCode(phone). key register: the phone must be new; forget_password: it
     * must be registered; apply_draw, dissolve_enterprise: it must be the signed-in user's phone (apply_draw
     * asked without a session: a registered phone).
     */
    static Object sendCode(Request req, Store s) {
        String phone = req.require("phone", "手机号不能为空");
        if (!Store.isPhone(phone)) throw new Fail("手机格式不正确");
        String key = req.require("key", "缺少验证码类型");
        Store.User owner = s.userByPhone(phone);
        if (key.equals("register") && owner != null) throw new Fail("该号码已注册");
        if (key.equals("forget_password") && owner == null) throw new Fail("该号码未注册");
        if (key.equals("apply_draw") && owner != null && req.get("user_id").isEmpty()) {
            // the older BalanceActivity asks without its session: the code goes to that user's phone (OldApi)
        } else if (key.equals("apply_draw") || key.equals("dissolve_enterprise")) {
            Store.User me = s.signedIn(req);
            if (!phone.equals(me.phone)) throw new Fail("请输入绑定的手机号");
        }
        s.issueCode(phone, key);
        return new StandInServer.Reply("", "发送成功");
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, Object> openCity(Store s, String cityId) {
        Map<String, Object> city = s.city(cityId);
        if (city == null || !Boolean.TRUE.equals(city.get("open"))) throw new Fail("该城市未开通服务");
        return city;
    }

    /** A city as the app's city lists read it. */
    static Map<String, Object> cityRecord(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.get("city_id"));
        m.put("city_id", c.get("city_id"));
        m.put("city_name", c.get("city_name"));
        m.put("other_name", c.get("other_name"));
        m.put("province_id", c.get("province_id"));
        m.put("first_letter", c.get("first_letter"));
        m.put("baidu_id", c.get("city_id"));
        m.put("baidu_name", c.get("city_name"));
        m.put("baidu_gps", c.get("lng") + "," + c.get("lat"));
        m.put("lng", c.get("lng"));
        m.put("lat", c.get("lat"));
        m.put("is_hot", Boolean.TRUE.equals(c.get("hot")) ? "1" : "0");
        m.put("state", Boolean.TRUE.equals(c.get("open")) ? "1" : "0");
        return m;
    }

    private static String platform(Request req) {
        String p = req.get("platform");
        return p.isEmpty() ? "android" : p;
    }

    /**
     * {is_update "true"/"false", data}: "true" when the store publishes a version of the app
     * (default "apt") above the caller's; a caller that names no version (the older version's
     * config check, which compares the versions itself) is offered the published one.
     */
    private static Map<String, Object> update(Request req, Store s) {
        String app = req.get("app").isEmpty() ? "apt" : req.get("app");
        Map<String, Object> published = s.apps.get(app);
        if (published == null) throw new Fail("未知的应用");
        String mine = req.first("vesion", "app_v");
        boolean newer = mine.isEmpty() || Store.compareVersions(Store.str(published.get("vesion")), mine) > 0;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is_update", newer ? "true" : "false");
        Map<String, Object> version = new LinkedHashMap<>(published);
        String url = Store.str(version.get("download_url"));
        if (url.startsWith("/")) version.put("download_url", s.origin + url);
        m.put("data", newer ? version : "");
        return m;
    }
}
