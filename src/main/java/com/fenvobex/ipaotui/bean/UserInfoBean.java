/*
 * Holds the user's profile as flat string fields plus one nested ServerBean for the runner side.
 * All are filled through setters and read through getters, with no checks or defaults. States and
 * flags are strings, so callers compare them as text, such as enterprise_state against "2" for in
 * review, and a missing value is null, not "0". getServer returns the held instance itself, so
 * changes a caller makes to it show up here.
 */
package com.fenvobex.ipaotui.bean;

/**
 * The user's profile as the server sends it: ids and token, nick, phone, picture, level, check
 * states, the enterprise state ("0" none, "1" open, "2" in review, "3" refused) and the runner
 * side (server).
 */
public class UserInfoBean {

    private String user_id;
    /**
     * The token is held as plain text in this object, with no expiry or check kept beside it.
     */
    private String user_token;
    private String nick;
    private String bound_phone;
    private String head_pic;
    private String level;
    private String identity_state;
    private String identity_shop_state;
    /**
     * The class comment lists "0" to "3", but the field accepts any string. A reader must decide
     * what an unknown value or null means.
     */
    private String enterprise_state;
    private String agent;
    /**
     * Kept beside bound_phone; nothing here ties the two together or keeps them equal.
     */
    private String localphone;
    /**
     * Null until setServer runs, so code reading runner data must check it first.
     */
    private ServerBean server;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String user_token) {
        this.user_token = user_token;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getBound_phone() {
        return bound_phone;
    }

    public void setBound_phone(String bound_phone) {
        this.bound_phone = bound_phone;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getIdentity_state() {
        return identity_state;
    }

    public void setIdentity_state(String identity_state) {
        this.identity_state = identity_state;
    }

    public String getIdentity_shop_state() {
        return identity_shop_state;
    }

    public void setIdentity_shop_state(String identity_shop_state) {
        this.identity_shop_state = identity_shop_state;
    }

    public String getEnterprise_state() {
        return enterprise_state;
    }

    public void setEnterprise_state(String enterprise_state) {
        this.enterprise_state = enterprise_state;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getLocalphone() {
        return localphone;
    }

    public void setLocalphone(String localphone) {
        this.localphone = localphone;
    }

    public ServerBean getServer() {
        return server;
    }

    public void setServer(ServerBean server) {
        this.server = server;
    }

    /**
     * The runner side of the user: online and level flags, vehicle, working time and city, and the
     * cached order counts and scores.
     */
    public static class ServerBean {

        /**
         * is_gold and gold_online are string flags; nothing here limits them to particular values.
         */
        private String is_gold;
        private String gold_online;
        private String vehicle;
        private String server_time;
        private String incubator;
        private String server_city;
        private String server_state;
        private String server_usuall_citys;
        private String auto_loot;
        /**
         * The cache_ fields hold counts and scores as the server last sent them. This object never
         * recomputes them, so they are only as fresh as the last response.
         */
        private String cache_order_create;
        private String cache_order_get;
        /**
         * The three appraisal scores stay strings, so averaging or comparing them needs parsing
         * first.
         */
        private String cache_appraise_speed;
        private String cache_appraise_service;
        private String cache_appraise_efficiency;

        public String getIs_gold() {
            return is_gold;
        }

        public void setIs_gold(String is_gold) {
            this.is_gold = is_gold;
        }

        public String getGold_online() {
            return gold_online;
        }

        public void setGold_online(String gold_online) {
            this.gold_online = gold_online;
        }

        public String getVehicle() {
            return vehicle;
        }

        public void setVehicle(String vehicle) {
            this.vehicle = vehicle;
        }

        public String getServer_time() {
            return server_time;
        }

        public void setServer_time(String server_time) {
            this.server_time = server_time;
        }

        public String getIncubator() {
            return incubator;
        }

        public String getServer_city() {
            return server_city;
        }

        public void setServer_city(String server_city) {
            this.server_city = server_city;
        }

        public String getServer_state() {
            return server_state;
        }

        public void setServer_state(String server_state) {
            this.server_state = server_state;
        }

        public String getServer_usuall_citys() {
            return server_usuall_citys;
        }

        public void setServer_usuall_citys(String server_usuall_citys) {
            this.server_usuall_citys = server_usuall_citys;
        }

        public String getAuto_loot() {
            return auto_loot;
        }

        public void setAuto_loot(String auto_loot) {
            this.auto_loot = auto_loot;
        }

        public String getCache_order_create() {
            return cache_order_create;
        }

        public void setCache_order_create(String cache_order_create) {
            this.cache_order_create = cache_order_create;
        }

        public String getCache_order_get() {
            return cache_order_get;
        }

        public void setCache_order_get(String cache_order_get) {
            this.cache_order_get = cache_order_get;
        }

        public String getCache_appraise_speed() {
            return cache_appraise_speed;
        }

        public void setCache_appraise_speed(String cache_appraise_speed) {
            this.cache_appraise_speed = cache_appraise_speed;
        }

        public String getCache_appraise_service() {
            return cache_appraise_service;
        }

        public void setCache_appraise_service(String cache_appraise_service) {
            this.cache_appraise_service = cache_appraise_service;
        }

        public String getCache_appraise_efficiency() {
            return cache_appraise_efficiency;
        }

        public void setCache_appraise_efficiency(String cache_appraise_efficiency) {
            this.cache_appraise_efficiency = cache_appraise_efficiency;
        }
    }
}
