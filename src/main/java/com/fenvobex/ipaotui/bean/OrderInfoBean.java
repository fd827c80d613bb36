/*
 * Holds one order's details, almost all as raw strings, plus lists of appraisals, log entries,
 * extra end addresses and image strings, and lets the whole record pass through an Android Parcel.
 * An instance is filled either through the no-arg constructor and the setters, or by unparceling
 * through CREATOR, which hands the Parcel to the protected constructor. writeToParcel and that
 * constructor must stay in lockstep: the Parcel carries no field names, so each value is recovered
 * only by its position in the stream. No method here parses, validates or converts anything, so
 * numbers, coordinates, times and flags stay strings for the caller to interpret.
 */
package com.fenvobex.ipaotui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenvobex.ipaotui.model.ObjAppraise;
import com.fenvobex.ipaotui.model.ObjLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder with no synchronization, since every accessor reads or writes its field directly.
 * A bean sent through a Parcel arrives as a new instance built by createFromParcel, not as the
 * same object, so changes made on one side do not reach the other.
 */
public class OrderInfoBean implements Parcelable {

    /**
     * The Parcel order of all fields matches their declaration order, with estimated_finish_time
     * and pro_img counted last even though they are declared further down. Keeping that match when
     * adding a field makes the read and write sequences easy to check against each other.
     */
    private String order_id;
    private String end_phone;
    private String route;
    private String lbs_online;
    private String citypush;
    private String mall_order;
    private String is_mall;
    private String is_complaint;
    private String confirm_time;
    private String user_coupon_id;
    private String appoint_position;
    private String complaint_win;
    private String district_id;
    private String price_change;
    private String add_by_publish;
    private String specified_location;
    private String specified_city;
    private String specified_address;
    private String waypush;
    private String loot_type;
    private String activity_type;
    private String freeze_money;
    private String is_freeze;
    private String title;
    private String release_id;
    private String receive_id;
    private String start_city;
    private String start_address;
    private String start_location;
    /**
     * Coordinates are stored as strings. Nothing here checks that they parse as numbers, so a
     * blank or null value reaches whatever code converts it.
     */
    private String start_lng;
    private String start_lat;
    private String start_phone;
    private String end_city;
    private String end_address;
    private String end_location;
    private String end_lng;
    private String end_lat;
    /**
     * The two distance strings are kept independently; no code in this class derives one from the
     * other or from the coordinates.
     */
    private String line_distance;
    private String route_distance;
    private String length;
    private String type;
    /**
     * The price-like strings (price, pay_price, show_price, advance_price, goods_price,
     * errands_price, incprice, way_price, estimated_price) are stored separately. This class never
     * sums or compares them, so any total shown to a user comes from the values exactly as set.
     */
    private String price;
    private String content;
    private String add_time;
    private String deadline_time;
    private String pay_type;
    private String pay_price;
    /**
     * Flag-like fields such as is_pay, is_delete and is_freeze are strings, not booleans. Nothing
     * here maps them to true or false, so callers must compare the string values themselves.
     */
    private String is_pay;
    private String finish_type;
    private String finish_key;
    private String send_finish_key_phones;
    private String is_appraise;
    private String is_delete;
    private String state;
    /**
     * One of six strings that start as the empty string instead of null; the others are
     * release_nick, release_pic, release_phone, receive_phone and receive_is_agree. The default
     * holds only for an instance made with the no-arg constructor. The Parcel constructor
     * overwrites it with whatever was written, so a null set before parceling comes back as null.
     */
    private String pickup_time = "";
    private String receive_specify;
    private String receive_identity_level;
    private String release_nick = "";
    private String release_pic = "";
    private String release_level;
    private String release_sex;
    private String release_phone = "";
    private String release_is_agree;
    private String release_cache_order_get;
    private String release_cache_order_create;
    private String release_cache_appraise_speed;
    private String release_cache_appraise_service;
    private String release_cache_appraise_efficiency;
    private String receive_nick;
    private String receive_pic;
    private String receive_level;
    private String receive_sex;
    private String receive_phone = "";
    private String receive_is_agree = "";
    private String receive_cache_appraise_speed;
    private String receive_cache_appraise_service;
    private String receive_cache_appraise_efficiency;
    private String receive_cache_order_get;
    private String receive_cache_order_create;
    private String start_city_name;
    private String end_city_name;
    private String giveup;
    /**
     * Parceled with the generic writeList, unlike log and end_addrs. Each element is therefore
     * written with its own type tag and read back through ObjAppraise's class loader.
     */
    private List<ObjAppraise> appraise;
    /**
     * Parceled as a typed list through ObjLog.CREATOR, so each element is rebuilt as an ObjLog
     * from only its own fields, with no per-item type tag.
     */
    private List<ObjLog> log;
    /**
     * Declared as ArrayList rather than List because createTypedArrayList, used when unparceling,
     * produces an ArrayList that is stored here directly.
     */
    private ArrayList<MoreAddressBean> end_addrs;
    private String voice_id;
    private String good_info;
    /**
     * Kept apart from end_addrs. No code here keeps this count string in step with that list's
     * size: setting a list of three addresses leaves the count at whatever was last set.
     */
    private String end_addr_count;
    private String overdate_left_time;
    private String show_price;
    private String dotype;
    private String advance_price;
    private String send_start_phones;
    private String goods_price; //'商品金额',
    private String errands_price;//'跑腿费',
    private String incprice;
    private String way_price;//'途径点加价',
    private String localphone;

    private String estimated_price;
    private String is_share;
    private String share_url;
    private String finish_time;
    private String public_time;


    /**
     * These two names are parceled right after public_time and before estimated_finish_time, in
     * both the write and the read sequence.
     */
    private String sender_name;
    private String consignee_name;

    /**
     * Every accessor pair in this class reads or stores its field as is. None trims, checks for
     * null, converts or copies the value.
     */
    public String getSender_name() {
        return sender_name;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }

    public String getConsignee_name() {
        return consignee_name;
    }

    public void setConsignee_name(String consignee_name) {
        this.consignee_name = consignee_name;
    }

    public String getPublic_time() {
        return public_time;
    }

    public void setPublic_time(String public_time) {
        this.public_time = public_time;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getEnd_phone() {
        return end_phone;
    }

    public void setEnd_phone(String end_phone) {
        this.end_phone = end_phone;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getLbs_online() {
        return lbs_online;
    }

    public void setLbs_online(String lbs_online) {
        this.lbs_online = lbs_online;
    }

    public String getCitypush() {
        return citypush;
    }

    public void setCitypush(String citypush) {
        this.citypush = citypush;
    }

    public String getMall_order() {
        return mall_order;
    }

    public void setMall_order(String mall_order) {
        this.mall_order = mall_order;
    }

    public String getIs_mall() {
        return is_mall;
    }

    public void setIs_mall(String is_mall) {
        this.is_mall = is_mall;
    }

    public String getIs_complaint() {
        return is_complaint;
    }

    public void setIs_complaint(String is_complaint) {
        this.is_complaint = is_complaint;
    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public String getUser_coupon_id() {
        return user_coupon_id;
    }

    public void setUser_coupon_id(String user_coupon_id) {
        this.user_coupon_id = user_coupon_id;
    }

    public String getAppoint_position() {
        return appoint_position;
    }

    public void setAppoint_position(String appoint_position) {
        this.appoint_position = appoint_position;
    }

    public String getComplaint_win() {
        return complaint_win;
    }

    public void setComplaint_win(String complaint_win) {
        this.complaint_win = complaint_win;
    }

    public String getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(String district_id) {
        this.district_id = district_id;
    }

    public String getPrice_change() {
        return price_change;
    }

    public void setPrice_change(String price_change) {
        this.price_change = price_change;
    }

    public String getAdd_by_publish() {
        return add_by_publish;
    }

    public void setAdd_by_publish(String add_by_publish) {
        this.add_by_publish = add_by_publish;
    }

    public String getSpecified_location() {
        return specified_location;
    }

    public void setSpecified_location(String specified_location) {
        this.specified_location = specified_location;
    }

    public String getSpecified_city() {
        return specified_city;
    }

    public void setSpecified_city(String specified_city) {
        this.specified_city = specified_city;
    }

    public String getSpecified_address() {
        return specified_address;
    }

    public void setSpecified_address(String specified_address) {
        this.specified_address = specified_address;
    }

    public String getWaypush() {
        return waypush;
    }

    public void setWaypush(String waypush) {
        this.waypush = waypush;
    }

    public String getLoot_type() {
        return loot_type;
    }

    public void setLoot_type(String loot_type) {
        this.loot_type = loot_type;
    }

    public String getActivity_type() {
        return activity_type;
    }

    public void setActivity_type(String activity_type) {
        this.activity_type = activity_type;
    }

    public String getFreeze_money() {
        return freeze_money;
    }

    public void setFreeze_money(String freeze_money) {
        this.freeze_money = freeze_money;
    }

    public String getIs_freeze() {
        return is_freeze;
    }

    public void setIs_freeze(String is_freeze) {
        this.is_freeze = is_freeze;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRelease_id() {
        return release_id;
    }

    public void setRelease_id(String release_id) {
        this.release_id = release_id;
    }

    public String getReceive_id() {
        return receive_id;
    }

    public void setReceive_id(String receive_id) {
        this.receive_id = receive_id;
    }

    public String getStart_city() {
        return start_city;
    }

    public void setStart_city(String start_city) {
        this.start_city = start_city;
    }

    public String getStart_address() {
        return start_address;
    }

    public void setStart_address(String start_address) {
        this.start_address = start_address;
    }

    public String getStart_location() {
        return start_location;
    }

    public void setStart_location(String start_location) {
        this.start_location = start_location;
    }

    public String getStart_lng() {
        return start_lng;
    }

    public void setStart_lng(String start_lng) {
        this.start_lng = start_lng;
    }

    public String getStart_lat() {
        return start_lat;
    }

    public void setStart_lat(String start_lat) {
        this.start_lat = start_lat;
    }

    public String getStart_phone() {
        return start_phone;
    }

    public void setStart_phone(String start_phone) {
        this.start_phone = start_phone;
    }

    public String getEnd_city() {
        return end_city;
    }

    public void setEnd_city(String end_city) {
        this.end_city = end_city;
    }

    public String getEnd_address() {
        return end_address;
    }

    public void setEnd_address(String end_address) {
        this.end_address = end_address;
    }

    public String getEnd_location() {
        return end_location;
    }

    public void setEnd_location(String end_location) {
        this.end_location = end_location;
    }

    public String getEnd_lng() {
        return end_lng;
    }

    public void setEnd_lng(String end_lng) {
        this.end_lng = end_lng;
    }

    public String getEnd_lat() {
        return end_lat;
    }

    public void setEnd_lat(String end_lat) {
        this.end_lat = end_lat;
    }

    public String getLine_distance() {
        return line_distance;
    }

    public void setLine_distance(String line_distance) {
        this.line_distance = line_distance;
    }

    public String getRoute_distance() {
        return route_distance;
    }

    public void setRoute_distance(String route_distance) {
        this.route_distance = route_distance;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getDeadline_time() {
        return deadline_time;
    }

    public void setDeadline_time(String deadline_time) {
        this.deadline_time = deadline_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getIs_pay() {
        return is_pay;
    }

    public void setIs_pay(String is_pay) {
        this.is_pay = is_pay;
    }

    public String getFinish_type() {
        return finish_type;
    }

    public void setFinish_type(String finish_type) {
        this.finish_type = finish_type;
    }

    public String getFinish_key() {
        return finish_key;
    }

    public void setFinish_key(String finish_key) {
        this.finish_key = finish_key;
    }

    public String getSend_finish_key_phones() {
        return send_finish_key_phones;
    }

    public void setSend_finish_key_phones(String send_finish_key_phones) {
        this.send_finish_key_phones = send_finish_key_phones;
    }

    public String getIs_appraise() {
        return is_appraise;
    }

    public void setIs_appraise(String is_appraise) {
        this.is_appraise = is_appraise;
    }

    public String getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(String is_delete) {
        this.is_delete = is_delete;
    }

    /**
     * Returns the stored state string unchanged. No state transitions are enforced, so setState
     * accepts any value, including null.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    /**
     * Accepts null, which replaces the empty-string default, and a later getPickup_time then
     * returns null.
     */
    public void setPickup_time(String pickup_time) {
        this.pickup_time = pickup_time;
    }

    public String getReceive_specify() {
        return receive_specify;
    }

    public void setReceive_specify(String receive_specify) {
        this.receive_specify = receive_specify;
    }

    public String getReceive_identity_level() {
        return receive_identity_level;
    }

    public void setReceive_identity_level(String receive_identity_level) {
        this.receive_identity_level = receive_identity_level;
    }

    public String getRelease_nick() {
        return release_nick;
    }

    public void setRelease_nick(String release_nick) {
        this.release_nick = release_nick;
    }

    public String getRelease_pic() {
        return release_pic;
    }

    public void setRelease_pic(String release_pic) {
        this.release_pic = release_pic;
    }

    public String getRelease_level() {
        return release_level;
    }

    public void setRelease_level(String release_level) {
        this.release_level = release_level;
    }

    public String getRelease_sex() {
        return release_sex;
    }

    public void setRelease_sex(String release_sex) {
        this.release_sex = release_sex;
    }

    public String getRelease_phone() {
        return release_phone;
    }

    public void setRelease_phone(String release_phone) {
        this.release_phone = release_phone;
    }

    public String getRelease_is_agree() {
        return release_is_agree;
    }

    public void setRelease_is_agree(String release_is_agree) {
        this.release_is_agree = release_is_agree;
    }

    public String getRelease_cache_order_get() {
        return release_cache_order_get;
    }

    public void setRelease_cache_order_get(String release_cache_order_get) {
        this.release_cache_order_get = release_cache_order_get;
    }

    public String getRelease_cache_order_create() {
        return release_cache_order_create;
    }

    public void setRelease_cache_order_create(String release_cache_order_create) {
        this.release_cache_order_create = release_cache_order_create;
    }

    public String getRelease_cache_appraise_speed() {
        return release_cache_appraise_speed;
    }

    public void setRelease_cache_appraise_speed(String release_cache_appraise_speed) {
        this.release_cache_appraise_speed = release_cache_appraise_speed;
    }

    public String getRelease_cache_appraise_service() {
        return release_cache_appraise_service;
    }

    public void setRelease_cache_appraise_service(String release_cache_appraise_service) {
        this.release_cache_appraise_service = release_cache_appraise_service;
    }

    public String getRelease_cache_appraise_efficiency() {
        return release_cache_appraise_efficiency;
    }

    public void setRelease_cache_appraise_efficiency(String release_cache_appraise_efficiency) {
        this.release_cache_appraise_efficiency = release_cache_appraise_efficiency;
    }

    public String getReceive_nick() {
        return receive_nick;
    }

    public void setReceive_nick(String receive_nick) {
        this.receive_nick = receive_nick;
    }

    public String getReceive_pic() {
        return receive_pic;
    }

    public void setReceive_pic(String receive_pic) {
        this.receive_pic = receive_pic;
    }

    public String getReceive_level() {
        return receive_level;
    }

    public void setReceive_level(String receive_level) {
        this.receive_level = receive_level;
    }

    public String getReceive_sex() {
        return receive_sex;
    }

    public void setReceive_sex(String receive_sex) {
        this.receive_sex = receive_sex;
    }

    public String getReceive_phone() {
        return receive_phone;
    }

    public void setReceive_phone(String receive_phone) {
        this.receive_phone = receive_phone;
    }

    public String getReceive_is_agree() {
        return receive_is_agree;
    }

    public void setReceive_is_agree(String receive_is_agree) {
        this.receive_is_agree = receive_is_agree;
    }

    public String getReceive_cache_appraise_speed() {
        return receive_cache_appraise_speed;
    }

    public void setReceive_cache_appraise_speed(String receive_cache_appraise_speed) {
        this.receive_cache_appraise_speed = receive_cache_appraise_speed;
    }

    public String getReceive_cache_appraise_service() {
        return receive_cache_appraise_service;
    }

    public void setReceive_cache_appraise_service(String receive_cache_appraise_service) {
        this.receive_cache_appraise_service = receive_cache_appraise_service;
    }

    public String getReceive_cache_appraise_efficiency() {
        return receive_cache_appraise_efficiency;
    }

    public void setReceive_cache_appraise_efficiency(String receive_cache_appraise_efficiency) {
        this.receive_cache_appraise_efficiency = receive_cache_appraise_efficiency;
    }

    public String getReceive_cache_order_get() {
        return receive_cache_order_get;
    }

    public void setReceive_cache_order_get(String receive_cache_order_get) {
        this.receive_cache_order_get = receive_cache_order_get;
    }

    public String getReceive_cache_order_create() {
        return receive_cache_order_create;
    }

    public void setReceive_cache_order_create(String receive_cache_order_create) {
        this.receive_cache_order_create = receive_cache_order_create;
    }

    public String getStart_city_name() {
        return start_city_name;
    }

    public void setStart_city_name(String start_city_name) {
        this.start_city_name = start_city_name;
    }

    public String getEnd_city_name() {
        return end_city_name;
    }

    public void setEnd_city_name(String end_city_name) {
        this.end_city_name = end_city_name;
    }

    public String getGiveup() {
        return giveup;
    }

    public void setGiveup(String giveup) {
        this.giveup = giveup;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this bean. After
     * unparceling it is never null, because the Parcel constructor always creates a list first. A
     * null list written out therefore comes back as an empty list.
     */
    public List<ObjAppraise> getAppraise() {
        return appraise;
    }

    /**
     * Stores the caller's list reference. Later changes the caller makes to that list show up in
     * this bean and in any Parcel written afterwards.
     */
    public void setAppraise(List<ObjAppraise> appraise) {
        this.appraise = appraise;
    }

    /**
     * May return null after unparceling, because a null list written with writeTypedList is
     * recreated as null by createTypedArrayList.
     */
    public List<ObjLog> getLog() {
        return log;
    }

    public void setLog(List<ObjLog> log) {
        this.log = log;
    }

    /**
     * Returns the stored ArrayList directly. Like log, it can be null after unparceling if it was
     * null when written.
     */
    public ArrayList<MoreAddressBean> getEnd_addrs() {
        return end_addrs;
    }

    public void setEnd_addrs(ArrayList<MoreAddressBean> end_addrs) {
        this.end_addrs = end_addrs;
    }

    public String getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }

    public String getGood_info() {
        return good_info;
    }

    public void setGood_info(String good_info) {
        this.good_info = good_info;
    }

    public String getEnd_addr_count() {
        return end_addr_count;
    }

    public void setEnd_addr_count(String end_addr_count) {
        this.end_addr_count = end_addr_count;
    }

    public String getOverdate_left_time() {
        return overdate_left_time;
    }

    public void setOverdate_left_time(String overdate_left_time) {
        this.overdate_left_time = overdate_left_time;
    }

    public String getShow_price() {
        return show_price;
    }

    public void setShow_price(String show_price) {
        this.show_price = show_price;
    }

    public String getDotype() {
        return dotype;
    }

    public void setDotype(String dotype) {
        this.dotype = dotype;
    }

    public String getAdvance_price() {
        return advance_price;
    }

    public void setAdvance_price(String advance_price) {
        this.advance_price = advance_price;
    }

    public String getSend_start_phones() {
        return send_start_phones;
    }

    public void setSend_start_phones(String send_start_phones) {
        this.send_start_phones = send_start_phones;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getErrands_price() {
        return errands_price;
    }

    public void setErrands_price(String errands_price) {
        this.errands_price = errands_price;
    }

    public String getIncprice() {
        return incprice;
    }

    public void setIncprice(String incprice) {
        this.incprice = incprice;
    }

    public String getWay_price() {
        return way_price;
    }

    public void setWay_price(String way_price) {
        this.way_price = way_price;
    }

    public String getLocalphone() {
        return localphone;
    }

    public void setLocalphone(String localphone) {
        this.localphone = localphone;
    }

    public String getEstimated_price() {
        return estimated_price;
    }

    public void setEstimated_price(String estimated_price) {
        this.estimated_price = estimated_price;
    }

    public String getIs_share() {
        return is_share;
    }

    public void setIs_share(String is_share) {
        this.is_share = is_share;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    /**
     * Its field is declared just below these accessors, which Java allows. In the Parcel it sits
     * second to last, just before pro_img.
     */
    public String getEstimated_finish_time() {
        return estimated_finish_time;
    }

    public void setEstimated_finish_time(String estimated_finish_time) {
        this.estimated_finish_time = estimated_finish_time;
    }

    private String estimated_finish_time;

    /**
     * Returns the stored list directly. It is parceled last with writeStringList and rebuilt with
     * createStringArrayList, which yields null when null was written.
     */
    public ArrayList<String> getPro_img() {
        return pro_img;
    }

    public void setPro_img(ArrayList<String> pro_img) {
        this.pro_img = pro_img;
    }

    private ArrayList<String> pro_img;

    /**
     * Leaves every field at its initializer: null, or the empty string for the six fields that
     * have one. Any other value must then come from the setters.
     */
    public OrderInfoBean() {
    }

    /**
     * Rebuilds a bean from the stream that writeToParcel produced. Each read must mirror the
     * matching write in the same position and with the same kind of call. Reading one string too
     * few or too many shifts every later value into the wrong field, or makes a list header be
     * read as a string, and no error points at the cause. It is protected, so outside callers
     * reach it through CREATOR.
     */
    protected OrderInfoBean(Parcel in) {
        this.order_id = in.readString();
        this.end_phone = in.readString();
        this.route = in.readString();
        this.lbs_online = in.readString();
        this.citypush = in.readString();
        this.mall_order = in.readString();
        this.is_mall = in.readString();
        this.is_complaint = in.readString();
        this.confirm_time = in.readString();
        this.user_coupon_id = in.readString();
        this.appoint_position = in.readString();
        this.complaint_win = in.readString();
        this.district_id = in.readString();
        this.price_change = in.readString();
        this.add_by_publish = in.readString();
        this.specified_location = in.readString();
        this.specified_city = in.readString();
        this.specified_address = in.readString();
        this.waypush = in.readString();
        this.loot_type = in.readString();
        this.activity_type = in.readString();
        this.freeze_money = in.readString();
        this.is_freeze = in.readString();
        this.title = in.readString();
        this.release_id = in.readString();
        this.receive_id = in.readString();
        this.start_city = in.readString();
        this.start_address = in.readString();
        this.start_location = in.readString();
        this.start_lng = in.readString();
        this.start_lat = in.readString();
        this.start_phone = in.readString();
        this.end_city = in.readString();
        this.end_address = in.readString();
        this.end_location = in.readString();
        this.end_lng = in.readString();
        this.end_lat = in.readString();
        this.line_distance = in.readString();
        this.route_distance = in.readString();
        this.length = in.readString();
        this.type = in.readString();
        this.price = in.readString();
        this.content = in.readString();
        this.add_time = in.readString();
        this.deadline_time = in.readString();
        this.pay_type = in.readString();
        this.pay_price = in.readString();
        this.is_pay = in.readString();
        this.finish_type = in.readString();
        this.finish_key = in.readString();
        this.send_finish_key_phones = in.readString();
        this.is_appraise = in.readString();
        this.is_delete = in.readString();
        this.state = in.readString();
        // Replaces the empty-string default set by the field initializer, which runs before this
        // body.
        this.pickup_time = in.readString();
        this.receive_specify = in.readString();
        this.receive_identity_level = in.readString();
        this.release_nick = in.readString();
        this.release_pic = in.readString();
        this.release_level = in.readString();
        this.release_sex = in.readString();
        this.release_phone = in.readString();
        this.release_is_agree = in.readString();
        this.release_cache_order_get = in.readString();
        this.release_cache_order_create = in.readString();
        this.release_cache_appraise_speed = in.readString();
        this.release_cache_appraise_service = in.readString();
        this.release_cache_appraise_efficiency = in.readString();
        this.receive_nick = in.readString();
        this.receive_pic = in.readString();
        this.receive_level = in.readString();
        this.receive_sex = in.readString();
        this.receive_phone = in.readString();
        this.receive_is_agree = in.readString();
        this.receive_cache_appraise_speed = in.readString();
        this.receive_cache_appraise_service = in.readString();
        this.receive_cache_appraise_efficiency = in.readString();
        this.receive_cache_order_get = in.readString();
        this.receive_cache_order_create = in.readString();
        this.start_city_name = in.readString();
        this.end_city_name = in.readString();
        this.giveup = in.readString();
        // readList fills an existing list instead of returning one, so a list must be created
        // first. As a result, a list written as null reads back here as an empty list.
        this.appraise = new ArrayList<ObjAppraise>();
        in.readList(this.appraise, ObjAppraise.class.getClassLoader());
        // createTypedArrayList allocates the list itself and returns null for a list written as
        // null. It depends on ObjLog.CREATOR reading exactly what ObjLog's own writeToParcel wrote
        // for each element.
        this.log = in.createTypedArrayList(ObjLog.CREATOR);
        // Same typed-list scheme as log, using MoreAddressBean.CREATOR, so a mismatch inside that
        // class also shifts every field read after this one.
        this.end_addrs = in.createTypedArrayList(MoreAddressBean.CREATOR);
        // The string sequence resumes here after the three lists. Its alignment holds only if
        // those list reads consumed exactly the bytes that writeToParcel produced for them.
        this.voice_id = in.readString();
        this.good_info = in.readString();
        this.end_addr_count = in.readString();
        this.overdate_left_time = in.readString();
        this.show_price = in.readString();
        this.dotype = in.readString();
        this.advance_price = in.readString();
        this.send_start_phones = in.readString();
        this.goods_price = in.readString();
        this.errands_price = in.readString();
        this.incprice = in.readString();
        this.way_price = in.readString();
        this.localphone = in.readString();
        this.estimated_price = in.readString();
        this.is_share = in.readString();
        this.share_url = in.readString();
        this.finish_time = in.readString();
        this.public_time = in.readString();
        this.sender_name = in.readString();
        this.consignee_name = in.readString();
        this.estimated_finish_time = in.readString();
        // Last read in the stream. A field appended to writeToParcel after writeStringList must be
        // read after this line.
        this.pro_img = in.createStringArrayList();
    }

    /**
     * Returns 0, reporting no special contents such as file descriptors among the values written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes every field in the fixed order that the Parcel constructor reads back one for one.
     * The flags argument is never consulted, so the output is the same in every context.
     * writeString accepts null and readString later returns null for it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.order_id);
        dest.writeString(this.end_phone);
        dest.writeString(this.route);
        dest.writeString(this.lbs_online);
        dest.writeString(this.citypush);
        dest.writeString(this.mall_order);
        dest.writeString(this.is_mall);
        dest.writeString(this.is_complaint);
        dest.writeString(this.confirm_time);
        dest.writeString(this.user_coupon_id);
        dest.writeString(this.appoint_position);
        dest.writeString(this.complaint_win);
        dest.writeString(this.district_id);
        dest.writeString(this.price_change);
        dest.writeString(this.add_by_publish);
        dest.writeString(this.specified_location);
        dest.writeString(this.specified_city);
        dest.writeString(this.specified_address);
        dest.writeString(this.waypush);
        dest.writeString(this.loot_type);
        dest.writeString(this.activity_type);
        dest.writeString(this.freeze_money);
        dest.writeString(this.is_freeze);
        dest.writeString(this.title);
        dest.writeString(this.release_id);
        dest.writeString(this.receive_id);
        dest.writeString(this.start_city);
        dest.writeString(this.start_address);
        dest.writeString(this.start_location);
        dest.writeString(this.start_lng);
        dest.writeString(this.start_lat);
        dest.writeString(this.start_phone);
        dest.writeString(this.end_city);
        dest.writeString(this.end_address);
        dest.writeString(this.end_location);
        dest.writeString(this.end_lng);
        dest.writeString(this.end_lat);
        dest.writeString(this.line_distance);
        dest.writeString(this.route_distance);
        dest.writeString(this.length);
        dest.writeString(this.type);
        dest.writeString(this.price);
        dest.writeString(this.content);
        dest.writeString(this.add_time);
        dest.writeString(this.deadline_time);
        dest.writeString(this.pay_type);
        dest.writeString(this.pay_price);
        dest.writeString(this.is_pay);
        dest.writeString(this.finish_type);
        dest.writeString(this.finish_key);
        dest.writeString(this.send_finish_key_phones);
        dest.writeString(this.is_appraise);
        dest.writeString(this.is_delete);
        dest.writeString(this.state);
        dest.writeString(this.pickup_time);
        dest.writeString(this.receive_specify);
        dest.writeString(this.receive_identity_level);
        dest.writeString(this.release_nick);
        dest.writeString(this.release_pic);
        dest.writeString(this.release_level);
        dest.writeString(this.release_sex);
        dest.writeString(this.release_phone);
        dest.writeString(this.release_is_agree);
        dest.writeString(this.release_cache_order_get);
        dest.writeString(this.release_cache_order_create);
        dest.writeString(this.release_cache_appraise_speed);
        dest.writeString(this.release_cache_appraise_service);
        dest.writeString(this.release_cache_appraise_efficiency);
        dest.writeString(this.receive_nick);
        dest.writeString(this.receive_pic);
        dest.writeString(this.receive_level);
        dest.writeString(this.receive_sex);
        dest.writeString(this.receive_phone);
        dest.writeString(this.receive_is_agree);
        dest.writeString(this.receive_cache_appraise_speed);
        dest.writeString(this.receive_cache_appraise_service);
        dest.writeString(this.receive_cache_appraise_efficiency);
        dest.writeString(this.receive_cache_order_get);
        dest.writeString(this.receive_cache_order_create);
        dest.writeString(this.start_city_name);
        dest.writeString(this.end_city_name);
        dest.writeString(this.giveup);
        // The three lists use two encodings. appraise goes through generic writeList, which tags
        // each element with its type. log and end_addrs use writeTypedList, which writes only each
        // element's fields. Changing the style on this side without the matching read call
        // corrupts every value that follows.
        dest.writeList(this.appraise);
        dest.writeTypedList(this.log);
        dest.writeTypedList(this.end_addrs);
        // Back to plain strings, in the same order the constructor reads them after its three list
        // reads.
        dest.writeString(this.voice_id);
        dest.writeString(this.good_info);
        dest.writeString(this.end_addr_count);
        dest.writeString(this.overdate_left_time);
        dest.writeString(this.show_price);
        dest.writeString(this.dotype);
        dest.writeString(this.advance_price);
        dest.writeString(this.send_start_phones);
        dest.writeString(this.goods_price);
        dest.writeString(this.errands_price);
        dest.writeString(this.incprice);
        dest.writeString(this.way_price);
        dest.writeString(this.localphone);
        dest.writeString(this.estimated_price);
        dest.writeString(this.is_share);
        dest.writeString(this.share_url);
        dest.writeString(this.finish_time);
        dest.writeString(this.public_time);
        dest.writeString(this.sender_name);
        dest.writeString(this.consignee_name);
        dest.writeString(this.estimated_finish_time);
        // Written last; readers stop after the matching createStringArrayList call.
        dest.writeStringList(this.pro_img);
    }

    /**
     * Android reads this public static field, which must be named CREATOR, to rebuild the bean,
     * for example when it is taken out of an Intent or Bundle.
     */
    public static final Creator<OrderInfoBean> CREATOR = new Creator<OrderInfoBean>() {
        @Override
        public OrderInfoBean createFromParcel(Parcel source) {
            // Each call builds a fresh instance through the protected constructor, consuming this
            // bean's part of the Parcel from the current read position.
            return new OrderInfoBean(source);
        }

        @Override
        public OrderInfoBean[] newArray(int size) {
            // Allocates an array of the requested size with every slot null, for unparceling
            // arrays of these beans.
            return new OrderInfoBean[size];
        }
    };
}
