/*
 * Payment channel codes and the lookup tables built on them. CHANNELS maps codes to implementation
 * class names that PayManager instantiates reflectively, and CHANNEL_NAMES maps public names to
 * codes. The file also maps wallet codes to a UnionPay "seType" value, which PayManager.pay adds
 * to the parameters, and to wallet app package names. It defines the error codes passed to result
 * handlers and a factory for PayChannel descriptors.
 */
package com.galbeto.pay;

import com.facebook.react.common.MapBuilder;
import com.galbeto.pay.model.PayChannel;

import java.util.Map;

public class Constants {

    /**
     * Codes are strings and serve as the keys of the maps below.
     */
    public static final String CHANNEL_ALIPAY = "1"; // 支付宝
    public static final String CHANNEL_WECHAT_PAY = "2"; //微信
    public static final String CHANNEL_UNION_pay = "3"; // 银联
    public static final String CHANNEL_STRIPE_PAY = "50"; // https://github.com/stripe/stripe-android
    public static final String CHANNEL_CCAVENUE_PAY = "30"; // ccavenue
    public static final String CHANNEL_HUAWEI_PAY = "4";  //华为
    public static final String CHANNEL_XIAOMI_PAY = "7"; // 小米
    public static final String CHANNEL_SAMSUNG_PAY = "6"; // 三星
    public static final String CHANNEL_MEIZU_PAY = "8"; // 魅族
    public static final String CHANNEL_LEPAY = "9"; // 乐视
    public static final String CHANNEL_OPPO_PAY = "10"; // oppo
    public static final String CHANNEL_VIVO_PAY = "11"; // vivo
    public static final String CHANNEL_SMARTISAN_PAY = "12"; // 锤子
    public static final String CHANNEL_UNIFY_PAY = "60"; // 深圳合一信息技术
    public static final String CHANNEL_PAYPAL = "70"; // 贝宝

    // 合一信息 付款模式
    public static final String UNIFY_CHANNEL_ALI_PAY = "601"; //合一信息支付宝
    /**
     * Each sub-mode code starts with its parent channel's code (601–603 under 60, 501–502 under
     * 50).
     */
    public static final String UNIFY_CHANNEL_WECHAT_PAY = "602";//合一信息wechat支付
    public static final String UNIFY_CHANNEL_UNION_PAY = "603";//合一信息银联支付

    // striple 付款模式
    public static final String STRIPE_CHANNEL_ALIPAY = "501";
    public static final String STRIPE_CHANNEL_WECHAT_PAY = "502";

   /**
    * Code to fully qualified class name. PayManager creates one instance per entry through the
    * no-arg constructor, so the eight wallet codes each get their own UnionPay instance.
    * CHANNEL_PAYPAL has no entry, and a class that fails to load is simply absent from
    * PayManager's map.
    */
   static Map<Object,Object> CHANNELS = MapBuilder.builder().put(CHANNEL_ALIPAY,"com.galbeto.pay.alipay.channel.AliIPayChannel") // 支付宝
           .put(CHANNEL_WECHAT_PAY,"com.galbeto.pay.weixinpay.WechatIPay") // 微信
           .put(CHANNEL_UNION_pay,"com.galbeto.pay.uppayasset.UnionPay") // 银联
           .put(CHANNEL_STRIPE_PAY,"com.galbeto.pay.stripe.channel.StripePay") // stripe 支付
           .put(CHANNEL_CCAVENUE_PAY,"com.galbeto.pay.ccavenue.channel.CCAvenuePayChanel") // 印度 支付
           .put(CHANNEL_HUAWEI_PAY,"com.galbeto.pay.uppayasset.UnionPay")  // 华为
           .put(CHANNEL_XIAOMI_PAY,"com.galbeto.pay.uppayasset.UnionPay") // 小米
           .put(CHANNEL_SAMSUNG_PAY,"com.galbeto.pay.uppayasset.UnionPay") // 三星
           .put(CHANNEL_MEIZU_PAY,"com.galbeto.pay.uppayasset.UnionPay") // 魅族
           .put(CHANNEL_LEPAY,"com.galbeto.pay.uppayasset.UnionPay") // 乐视
           .put(CHANNEL_OPPO_PAY,"com.galbeto.pay.uppayasset.UnionPay") // oppo
           .put(CHANNEL_VIVO_PAY,"com.galbeto.pay.uppayasset.UnionPay") // vivo
           .put(CHANNEL_SMARTISAN_PAY,"com.galbeto.pay.uppayasset.UnionPay") //锤子
           .put(CHANNEL_UNIFY_PAY,"com.galbeto.pay.unify.UnifyPay") // 深圳合一信息技术
           .build();

    /**
     * Name to code. PayManager.initSDK and envCheck iterate over it to reach every channel. The
     * key "samaung" is spelled as shown, so callers must use that exact string.
     */
    static Map<Object,Object> CHANNEL_NAMES = MapBuilder.builder()
            .put("alipay",CHANNEL_ALIPAY) // 支付宝
            .put("wechat",CHANNEL_WECHAT_PAY) // 微信
            .put("union",CHANNEL_UNION_pay) // 银联
            .put("stripe",CHANNEL_STRIPE_PAY) // stripe支付
            .put("ccavenue", CHANNEL_CCAVENUE_PAY) // 印度支付宝 ccavenue pay
            .put("huawei",CHANNEL_HUAWEI_PAY) //华为
            .put("xiaomi",CHANNEL_XIAOMI_PAY) // 小米
            .put("samaung",CHANNEL_SAMSUNG_PAY) // 三星
            .put("meizu",CHANNEL_MEIZU_PAY) // 魅族
            .put("le",CHANNEL_LEPAY) // 乐视
            .put("oppo",CHANNEL_OPPO_PAY) // oppo
            .put("vivo",CHANNEL_VIVO_PAY) // vivo
            .put("smartisan",CHANNEL_SMARTISAN_PAY) // 锤子
            .put("unify",CHANNEL_UNIFY_PAY) // 深圳合一信息技术
            .build();

    // 00 - 支付服务         01 - 余额查询          02 - 重申问
    //03 - 重打印           04 - 查询历史交易         05 - esim激活

    //c0 - token生成        c1 - token删除          c2 - 密码类操作 修改，设置，重置等

    //12 - 切换设备         20 - 设备开通            21 - 设备注销

    //23 - 四项认证卡信息录入   25 - 重置            27 - 充值

    //29 - 授权激活          30 - 圈存                33 - 生成绑定二维码
    public  static Map<Object,Object> CHANNELS_UNION_PAY_TYPE = MapBuilder.builder()
        .put(CHANNEL_HUAWEI_PAY,"04")
        .put(CHANNEL_XIAOMI_PAY,"25")
        .put(CHANNEL_SAMSUNG_PAY,"02")
        .put(CHANNEL_MEIZU_PAY,"27")
        .put(CHANNEL_LEPAY,"30")
        .put(CHANNEL_OPPO_PAY,"29")
        .put(CHANNEL_VIVO_PAY,"33")
        .put(CHANNEL_SMARTISAN_PAY,"32")
        .build();

    /**
     * Fields of an interface are implicitly public static final. The strings are passed as the
     * code argument of handler onError calls, and "0" marks success.
     */
    public interface PayErrorCode {
        public String PayUnknownError = "10000"; // 未知错误
        public  String PayChannelNotInstall = "10001"; // 该类型直接未安装
        public String PayChannelNotSupport = "10002";   // 该支付类型不支持
        public   String PayChannelNotInit = "10003";  // 该支持未初始化
        public   String PayUserCancel = "10004";  //   用户取消
        public   String PayFailed = "10005";    // 支付失败 服务器返回
        public   String PayChannelNotFound = "10006";   // 该支付channel 找不到
        public   String PayArgumentError = "10007";  // 支付参数异常
        public   String PayOAuthError = "10008"; // 三方登陆错误
        public  String PaySuccess = "0";
    }

    /**
     * Builds a new PayChannel on each call for the fourteen codes listed. Any other code returns
     * null, including CHANNEL_PAYPAL and the sub-mode codes such as "601".
     */
    public static PayChannel getChannelByCode(String code) {
        if (CHANNEL_HUAWEI_PAY.equals(code)) {
            return new PayChannel(CHANNEL_HUAWEI_PAY,"Huawei pay",true,true);
        }
        if (CHANNEL_XIAOMI_PAY.equals(code)) {
            return  new PayChannel(CHANNEL_XIAOMI_PAY,"Mi pay",true,true);
        }
        if (CHANNEL_SAMSUNG_PAY.equals(code)) {
            return new PayChannel(CHANNEL_SAMSUNG_PAY,"Samsung pay",true,true);
        }
        if (CHANNEL_MEIZU_PAY.equals(code)) {
            return new PayChannel(CHANNEL_MEIZU_PAY,"Meizu pay",true,true);
        }
        if (CHANNEL_LEPAY.equals(code)) {
            return new PayChannel(CHANNEL_LEPAY,"Le pay",true,true);
        }
        if (CHANNEL_OPPO_PAY.equals(code)) {
            return new  PayChannel(CHANNEL_OPPO_PAY,"Oppo pay",true,true);
        }
        if (CHANNEL_VIVO_PAY.equals(code)) {
            return new  PayChannel(CHANNEL_VIVO_PAY,"Vivo pay",true,true);
        }
        if (CHANNEL_SMARTISAN_PAY.equals(code)) {
            return  new PayChannel(CHANNEL_SMARTISAN_PAY,"Smartisan pay",true,true);
        }
        if (CHANNEL_CCAVENUE_PAY.equals(code)) {
            return new PayChannel(CHANNEL_CCAVENUE_PAY,"CCAvenue pay",true,true);
        }
        if (CHANNEL_STRIPE_PAY.equals(code)) {
            return  new PayChannel(CHANNEL_STRIPE_PAY,"Scripe pay",true,true);
        }
        if (CHANNEL_UNIFY_PAY.equals(code)) {
            return new PayChannel(CHANNEL_UNIFY_PAY,"Unify pay",true,true);
        }
        if (CHANNEL_ALIPAY.equals(code)) {
            return new PayChannel(CHANNEL_ALIPAY,"ali pay",true,true);
        }
        if (CHANNEL_WECHAT_PAY.equals(code)) {
            return new PayChannel(CHANNEL_WECHAT_PAY,"wechat pay",true,true);
        }
        if (CHANNEL_UNION_pay.equals(code)) {
            return new PayChannel(CHANNEL_UNION_pay,"union pay",true,true);
        }
        return  null;
    }

    /**
     * Wallet app package names for five wallet codes. The le, vivo and smartisan codes have no
     * entry, so get returns null for them.
     */
    public static Map<Object,Object> CHANNELS_PAYWELLAT_PACKAGE = MapBuilder.builder()
            .put(CHANNEL_HUAWEI_PAY,"com.huawei.wallet")
            .put(CHANNEL_XIAOMI_PAY,"com.mipay.wallet")
            .put(CHANNEL_SAMSUNG_PAY,"com.samsung.android.spay")
            .put(CHANNEL_MEIZU_PAY,"com.meizu.flyme.wallet")
            .put(CHANNEL_OPPO_PAY,"com.coloros.wallet")
            .build();
}
