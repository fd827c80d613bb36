/*
 * Persists one user record in the local `user` table and reads it back as an ObjUser. setUser
 * clears the table before inserting, so through this class the table holds at most one row, which
 * getUser returns after getCount shows the table is not empty. The update methods change selected
 * columns of the row matching a given user_id. Each method that touches the database opens its own
 * handle from the shared helper, stores it in the db field and closes it before returning, so no
 * handle stays open between calls.
 */
package com.fenvobex.ipaotui.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenvobex.ipaotui.model.ObjUser;

public class UserDB {

    /**
     * Created once per UserDB; the database file is only opened when a method asks the helper for
     * a handle.
     */
    private DBHelper helper;
    /**
     * Reassigned by every call and closed at the end of that call, so it holds no usable
     * connection between method calls.
     */
    private SQLiteDatabase db;

    public UserDB(Context context) {
        helper = new DBHelper(context);
    }

    public ObjUser getUser() {
        ObjUser obj = null;
        // getCount opens and closes its own handle, so this branch opens a second one; with an
        // empty table no query runs and null is returned.
        if (getCount() > 0) {
            String sql = "select * from `user`";
            db = helper.getReadableDatabase();
            // Only the first row is read; because setUser deletes before inserting, there is
            // normally just one.
            Cursor cursor = db.rawQuery(sql, null);

            if (cursor.moveToFirst()) {

                System.out.println("  server_state  "
                        + cursor.getString(cursor.getColumnIndex("server_state")));

                // Values are passed in the same column order as the table definition and the
                // insert in setUser; adding or moving a column means changing all three together.
                obj = new ObjUser(
                        cursor.getString(cursor.getColumnIndex("user_id")),
                        cursor.getString(cursor.getColumnIndex("username")),
                        cursor.getString(cursor.getColumnIndex("bound_email")),
                        cursor.getString(cursor.getColumnIndex("bound_phone")),
                        cursor.getString(cursor.getColumnIndex("bound_qq")),
                        cursor.getString(cursor.getColumnIndex("bound_weixin")),
                        cursor.getString(cursor.getColumnIndex("password")),
                        cursor.getString(cursor.getColumnIndex("user_token")),
                        cursor.getString(cursor.getColumnIndex("weixin_token")),
                        cursor.getString(cursor.getColumnIndex("qq_token")),
                        cursor.getString(cursor.getColumnIndex("head_pic")),
                        cursor.getString(cursor.getColumnIndex("nick")),
                        cursor.getString(cursor.getColumnIndex("description")),
                        cursor.getString(cursor.getColumnIndex("sex")),
                        cursor.getString(cursor.getColumnIndex("birthday")),
                        cursor.getString(cursor.getColumnIndex("blood")),
                        cursor.getString(cursor.getColumnIndex("constellation")),
                        cursor.getString(cursor.getColumnIndex("phone")),
                        cursor.getString(cursor.getColumnIndex("email")),
                        cursor.getString(cursor.getColumnIndex("weixin")),
                        cursor.getString(cursor.getColumnIndex("qq")),
                        cursor.getString(cursor.getColumnIndex("level")),
                        cursor.getString(cursor.getColumnIndex("last_login")),
                        cursor.getString(cursor.getColumnIndex("identity_state")),
                        cursor.getString(cursor.getColumnIndex("update_time")),
                        cursor.getString(cursor.getColumnIndex("add_time")),
                        cursor.getString(cursor.getColumnIndex("active")),
                        cursor.getString(cursor.getColumnIndex("server_state")),
                        cursor.getString(cursor.getColumnIndex("server_price")),
                        cursor.getString(cursor.getColumnIndex("server_distance")),
                        cursor.getString(cursor.getColumnIndex("server_city")),
                        cursor.getString(cursor.getColumnIndex("server_usuall_citys")),
                        cursor.getString(cursor.getColumnIndex("vehicle")),
                        cursor.getString(cursor.getColumnIndex("server_time")),
                        cursor.getString(cursor.getColumnIndex("incubator")),
                        cursor.getString(cursor.getColumnIndex("server_province")),
                        cursor.getString(cursor.getColumnIndex("cache_appraise_speed")),
                        cursor.getString(cursor.getColumnIndex("cache_appraise_service")),
                        cursor.getString(cursor.getColumnIndex("cache_appraise_efficiency")),
                        cursor.getString(cursor.getColumnIndex("server_remark")),
                        cursor.getString(cursor.getColumnIndex("cache_order_create")),
                        cursor.getString(cursor.getColumnIndex("cache_order_get")),
                        cursor.getString(cursor.getColumnIndex("address")),
                        cursor.getString(cursor.getColumnIndex("city")),
                        cursor.getString(cursor.getColumnIndex("city_id")),
                        cursor.getString(cursor.getColumnIndex("district")),
                        cursor.getString(cursor.getColumnIndex("province")),
                        cursor.getString(cursor.getColumnIndex("gps")),
                        cursor.getString(cursor.getColumnIndex("lng")),
                        cursor.getString(cursor.getColumnIndex("lat")),
                        cursor.getString(cursor.getColumnIndex("paypassword_set")));

            }
            // Both closes sit inside the count check, so they run only on the path that opened the
            // cursor and handle.
            cursor.close();
            db.close();
        }
        return obj;
    }

    public void setUser(ObjUser obj) {
        // A null user is ignored, leaving any existing row untouched.
        if (obj != null) {
            // Clearing first keeps the table to one row; deleteUser opens and closes its own
            // handle, so a fresh writable one is opened below.
            deleteUser();
            // Fifty-one columns and fifty-one placeholders; binding is purely positional, so the
            // value array below must list fields in exactly this column order.
            String sql = "insert into `user`(user_id,username,"
                    + "bound_email,bound_phone,bound_qq,bound_weixin,"
                    + "password,user_token,weixin_token,qq_token,head_pic,"
                    + "nick,description,sex,birthday,blood,constellation,"
                    + "phone,email,weixin,qq,level,last_login,identity_state,"
                    + "update_time,add_time,active,server_state,server_price,"
                    + "server_distance,server_city, server_usuall_citys,"
                    + "vehicle,server_time,incubator,server_province, "
                    + "cache_appraise_speed,cache_appraise_service,cache_appraise_efficiency,"
                    + "server_remark,cache_order_create, cache_order_get,"
                    + "address,city,city_id,district,province,gps,lng,lat,paypassword_set) "
                    + "values (?,?,?,?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,?,?,?,"
                    + "?,?,?,?,?,?,?,?,?,?,?,?)";
            db = helper.getWritableDatabase();
            // the password column is always stored empty
            db.execSQL(sql,
                    new Object[]{obj.user_id, obj.username, obj.bound_email,
                            obj.bound_phone, obj.bound_qq, obj.bound_weixin, "",
                            obj.user_token, obj.weixin_token, obj.qq_token,
                            obj.head_pic, obj.nick, obj.description, obj.sex, obj.birthday,
                            obj.blood, obj.constellation, obj.phone, obj.email,
                            obj.weixin, obj.qq, obj.level, obj.last_login, obj.identity_state,
                            obj.update_time, obj.add_time, obj.active, obj.server_state, obj.server_price,
                            obj.server_distance, obj.server_city, obj.server_usuall_citys,
                            obj.vehicle, obj.server_time, obj.incubator, obj.server_province,
                            obj.cache_appraise_speed, obj.cache_appraise_service, obj.cache_appraise_efficiency,
                            obj.server_remark, obj.cache_order_create, obj.cache_order_get,
                            obj.address, obj.city, obj.city_id, obj.district, obj.province,
                            obj.gps, obj.lng, obj.lat, obj.paypassword_set});

            db.close();
        }
    }


    public void deleteUser() {
        db = helper.getReadableDatabase();
        // A null where clause deletes every row; the returned number of removed rows is discarded.
        db.delete("user", null, null);
        db.close();
    }

    public int getCount() {
        int count = 0;

        // count(0) counts every row just like count(*), because the literal 0 is never null.
        String sql = "select count(0) from `user` ";
        db = helper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            // The count comes back as a long and is narrowed to int; after a setUser it is 1.
            count = (int) cursor.getLong(0);
        }
        cursor.close();
        db.close();
        return count;
    }


    /**
     * Overwrites location and service-pricing columns of the row whose user_id equals uid; if no
     * row matches, nothing changes.
     */
    public void UpdateUser(String uid, String gps, String server_price, String server_distance,
                           String server_state, String server_usuall_citys, String server_city) {
        // gps must hold longitude then latitude separated by a comma: "116.40,39.90" gives lng
        // "116.40" and lat "39.90"; the combined gps column itself is not updated.
        String[] gpss = gps.split(",");
        db = helper.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("lng", gpss[0]);
        value.put("lat", gpss[1]);
        value.put("server_price", server_price);
        value.put("server_distance", server_distance);
        value.put("server_state", server_state);
        value.put("server_usuall_citys", server_usuall_citys);
        value.put("server_city", server_city);
        db.update("user", value, "`user_id`=?", new String[]{uid});
        db.close();
    }

    /**
     * Same pattern as the location-and-pricing UpdateUser, but sets vehicle, server_time and
     * incubator instead of price and distance.
     */
    public void updateServer(String uid, String gps, String vehicle, String server_time,
                             String incubator, String server_state, String server_usuall_citys,
                             String server_city) {
        // As above, the first comma-separated part becomes lng and the second becomes lat.
        String[] gpss = gps.split(",");
        db = helper.getWritableDatabase();
        ContentValues value = new ContentValues();
        value.put("lng", gpss[0]);
        value.put("lat", gpss[1]);
        value.put("server_state", server_state);
        value.put("vehicle", vehicle);
        value.put("server_time", server_time);
        value.put("incubator", incubator);
        value.put("server_usuall_citys", server_usuall_citys);
        value.put("server_city", server_city);
        db.update("user", value, "`user_id`=?", new String[]{uid});
        db.close();
    }


    /**
     * An empty string for either argument means leave that column as it is; for example
     * identity_state "1" with paypassword_set "" updates only identity_state.
     */
    public void UpdateUser(String uid, String identity_state, String paypassword_set) {
        db = helper.getWritableDatabase();
        ContentValues value = new ContentValues();
        if (!identity_state.equals("")) {
            value.put("identity_state", identity_state);
        }
        if (!paypassword_set.equals("")) {
            value.put("paypassword_set", paypassword_set);
        }
        // The finally block closes the handle even if the update throws.
        try {
            db.update("user", value, "`user_id`=?", new String[]{uid});
        } finally {
            db.close();
        }
    }


}
