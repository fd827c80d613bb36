// Stand-in for the app's backend (the real server can't be had): the user's saved addresses.
package com.fenvobex.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * m=Mall, c=User: the addresses a user saved ({@link Store#addresses}), which the errand and mall
 * order forms pick from: add, list (newest first), change, delete.
 */
final class AddressApi {

    private AddressApi() {
    }

    static void routes(Map<String, StandInServer.Handler> r) {
        r.put("Mall/User/addUserAddr", AddressApi::addUserAddr);
        r.put("Mall/User/getUserAddrs", AddressApi::getUserAddrs);
        r.put("Mall/User/updateUserAddr", AddressApi::updateUserAddr);
        r.put("Mall/User/deleteUserAddr", AddressApi::deleteUserAddr);
    }

    /**
     * signed in; receiver, phone, addr, detail, gps ("lng,lat"), city_id, district_name, township
     * -> the saved address (MyAddressBean)
     */
    static Object addUserAddr(Request req, Store s) {
        Store.User u = s.signedIn(req);
        Address a = new Address();
        long id = 0;
        for (String k : s.addresses.keySet()) id = Math.max(id, Long.parseLong(k));
        a.addr_id = String.valueOf(id + 1);
        a.owner = u.id;
        fill(a, req);
        s.addresses.put(a.addr_id, a);
        return new StandInServer.Reply(a, "添加成功");
    }

    /** signed in -> [MyAddressBean]: the user's addresses, the newest first */
    static Object getUserAddrs(Request req, Store s) {
        Store.User u = s.signedIn(req);
        List<Address> list = new ArrayList<>();
        for (Address a : s.addresses.values()) {
            if (a.owner.equals(u.id)) list.add(0, a);
        }
        return list;
    }

    /** signed in; addr_id and the fields of addUserAddr -> the changed address */
    static Object updateUserAddr(Request req, Store s) {
        Address a = own(s, req);
        fill(a, req);
        return new StandInServer.Reply(a, "修改成功");
    }

    /** signed in; addr_id -> "" */
    static Object deleteUserAddr(Request req, Store s) {
        Address a = own(s, req);
        s.addresses.remove(a.addr_id);
        return new StandInServer.Reply("", "删除成功");
    }

    // ---------------------------------------------------------------- helpers

    private static Address own(Store s, Request req) {
        Store.User u = s.signedIn(req);
        Address a = s.addresses.get(req.get("addr_id"));
        if (a == null || !a.owner.equals(u.id)) throw new Fail("地址不存在");
        return a;
    }

    /** Checks the fields and puts them into the address. */
    private static void fill(Address a, Request req) {
        String phone = req.get("phone").replaceAll("[\\s/-]", "");
        if (!Store.isPhone(phone)) throw new Fail("手机号码不能为空或格式错误");
        String addr = req.get("addr");
        if (addr.isEmpty()) throw new Fail("请选择地址");
        PriceApi.point(req.get("gps"), "地址或GPS不能为空");
        a.receiver = req.get("receiver").isEmpty() ? "爱跑腿用户" : req.get("receiver");
        a.phone = phone;
        a.addr = addr;
        a.detail = req.get("detail");
        a.longitude = req.get("gps").split(",")[0].trim();
        a.latitude = req.get("gps").split(",")[1].trim();
        a.city_id = req.get("city_id");
        a.district_name = req.get("district_name");
        a.township_name = clean(req.get("township"));
    }

    /** The app sends a missing value as "null". */
    private static String clean(String v) {
        return v.equals("null") ? "" : v;
    }
}
