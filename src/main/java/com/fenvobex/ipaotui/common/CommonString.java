/*
 * Gathers the constants older screens share and four helpers built on them. Every endpoint URL is
 * Http.ip with a controller and action appended, so changing Http.ip moves them all. The city
 * helpers both read the city list MyApp holds from the system configuration: getCityId goes
 * through MyApp's findCity, and getCityName scans the list. For an Alipay payment a caller builds
 * the order text with getOrderInfo, signs exactly that text with sign, and attaches getSignType.
 * Any change to the text after signing no longer matches the signature.
 */
package com.fenvobex.ipaotui.common;

import android.content.Context;
import android.util.Base64;

import com.fenvobex.ipaotui.MyApp;
import com.fenvobex.ipaotui.model.ObjCity;
import com.fenvobex.ipaotui.util.ActivityUtil;
import com.fenvobex.ipaotui.util.Http;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.List;

/**
 * 旧版页面共用的常量：接口地址、订单类型、文件目录，以及城市名/城市id互查、支付宝订单串与签名。
 * 接口地址都从util.Http.ip拼出，同一件事与新版用同一个接口。
 */
public class CommonString {

	/**
	 * These constants are set once when the class first loads. FoldImgName below reads
	 * ActivityUtil.mSavePath at that moment, so a later change to that path does not reach it.
	 */
	public static final String AppPackageName = "com.fenvobex.ipaotui";

	/** 外部存储下本应用的目录名（安装包、图片缓存） */
	public static final String FoldName = "ipaotui";
	/** 图片缓存目录（完整路径），AsyncImageLoader存、各Obj的setPhoto读 */
	public static final String FoldImgName = ActivityUtil.mSavePath + "/" + FoldName + "/img";
	/** assets里服务端证书的文件名（与util.WebUtil绑定的是同一张） */
	public static final String server = "api.ipaotui.com.crt";

	/** 订单类型：帮我送 */
	public static final String DELIVER = "0";
	/** 订单类型：帮我买 */
	public static final String BUY = "1";
	/** 订单类型：顺路帮拿 */
	public static final String TAKE = "3";
	/** 可带语音、不显示起点距离的订单类型（帮我买） */
	public static final String TYPE = BUY;

	// ---- 接口 ----
	public static final String ConfigUrl = Http.ip + "Api&c=Common&a=getSystemInfo";// 系统配置
	/**
	 * Each URL appends Api&c=<controller>&a=<action> to Http.ip. Http.ip must therefore end where
	 * this text forms a valid query, and the result is fixed at class load.
	 */
	public static final String VersionUpURL = Http.ip + "Api&c=Common&a=getAppUrl";// 新版本下载地址
	public static final String CheckMSGUrl = Http.ip + "Api&c=Common&a=checkMSG";// 短信验证码
	public static final String GetSuggestPriceUrl = Http.ip + "Api&c=Common&a=getPriceCalc";// 跑腿价格计算

	public static final String LoginUrl = Http.ip + "Api&c=Login&a=loginWithPhone";// 手机登录
	public static final String FastLoginWithPhoneUrl = Http.ip + "Api&c=Login&a=fastLoginWithPhone";// 验证码快捷登录
	public static final String ForgetPasswordUrl = Http.ip + "Api&c=Login&a=forgetPassword";// 忘记密码
	public static final String SetPasswordUrl = Http.ip + "Api&c=Login&a=setPassword";// 修改密码
	public static final String ForgetPayPasswordUrl = Http.ip + "Api&c=Login&a=forgetPayPassword";// 忘记支付密码
	public static final String SetPayPasswordUrl = Http.ip + "Api&c=Login&a=setPayPassword";// 设置、修改支付密码
	public static final String RegisterUrl = Http.ip + "Api&c=Register&a=regWithPhone";// 手机注册

	public static final String getUserInfoUrl = Http.ip + "Api&c=User&a=getUserInfo";// 用户信息
	public static final String SetUserInfoUrl = Http.ip + "Api&c=User&a=setUserInfo";// 修改用户信息
	public static final String ApplyIdentityAddUrl = Http.ip + "Api&c=User&a=applyIdentity";// 提交身份认证
	public static final String GetIdentityUrl = Http.ip + "Api&c=User&a=getIdentity";// 已提交的身份认证
	public static final String SetUserRouteUrl = Http.ip + "Api&c=User&a=setUserRoute";// 发布顺路路线
	public static final String GetRouteListUrl = Http.ip + "Api&c=User&a=getRouteList";// 顺路路线列表
	public static final String DelUserRouteUrl = Http.ip + "Api&c=User&a=delUserRoute";// 删除顺路路线

	public static final String ServerListUrl = Http.ip + "Api&c=Server&a=getServerList";// 附近跑男
	public static final String ServerNoIdentityListUrl = Http.ip + "Api&c=Server&a=getServerNoIdentityList";// 附近跑男（无个人信息）
	public static final String UpdateServerUrl = Http.ip + "Api&c=Server&a=setServer";// 跑男服务设置
	public static final String GetUserLocationUrl = Http.ip + "Api&c=Server&a=getUserLocation";// 跑男位置（订单跟踪）

	public static final String AddOrderUrl = Http.ip + "Api&c=My&a=addOrder";// 帮我送、顺路下单
	public static final String AddOrder_BuyUrl = Http.ip + "Api&c=My&a=addOrder_buy";// 帮我买下单
	public static final String PayOrderUrl = Http.ip + "Api&c=My&a=payOrder";// 支付订单
	public static final String OrderJoinUrl = Http.ip + "Api&c=My&a=lootOrder";// 抢单
	public static final String GetGoodsUrl = Http.ip + "Api&c=My&a=getGoods";// 跑男已取货
	public static final String FinishOederUrl = Http.ip + "Api&c=My&a=finishOrder";// 确认送达
	public static final String AskOrderUrl = Http.ip + "Api&c=My&a=askOrder";// 申请取消
	public static final String DeleteOrderUrl = Http.ip + "Api&c=My&a=deleteOrder";// 取消配送中的单
	public static final String CancelOrderUrl = Http.ip + "Api&c=My&a=cancelOrder";// 无人抢单时取消
	public static final String GiveupOrderUrl = Http.ip + "Api&c=My&a=giveupOrder";// 放弃订单、同意/不同意取消
	public static final String AppraiseOrderUrl = Http.ip + "Api&c=My&a=appraiseOrder";// 评价

	public static final String OrderHallUrl = Http.ip + "Api&c=Order&a=getOrderList";// 抢单大厅
	public static final String MyReleaseListUrl = Http.ip + "Api&c=Order&a=getReleaseList";// 我发的单
	public static final String MyReceiveListUrl = Http.ip + "Api&c=Order&a=getReceiveList";// 我接的单
	public static final String GetOrderInfoUrl = Http.ip + "Api&c=Order&a=getOrderInfo";// 订单详情

	public static final String SetChatUserUrl = Http.ip + "Api&c=AppInteract&a=setChatUser";// 上报聊天对象

	public static final String GetBlanceUrl = Http.ip + "Api&c=Finance&a=getUserBalance";// 余额
	public static final String GetUserBillListUrl = Http.ip + "Api&c=Finance&a=getUserBillList";// 账单
	public static final String FinanceTradeNoUrl = Http.ip + "Api&c=Finance&a=getTradeNo";// 充值交易号
	public static final String ApplyDrawToAlipayUrl = Http.ip + "Api&c=Finance&a=applyDrawToAlipay";// 提现到支付宝
	public static final String AlipayAccountCheckingUrl = Http.ip + "Api&c=Finance&a=alipayAccountChecking";// 充值到账核对
	public static final String GetAccountListUrl = Http.ip + "Api&c=Finance&a=getAccountList";// 提现用过的支付宝账号

	public static final String GetCouponListUrl = Http.ip + "Api&c=Coupon&a=getCouponList";// 优惠券

	public static final String UploadPicUrl = Http.ip + "Api&c=Photo&a=uploadPic";// 上传图片
	public static final String UploadVoiceUrl = Http.ip + "Api&c=Photo&a=uploadVoice";// 上传语音
	public static final String GetVoiceUrl = Http.ip + "Api&c=Photo&a=getVoice";// 下载语音

	// ---- 城市 ----

	/**
	 * 城市名（城市名、百度名或别名，可多带"市"等后缀）对应的城市id；系统配置里没有时返回""
	 */
	public static String getCityId(Context context, String cityName) {
		// Both a null result and a city with a null id become "", so callers test for an empty
		// string, never null.
		ObjCity city = MyApp.getInstance().findCity(cityName);
		return city == null || city.id == null ? "" : city.id;
	}

	/**
	 * 城市id对应的城市名；系统配置里没有时返回""
	 */
	public static String getCityName(Context context, String cityId) {
		// Matches cityId to each entry's id with equals, so ids must match exactly as text, and
		// the first match wins if ids repeat. A null id, a missing list or no match all fall
		// through to "".
		List<ObjCity> cities = MyApp.getInstance().getCityLists();
		if (cityId != null && cities != null) {
			for (ObjCity c : cities) {
				if (cityId.equals(c.id)) {
					return c.city_name;
				}
			}
		}
		return "";
	}

	// ---- 支付宝（移动支付的订单串） ----

	/** 商户RSA私钥（PKCS8，Base64），由系统属性alipay.rsa_private给出；没给时签名为空，支付宝不受理 */
	private static final String RSA_PRIVATE = System.getProperty("alipay.rsa_private", "");

	/**
	 * 充值的订单串；partner为服务端给的收款商户号，同时作卖家
	 */
	public static String getOrderInfo(String partner, String subject, String body, String price,
			String outTradeNo, String notifyUrl) {
		// Each value sits inside double quotes, and pairs are joined with &. Values go in as
		// given, so subject and body must not contain a double quote. partner is used twice, as
		// partner and as seller_id, and the last four pairs are fixed text.
		return "partner=\"" + partner + "\"" + "&seller_id=\"" + partner + "\""
				+ "&out_trade_no=\"" + outTradeNo + "\"" + "&subject=\"" + subject + "\""
				+ "&body=\"" + body + "\"" + "&total_fee=\"" + price + "\""
				+ "&notify_url=\"" + notifyUrl + "\"" + "&service=\"mobile.securitypay.pay\""
				+ "&payment_type=\"1\"" + "&_input_charset=\"utf-8\"" + "&it_b_pay=\"30m\"";
	}

	/**
	 * 订单串的RSA（SHA1）签名，Base64；没有私钥或签不了时返回""
	 */
	public static String sign(String content) {
		if (RSA_PRIVATE.length() == 0)
			return "";
		try {
			// The key text is Base64-decoded into PKCS8 bytes and turned into an RSA private key.
			// Malformed key text throws and lands in the catch below, which returns "".
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			// Signs the UTF-8 bytes of the text, so the order string must be sent exactly as
			// signed, quotes included.
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the Base64 signature free of line breaks, so it can be placed inside
			// the request text as it is.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getSignType() {
		// Sent beside the signature; it must agree with the RSA algorithm that sign uses.
		return "sign_type=\"RSA\"";
	}
}
