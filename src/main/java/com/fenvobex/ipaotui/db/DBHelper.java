/*
 * Creates and versions the local SQLite file that holds a single `user` table, whose fifty-one
 * columns mirror profile, login, service and location fields as text. When the version stored on
 * the device is below the constant, onUpgrade drops the table and rebuilds it through onCreate, so
 * any saved row is lost on upgrade.
 */
package com.fenvobex.ipaotui.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which here erases
     * the stored user.
     */
    private static final int version = 2;
    private static final String DETAIL_DB_NAME = "ipaotui.db";

    public DBHelper(Context context) {
        super(context, DETAIL_DB_NAME, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        // Every column is declared varchar(60), which SQLite gives TEXT affinity without enforcing
        // the length, so longer values are stored whole; these column names must match the strings
        // UserDB reads and writes.
        String sqlUser = "CREATE TABLE IF NOT EXISTS `user`("
                + "`user_id` varchar(60), `username` varchar(60), "
                + " `bound_email` varchar(60), `bound_phone` varchar(60), `bound_qq` varchar(60),"
                + "`bound_weixin` varchar(60),`password` varchar(60),`user_token` varchar(60),"
                + "`weixin_token` varchar(60),`qq_token` varchar(60),`head_pic` varchar(60),`nick` varchar(60),"
                + "`description` varchar(60),`sex` varchar(60),`birthday` varchar(60),`blood` varchar(60),"
                + "`constellation` varchar(60),`phone` varchar(60),`email` varchar(60),`weixin` varchar(60),"
                + "`qq` varchar(60),`level` varchar(60),`last_login` varchar(60),`identity_state` varchar(60),"
                + "`update_time` varchar(60),`add_time` varchar(60),`active` varchar(60), "
                + "`server_state` varchar(60), `server_price` varchar(60), "
                + "`server_distance` varchar(60), `server_city` varchar(60),"
                + "`server_usuall_citys` varchar(60),`vehicle` varchar(60),"
                + "`server_time` varchar(60),`incubator` varchar(60),`server_province` varchar(60),"
                + "`cache_appraise_speed` varchar(60),`cache_appraise_service` varchar(60),"
                + "`cache_appraise_efficiency` varchar(60),`server_remark` varchar(60),"
                + "`cache_order_create` varchar(60),`cache_order_get` varchar(60), "
                + "`address` varchar(60), `city` varchar(60), `city_id` varchar(60), "
                + "`district` varchar(60),`province` varchar(60),`gps` varchar(60),"
                + "`lng` varchar(60),`lat` varchar(60),`paypassword_set` varchar(60))";

        db.execSQL(sqlUser);

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before recreating means an upgrade keeps no data, and the new schema always
        // starts empty.
        db.execSQL("DROP TABLE IF EXISTS user");
        onCreate(db);
    }

}
