/*
 * Collects the server addresses and fixed texts the app uses: one base prefix chosen at class
 * load, per-controller prefixes concatenated from it, and per-action endpoint strings concatenated
 * from those, plus absolute page URLs, share texts and display constants. Callers read the static
 * strings directly; nothing here sends a request. All derived fields are computed once during
 * static initialization, so the prefix must be settled before the class is first touched. The one
 * method opens the phone dialer for a given number.
 */
package com.fenvobex.ipaotui.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class Http {
    /**
     * Read only once, when the class loads, to pick the default of ip. Changing it at runtime later
     * does not re-point ip or any URL built from it.
     */
    public  static  boolean isTest = false;
    /**
     * Every endpoint below is built from this prefix. Because isTest is not final, ip is not a
     * compile-time constant, so the derived fields are set in declaration order. A field that read
     * Http.ip above this line would see null. The system property api.ip, when set before the
     * class loads, replaces the default (the tests point it at the stand-in server).
     */
    public  final  static  String ip=System.getProperty("api.ip", isTest?"https://apitest.errand-app.example/index.php?m=":"https://api.errand-app.example/index.php?m=");
    /**
     * apt_ip and test_ip hold the same two strings that ip's default chooses between, but ip
     * repeats them as literals rather than reading these fields, so editing either of these
     * changes neither ip nor any endpoint built from it.
     */
    public  final  static  String apt_ip = "https://api.errand-app.example/index.php?m=";
    public  final  static  String test_ip = "https://apitest.errand-app.example/index.php?m=";
    /**
     * A plain digit string with no "tel:" scheme; callphone below adds that scheme itself, so a
     * value in this form can be passed to it directly.
     */
    public final static  String kefuPhone = "4000000000";

    /**
     * Not final, unlike the URL fields, so one value is shared by every reader in the process and
     * any class may overwrite it at runtime.
     */
    public static  int one= 90000;

    /**
     * Both flags start true, are public and mutable, and are not read anywhere in this class.
     */
    public  static  boolean isDelQiangDan = true;
    public  static  boolean isNewPJ = true;


    /**
     * These share and display texts are compile-time constants, so callers compile their values
     * in; changing a text here only takes effect in classes that are recompiled.
     */
    public  final  static  String share_title = "爱跑腿";
    public  final  static  String title = "人人爱跑腿 跑腿为人人";
    public  final  static  String content = "好货不用等 60分钟内送达";
    public  final  static  String msg = "邀请您下载爱跑腿，顺路赚外快，下载地址 ";
    public  final  static  String hongbao_content = "爱跑腿商城红包大放送";
    public  final  static  String hongbao_content2 = "爱跑腿红包大放送";
    public  final  static  String hongbao_remark = "送货爱跑腿，去哪儿都放心，你也来下载试试吧";
    /**
     * Like xieyi, buy, shop and shareCode, this page address is a full literal rather than being
     * built from ip, so neither the api.ip property nor isTest changes it.
     */
    public  final  static  String runner = "http://www.errand-app.example/index.php?m=Wap&c=Index&a=indexrunner ";

    /**
     * Although it targets the Api module's Common controller, it is written out in full instead of
     * being built from Common, so it keeps this host even when ip points elsewhere.
     */
    public  final  static  String xieyi="http://api.errand-app.example/index.php?m=Api&c=Common&a=contract";

    /**
     * A currency sign followed by a tab, meant to be prepended to an amount: RMB + "12.50" gives
     * "¥\t12.50".
     */
    public  final  static  String RMB="¥\t";

    public static  final String buy="https://www.errand-app.example/index.php?m=Wap&c=Index&a=rules_buy";
    public  static  final  String shop="http://www.errand-app.example/index.php?m=Wap&c=Index&a=indexmall";

    /**推广二维码*/
    public  static final String shareCode = "http://www.errand-app.example/index.php?m=Home&c=Code&a=showQR_share&v=release&id=";


    /**
     * Each endpoint is three parts joined: ip ends at "m=", the controller prefix adds the module
     * plus "&c=" and "&a=", and the action name fills the a value. With the default prefix,
     * checkMSG becomes ".../index.php?m=Api&c=Common&a=checkMSG".
     */
    public static  final  String Common=ip+"Api&c=Common&a=";//公共类
    public static  final  String checkMSG=Common+"checkMSG";//短信验证接口
    public static  final  String sendVoiceCode=Common+"sendVoiceCode";//语音验证码接口
    public static  final  String getSystemInfo=Common+"getSystemInfo";//获取系统信息接口
    public static  final  String findCity=Common+"findCity";//根据城市名获取城市id接口
    public static  final  String getBuyPriceCalc=Common+"getBuyPriceCalc";//买东西费用计算接口
    public static  final  String getPriceCalc=Common+"getPriceCalc";//跑腿价格计算接口
    public static  final  String getPriceCalc_pro=Common+"getPriceCalc_pro";//提交物品价格计算接口
    public static  final  String getIwantdoPrice=Common+"getIwantdoPrice";//我要做价格接口
    public static  final  String getFirstAdvertInfo=Common+"getFirstAdvertInfo";//通知接口
    public static  final  String getAdvertInfo=Common+"getAdvertInfo";//自由发单-通知接口
    public static  final  String getIwantdoType=Common+"getIwantdoType";//我要做分类模块接口
    public static  final  String checkUpdate=Common+"checkUpdate";//app更新接口
    public static  final  String getBuyAdvertInfo=Common+"getBuyAdvertInfo";//代购版通知接口
    public static  final  String getPriceCan=Common+"getPriceCan";//跑腿价格计算接口
    public static final String getPromotion=Common+"getPromotion";//跑腿版首页广告
    public static final String getLocalphone=Common+"getLocalphone";//获取本地客服电话
    public static final String getAppraiseInfo=Common+"getAppraiseInfo";//代购评论标签
    public static final String getBuyLabel=Common+"getBuyLabel";

    /**
     * Same scheme for the Login controller; callers append any request parameters after the action
     * name with "&", because the query string is already open.
     */
    public static  final  String Login=ip+"Api&c=Login&a=";//登陆注册类
    public static  final  String loginWithPhone=Login+"loginWithPhone";//手机登陆接口
    public static  final  String fastLoginWithPhone=Login+"fastLoginWithPhone";//绑定手机接口
    public static  final  String loginWithThrid=Login+"loginWithThrid";//QQ首次登录绑定手机接口
    public static  final  String forgetPassword=Login+"forgetPassword";//忘记密码接口
    public static  final  String setPassword=Login+"setPassword";//设置、修改密码接口

    public static  final  String User=ip+"Api&c=User&a=";//用户类
    /**
     * GetUserAddress and getUserAddress differ only in the case of the first letter, so they send
     * two different a values to the server; pick by the exact action name.
     */
    public static  final  String GetUserAddress=User+"GetUserAddress";//地址簿
    public static  final  String getUserInfo=User+"getUserInfo";//用户信息接口
    public static  final  String getUserAddress=User+"getUserAddress";//获取常用地址接口
    public static  final  String deleteUserAddress=User+"deleteUserAddress";//删除常用地址接口
    public static  final  String addUserAddress=User+"addUserAddress";//添加常用地址接口
    public static  final  String setUserInfo=User+"setUserInfo";//修改信息接口
    public static  final  String applyIdentity=User+"applyIdentity";//成为跑男接口
    public static  final  String applyShopIdentity=User+"applyShopIdentity";//成为代购接口
    public static  final  String showCreditPoints=User+"showCreditPoints";//查看信用积分接口
    public static  final  String applyInsurance=User+"applyInsurance";//缴纳保证金接口

    public static  final  String Register=ip+"Api&c=Register&a=";//注册类
    public static  final  String regWithPhone=Register+"regWithPhone";//手机注册接口


    /**
     * The Server controller prefix; every field down to getServerList_transfer appends to it, so
     * it must stay declared above them.
     */
    public static  final  String Server=ip+"Api&c=Server&a=";//服务类
    public static  final  String getServerList=Server+"getServerList";//用户请求服务列表接口
    public static  final  String getSelfServerInfo=Server+"getSelfServerInfo";//跑男获取自己服务详情接口
    public static  final  String getServerNoIdentityList=Server+"getServerNoIdentityList";//获取无个人信息跑男列表接口
    public static  final  String setServer=Server+"setServer";//跑男修改服务状态接口
    public static  final  String getUserLocation=Server+"getUserLocation";//跑男定位订单跟踪用接口
    public static  final  String updateLocation=Server+"updateLocation";//更新当前跑男位置接口
    public static  final  String getServerNumber=Server+"getServerNumber";//代购订单页面跑男数量
    public static  final  String getServerList_transfer=Server+"getServerList_transfer";//中转路线跑男接口


    /**
     * Several action names here (addOrder, cancelOrder, finishOrder, deleteOrder) recur under
     * MallOrder below; those copies use Mall-prefixed field names because one class cannot hold
     * two fields with the same name.
     */
    public static  final  String My=ip+"Api&c=My&a=";//托管类
    public static  final  String addOrder_buy=My+"addOrder_buy";//买东西接口
    public static  final  String payOrder=My+"payOrder";//去支付接口
    public static  final  String canPayOrder=My+"canPayOrder";//检验支付价格接口
    public static  final  String getOrderPrepayInfo=My+"getOrderPrepayInfo";//追评获取预支付信息接口
    public static  final  String addOrder_pro=My+"addOrder_pro";//提交物品接口
    public static  final  String addOrder_way=My+"addOrder_way";//中转路接口
    public static  final  String addOrder=My+"addOrder";//普通跑男、代购跑男下单
    public static  final  String lootOrder=My+"lootOrder";//抢单接口
    public static  final  String hurryOrder=My+"hurryOrder";//催单接口
    public static  final  String deleteOrder=My+"deleteOrder";//取消正在配送单接口
    public static  final  String askOrder=My+"askOrder";//申请取消接口
    public static  final  String giveupOrder=My+"giveupOrder";//申请取消接口
    public static  final  String addPriceOrder=My+"addPriceOrder";//追加接口
    public static  final  String finishOrder=My+"finishOrder";//到达目的地接口
    public static  final  String cancelOrder=My+"cancelOrder";//雇主无人抢单接口
    public static  final  String appraiseOrder=My+"appraiseOrder";//评价跑男接口
    public static  final  String transferOrder=My+"transferOrder";//中转路线提交接口
    public static  final  String getBindInfo=My+"getBindInfo";//作为中转地址时接口
    public static  final  String addRewardOrder=My+"addRewardOrder";//雇佣接口



    public static  final  String Order=ip+"Api&c=Order&a=";//订单类
    public static  final  String getOrderList=Order+"getOrderList";//跑男订单列表接口
    public static  final  String getReleaseList=Order+"getReleaseList";//获取发布单接口
    public static  final  String getReceiveList=Order+"getReceiveList";//获取我接单接口
    public static  final  String getOrderInfo=Order+"getOrderInfo";//订单详情接口
    public static  final  String getConsigneeList=Order+"getConsigneeList";//确定到达获取收货人信息接口
    public static  final  String getAppraiseListForUser=Order+"getAppraiseListForUser";//获取跑男评价接口


    public static  final  String AppInteract=ip+"Api&c=AppInteract&a=";//app互动类
    public static  final  String getInviteCode=AppInteract+"getInviteCode";//获取用户邀请码接口
    public static  final  String setInviteId=AppInteract+"setInviteId";//完成填写邀请接口
    public static  final  String getMsg=AppInteract+"getMsg";//获取用户推送消息接口
    public static  final  String sendMsg=AppInteract+"sendMsg";//接口推送消息接口
    public static  final  String getUserShare=AppInteract+"getUserShare";//获取用户推广UID接口




    public static  final  String Message=ip+"Api&c=Message&a=";//消息类
    public static  final  String getMessageInfo=Message+"getMessageInfo";//获取消息详情接口
    public static  final  String getMessage=Message+"getMessage";//获取消息接口
    public static  final  String readMessage=Message+"readMessage";//收件箱信息变为已读接口
    public static  final  String deleteMessage=Message+"deleteMessage";//删除消息接口


    public static  final  String Finance=ip+"Api&c=Finance&a=";//财务
    public static  final  String getUserBalance=Finance+"getUserBalance";//获取用户钱包余额接口
    public static  final  String fillWithAlipay=Finance+"fillWithAlipay";//支付宝充值接口
    public static  final  String fillWeiXin=Finance+"fillWeiXin";//微信充值接口
    public static  final  String drawWeiXin=Finance+"drawWeiXin";//微信提现接口
    public static  final  String applyDrawToAlipay=Finance+"applyDrawToAlipay";//跑男提现接口
    public static  final  String alipayAccountChecking=Finance+"alipayAccountChecking";//绑定支付接口
    public static  final  String getUserBillList=Finance+"getUserBillList";//用户账单查询接口
    public static  final  String getRechargePredefine=Finance+"getRechargePredefine";//用户充值列表接口
    public static  final  String getAccountList=Finance+"getAccountList";//获取跑男提现申请列表接口

    /**
     * ThirdOrder prefix; its six actions follow the same concatenation as above.
     */
    public static  final  String ThirdOrder=ip+"Api&c=ThirdOrder&a=";//淘宝类
    public static  final  String bindUserByPhone=ThirdOrder+"bindUserByPhone";//账号密码绑定接口
    public static  final  String bindUser=ThirdOrder+"bindUser";//淘云手机账号密码注册接口
    public static  final  String unbindUser=ThirdOrder+"unbindUser";//解除绑定接口
    public static  final  String sendVerifyCode=ThirdOrder+"sendVerifyCode";//发送验证码接口
    public static  final  String getBaiduCaptcha=ThirdOrder+"getBaiduCaptcha";//获取图形验证码接口
    public static  final  String getAndTakeOrder=ThirdOrder+"getAndTakeOrder";//获取并抢单接口


    public static  final  String Coupon=ip+"Api&c=Coupon&a=";//优惠券类
    public static  final  String getCouponList=Coupon+"getCouponList";//获取可用优惠券接口


    /**
     * Endpoints from controllers with only one or two actions are built inline from ip instead of
     * through a shared prefix field.
     */
    public static  final  String addComplaint=ip+"Api&c=Complaint&a=addComplaint";//发起申诉接口
    public static  final  String getComplaint=ip+"Api&c=Complaint&a=getComplaint";//获取申诉信息接口
    public static  final  String uploadPic=ip+"Api&c=Photo&a=uploadPic";//上传图片接口
    public static  final  String getPic=ip+"Api&c=Photo&a=getPic";//下载图片接口
    /**
     * Unlike its neighbours this one goes to the Mall module with controller Api, giving
     * "m=Mall&c=Api&a=UploadImgGiveUp".
     */
    public static  final  String UploadImgGiveUp=ip+"Mall&c=Api&a=UploadImgGiveUp";//跑男取消订单上传图片接口
    public static  final  String uploadVoice=ip+"Api&c=Photo&a=uploadVoice";//上传声音接口
    public static  final  String getVoice=ip+"Api&c=Photo&a=getVoice";//下载声音接口
    public static  final  String addMyFeedback=ip+"Api&c=Feedback&a=addMyFeedback";//发起反馈接口
    public static  final  String getMyFeedback=ip+"Api&c=Feedback&a=getMyFeedback";//获取反馈列表接口




    /**代购接口类*/
    public static  final  String MallUser=ip+"Mall&c=User&a=";
    /**
     * The query already carries a keys list, so any further parameters must be added with "&".
     * Writing Http.ip instead of ip reads the same static field and does not change initialization
     * order.
     */
    public static  final  String getUnionData=Http.ip+"Mall&c=System&a=getUnionData&keys=category,seller_type,seller_sort,seller_filter";//获取平台常用值
    public static  final  String addUserAddr=Http.MallUser+"addUserAddr";//插入用户收货地址
    public static  final  String getUserAddrs=Http.MallUser+"getUserAddrs";//获取当前用户收货地址
    public static  final  String deleteUserAddr=Http.MallUser+"deleteUserAddr";//删除用户收货地址
    public static  final  String updateUserAddr=Http.MallUser+"updateUserAddr";//修改用户收货地址
    /**
     * Each Mall prefix is declared above the fields that use it; if a prefix were moved below
     * them, those fields would concatenate a null reference and start with "null", e.g.
     * "nullgetSellers".
     */
    public static  final  String MallSeller=ip+"Mall&c=Seller&a=";
    public static  final  String getSellers=Http.MallSeller+"getSellers";//获取商家列表
    public static  final  String addFavorite=Http.MallSeller+"addFavorite";//添加商家收藏
    public static  final  String deleteFavorite=Http.MallSeller+"deleteFavorite";//取消商家收藏
    public static  final  String getReviews=Http.MallSeller+"getReviews";//获取商家评论
    public static  final  String search=Http.MallSeller+"search";//商家搜索
    public static  final  String getSellerInfo=Http.MallSeller+"getSellerInfo";//查看商家信息
    public static  final  String getFavorites=Http.MallSeller+"getFavorites";//获取商家收藏列表
    public static  final  String searchBuyGoods=Http.MallSeller+"searchBuyGoods";//代购商品搜索[B]
    public static  final  String getBuyGoods=Http.MallSeller+"getBuyGoods";//获取商品列表[B]
    public static  final  String getBuyGoodsByCategory=Http.MallSeller+"getBuyGoodsByCategory";//获取代购大类下面有多少种商品[B]
    public static  final  String getSellersByCategory=Http.MallSeller+"getSellersByCategory";//代购获取商家列表[B]
    public static  final  String getSellerGoods=Http.MallSeller+"getSellerGoods";//获取商家商品列表[B]
    /**
     * Sends the getUnionData action to the Seller controller rather than System, with the keys
     * value fixed to seller_menu.
     */
    public static  final  String shopMenu=Http.MallSeller+"getUnionData&keys=seller_menu";
    /**
     * MallOrder prefix; the order fields below are built from it, and the last three use the bare
     * name MallOrder, which is the same field as Http.MallOrder.
     */
    public static  final  String MallOrder=ip+"Mall&c=Order&a=";
    public static  final  String addQuasiOrder=Http.MallOrder+"addQuasiOrder";//添加用户下单暂存信息，一个商家一次下单
    public static  final  String updateOrderAddr=Http.MallOrder+"updateOrderAddr";//修改代购商家收货地址
    public static  final  String malladdOrder=Http.MallOrder+"addOrder";//代购普通下单
    public static  final  String getPrePayInfo=Http.MallOrder+"getPrePayInfo";//获取代购支付前信息
    public static  final  String finishPayOrder=Http.MallOrder+"finishPayOrder";//代购支付完成
    public static  final  String getOrders=Http.MallOrder+"getOrders";//代购订单查看列表
    public static  final  String MallcancelOrder=Http.MallOrder+"cancelOrder";//代购取消订单

    public static  final  String MallfinishOrder=Http.MallOrder+"finishOrder";//代购确认收货
    public static  final  String MalldeleteOrder=Http.MallOrder+"deleteOrder";//代购删除订单
    public static  final  String MallgetOrderInfo=Http.MallOrder+"getOrderInfo";//查看订单详情
    public static  final  String reviewsOrder=Http.MallOrder+"reviewsOrder";//代购评论
    public static  final  String applyCancelOrder= MallOrder +"applyCancelOrder";//申请取消订单
    public static  final  String updateOrderRedPacket= MallOrder +"updateOrderRedPacket";//修改使用红包
    public static  final  String updateOrderCoupon= MallOrder +"updateOrderCoupon";//修改使用优惠券
    /**
     * MallCoupon prefix for the coupon-sharing actions that follow.
     */
    public static  final  String MallCoupon=ip+"Mall&c=Coupon&a=";


    public static  final  String getShareUserList= MallCoupon +"getShareUserList";//获取商家优惠分享列表
    public static  final  String shareCoupon= MallCoupon +"shareCoupon";//商家优惠券分享
    public static  final  String userWhetherGetCouponInShop= MallCoupon +"userWhetherGetCouponInShop";//是否使用分享码可以领取优惠券,分享码为空为用户领取
    public static  final  String getSellerCoupon= MallCoupon +"getSellerCoupon";//商家优惠券列表
    public static  final  String getUserCouponList= MallCoupon +"getUserCouponList";//用户所有优惠券



    /**
     * Opens the dialer with the number filled in; the user still has to press call. The activity
     * provides both the package manager used to find a dialer and the context that starts it.
     */
    public static void callphone(Activity mActivity, String phone){
        // TextUtils.isEmpty is true for both null and "", so either case shows the toast; a string
        // of only spaces passes this check and is dialed as given.
        if (!TextUtils.isEmpty(phone)) {
            String url = "tel:" + phone;
            Intent intent = new Intent();
            // ACTION_DIAL only shows the number in the dialer and places no call itself, so it
            // needs no call permission.
            intent.setAction(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(url));
            // resolveActivity returns null when no installed app handles the dial intent, as on a
            // device without a phone app; then the method returns silently, with no toast.
            if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                mActivity.startActivity(intent);
            }
        } else {
            ToastUtil.show(mActivity, "电话号码为空");
        }
    }



}
