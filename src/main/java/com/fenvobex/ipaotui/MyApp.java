/*
 * Holds state shared across the process. onCreate stores the instance for getInstance() and sets
 * up xUtils, and screens read and write the public fields: location, chosen city, push data held
 * until login, order lists and the signed-in user. The system settings are plain fields set from
 * outside; the launch screen, for example, sets the raw text and the city list. Every city lookup
 * goes through findCity against cityLists, so lookups give null until that list has been set.
 */
package com.fenvobex.ipaotui;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.fenvobex.ipaotui.db.UserDB;
import com.fenvobex.ipaotui.model.ObjCity;
import com.fenvobex.ipaotui.model.ObjOrder;
import com.fenvobex.ipaotui.model.ObjProvince;
import com.fenvobex.ipaotui.model.ObjShare;
import com.fenvobex.ipaotui.model.ObjState;
import com.fenvobex.ipaotui.model.ObjUser;
import com.fenvobex.ipaotui.net.AsyncImageLoader;

import org.xutils.x;

import java.util.List;

/**
 * 应用对象：初始化xUtils，并存放运行中共用的状态——登录用户、定位、所选城市、
 * 启动时取到的系统配置（城市、支付方式、订单类型与状态等）和订单列表。
 */
public class MyApp extends Application {

    /**
     * Set in onCreate; getInstance() returns null before the application object has been created.
     */
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The instance is stored before xUtils is set up, so code running during that setup can
        // already reach it.
        instance = this;
        x.Ext.init(this);
    }

    /** 旧版百度地图引擎，第一次用到的页面创建，之后共用 */
    public BMapManager bMapManager;

    /** 百度地图引擎初始化的监听 */
    public static class MyGeneralListener implements MKGeneralListener {
    }

    /** 最近一次定位：坐标"经度,纬度"、城市名、地址 */
    public String gps;
    public String city;
    public String name;
    /** 首页所选城市名 */
    public String serverCity;

    /** 未登录时点开的推送，登录后再处理 */
    public String Jpushtype;
    public String JpushorderId;

    /** 系统配置里安卓版本的更新信息（JSON） */
    public String up_app;

    /** 我的订单、抢单大厅的当前列表 */
    public List<ObjOrder> orderlist;
    public List<ObjOrder> halllist;

    private ObjUser user;

    /**
     * 登录用户；内存里没有时从本地用户表读；没登录返回null
     */
    public ObjUser getUser_2() {
        // The user is read lazily from the local user table; when the table has no user the field
        // stays null and the table is read again on the next call.
        if (user == null) {
            user = new UserDB(this).getUser();
        }
        return user;
    }

    /** null表示退出登录 */
    public void setUser(ObjUser user) {
        this.user = user;
    }

    /**
     * 登录后把自己的头像下载进图片缓存目录，聊天列表从那里读
     */
    public void downloadChatListImg(Activity activity) {
        ObjUser u = getUser_2();
        // Nothing is downloaded when there is no user or the user has no avatar URL.
        if (u != null && !TextUtils.isEmpty(u.head_pic)) {
            new AsyncImageLoader().loadDrawable(u.head_pic, null, true, null, activity);
        }
    }

    // ---- 系统配置（UpgradeCheckTask取到后设置） ----
    private String systemInfo;
    private ObjShare share;
    private List<ObjProvince> transportation;
    private List<ObjProvince> provinces;
    private List<ObjCity> cityLists;
    private List<ObjProvince> distance;
    private List<ObjProvince> price;
    private String pay;
    private List<ObjProvince> finishTypes;
    private List<ObjProvince> payTypes;
    private String deadline;
    private List<ObjProvince> orderTypes;
    private String goodsNameLength;
    private List<ObjProvince> orderAppraises;
    private List<ObjProvince> orderStatesx;
    private List<ObjState> orderStates;
    private List<ObjProvince> sexs;
    private String notice;
    private List<ObjProvince> levels;
    private List<ObjProvince> bloods;
    private List<ObjProvince> constellations;
    private List<ObjProvince> identityStates;

    /** 系统配置原文（JSON） */
    public void setSystemInfo(String systemInfo) {
        // Only the raw text is kept; setting it does not fill any of the parsed fields below.
        this.systemInfo = systemInfo;
    }

    public ObjShare getShare() {
        return share;
    }

    public void setShare(ObjShare share) {
        this.share = share;
    }

    public List<ObjProvince> getTransportation() {
        return transportation;
    }

    public void setTransportation(List<ObjProvince> transportation) {
        this.transportation = transportation;
    }

    public void setProvinces(List<ObjProvince> provinces) {
        this.provinces = provinces;
    }

    public List<ObjCity> getCityLists() {
        return cityLists;
    }

    public void setCityLists(List<ObjCity> cityLists) {
        this.cityLists = cityLists;
    }

    public List<ObjProvince> getDistance() {
        return distance;
    }

    public void setDistance(List<ObjProvince> distance) {
        this.distance = distance;
    }

    public List<ObjProvince> getPrice() {
        return price;
    }

    public void setPrice(List<ObjProvince> price) {
        this.price = price;
    }

    /** 未支付提示文字 */
    public String getPay() {
        return pay;
    }

    public void setPay(String pay) {
        this.pay = pay;
    }

    public void setFinishTypes(List<ObjProvince> finishTypes) {
        this.finishTypes = finishTypes;
    }

    public List<ObjProvince> getPayTypes() {
        return payTypes;
    }

    public void setPayTypes(List<ObjProvince> payTypes) {
        this.payTypes = payTypes;
    }

    /** 默认支付期限（分钟） */
    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public List<ObjProvince> getOrderTypes() {
        return orderTypes;
    }

    public void setOrderTypes(List<ObjProvince> orderTypes) {
        this.orderTypes = orderTypes;
    }

    /** 物品名称最多字数 */
    public String getGoodsNameLength() {
        return goodsNameLength;
    }

    public void setGoodsNameLength(String goodsNameLength) {
        this.goodsNameLength = goodsNameLength;
    }

    public void setOrderAppraises(List<ObjProvince> orderAppraises) {
        this.orderAppraises = orderAppraises;
    }

    public List<ObjProvince> getOrderStatesx() {
        return orderStatesx;
    }

    public void setOrderStatesx(List<ObjProvince> orderStatesx) {
        this.orderStatesx = orderStatesx;
    }

    public List<ObjState> getOrderStates() {
        return orderStates;
    }

    public void setOrderStates(List<ObjState> orderStates) {
        this.orderStates = orderStates;
    }

    public void setSexs(List<ObjProvince> sexs) {
        this.sexs = sexs;
    }

    /** 身份认证说明的链接 */
    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }

    public void setLevels(List<ObjProvince> levels) {
        this.levels = levels;
    }

    public void setBloods(List<ObjProvince> bloods) {
        this.bloods = bloods;
    }

    public void setConstellations(List<ObjProvince> constellations) {
        this.constellations = constellations;
    }

    public void setIdentityStates(List<ObjProvince> identityStates) {
        this.identityStates = identityStates;
    }

    /**
     * 定位所在城市在城市列表里的那一项（按城市名、百度名或别名对上，定位名可多带"市"等后缀）；
     * 没有定位或列表里没有时返回null
     */
    public ObjCity getLoaclCityObj() {
        // Uses the located city name, so this is null until both a location name and the city list
        // exist.
        return findCity(city);
    }

    /**
     * 首页所选城市的id；没选或列表里没有时返回null
     */
    public String getServerCityID() {
        ObjCity obj = findCity(serverCity);
        // Only the id of the matched city is returned, or null when there is no match.
        return obj == null ? null : obj.id;
    }

    /**
     * 城市名（城市名、百度名或别名，可多带"市"等后缀）在城市列表里的那一项；没有时返回null
     */
    public ObjCity findCity(String cityName) {
        // An empty name or a city list that has not been set gives null at once.
        if (TextUtils.isEmpty(cityName) || cityLists == null) {
            return null;
        }
        // First pass: an exact match against any of the three names wins, so an exact entry is
        // preferred over a shorter name that merely prefixes the given one.
        for (ObjCity c : cityLists) {
            if (cityName.equals(c.city_name) || cityName.equals(c.baidu_name) || cityName.equals(c.other_name)) {
                return c;
            }
        }
        // Second pass: the first entry whose city_name starts the given name, e.g. a located name
        // 杭州市 matches the entry 杭州; entries with an empty city_name are skipped because an empty
        // prefix would match every name.
        for (ObjCity c : cityLists) {
            if (!TextUtils.isEmpty(c.city_name) && cityName.startsWith(c.city_name)) {
                return c;
            }
        }
        // A name that matches nothing in either pass gives null.
        return null;
    }
}
