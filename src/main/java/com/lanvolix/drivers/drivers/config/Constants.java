/*
 * Collects the app's fixed values: server endpoint URLs formed by appending a path to MAIN_URL,
 * key names for stored and returned data, integer message codes for success and failure results,
 * and an enum of numeric error codes. Every field is a compile-time constant, so changing MAIN_URL
 * alone redirects each endpoint built from it.
 */
package com.lanvolix.drivers.drivers.config;

public class Constants
{
    /**
     * Ends with a slash, so each path appended below must not start with one; SHOP_URL, for
     * example, resolves to MAIN_URL followed by shop/.
     */
    public static final String MAIN_URL = "https://api.service.example/";
    public static final String SHOP_URL = MAIN_URL + "shop/";
    public static final String LOGIN_URL = MAIN_URL + "user/login";
    public static final String LOGIN_THIRD = MAIN_URL + "user/rd3login";
    public static final String REGISTER_URL = MAIN_URL + "user/register";
    public static final String IS_ACCOUNT = MAIN_URL + "index/isaccount";
    public static final String MAIN_HOME_URL = MAIN_URL + "index/alist2";
    public static final String TYPE_URL = MAIN_URL + "index/getclass";
    public static final String DETAIL_URL = MAIN_URL + "index/details2";
    public static final String RECOMMEND_URL = MAIN_URL + "index/recommend";
    public static final String SEARCH_URL = MAIN_URL + "index/search";
    public static final String ROAD_TYPE = MAIN_URL + "index/gettrafficclass";
    public static final String UPLOAD_ACC = MAIN_URL + "traffi/add";
    public static final String DISCOVERY = MAIN_URL + "index/findout";
    public static final String NEWS_RECOOMEND = MAIN_URL + "index/index2";
    public static final String UPLOAD_IMAGE = MAIN_URL + "traffi/upload";
    /**
     * Unlike the neighbouring fields this is a plain key name, not a URL.
     */
    public static final String VERSION = "app_version";
    public static final String NEW_VERSION = MAIN_URL + "index/newversion";
    // 发送验证码
    public static final String GET_CODE = MAIN_URL + "user/sendSMS";
    // 获取个人信息
    public static final String GET_UER_INFO = MAIN_URL + "user/getuserinfo";
    // 提现
    public static final String GET_MONEY = MAIN_URL + "user/takefor";
    // 修改手机号
    public static final String PHONE_CHANGE = MAIN_URL + "user/bindphone";
    public static final String WALLET_ACCOUNT = MAIN_URL + "user/getaccount";
    // 银行卡
    public static final String BANK_ACCOUNT = MAIN_URL + "user/bankcard";
    // 提现记录
    public static final String TAKE_HISTORY = MAIN_URL + "user/takelog";
    // 余额记录
    public static final String MONEY_HISTORY = MAIN_URL + "user/accountlog";
    // 积分兑换
    public static final String JIFEN_EXCHANGE = MAIN_URL + "order/ex_score_pay";
    // 积分记录
    public static final String JIFEN_HISTORY = MAIN_URL + "user/scorelog";
    // 支付宝
    public static final String ALI_PAY = MAIN_URL + "order/alipay";
    // 微信支付
    public static final String WEIXIN_PAY = MAIN_URL + "order/wxpay";
    // 费率
    public static final String RATE_CONFIG = MAIN_URL + "index/rateconfig";
    // 关于我们
    public static final String ABOUT = MAIN_URL + "index/about";
    // 开屏广告
    public static final String OPEN_SCREEN = MAIN_URL + "index/initadimage";
    /**
     * These three are key names, not endpoints, and carry no MAIN_URL prefix.
     */
    public static final String ERROR_CODE = "error_code";
    public static final String ERROR_MESSAGE = "error_msg";
    public static final String OUTPUT = "output";


    /**
     * Success codes step up by one from TYPE_SUC to SEARCH_SUC, and failure codes step up by one
     * from TYPE_FAIL to SEARCH_FAIL; every success value is smaller than every failure value, so
     * none of these ten codes collide and all can serve as case labels in one switch.
     */
    public static final int TYPE_SUC = 10574567 - 88806;
    public static final int TYPE_FAIL = 1203196 + 10331141;
    public static final int MAIN_SUC = 10574567 - 88805;
    public static final int MAIN_FAIL = 1203196 + 10331142;
    public static final int DETAIL_SUC = 10574567 - 88804;
    public static final int DETAIL_FAIL = 1203196 + 10331143;
    public static final int RECOMMEND_SUC = 10574567 - 88803;
    public static final int RECOMMEND_FAIL = 1203196 + 10331144;
    public static final int SEARCH_SUC = 10574567 - 88802;
    public static final int SEARCH_FAIL = 1203196 + 10331145;

    // 返回数据使用
    public enum ErrorCodes
    {
        SUCCESS(0),                      // 成功 处理完成
        FAILED(1),                       // 成功 失败 处理完成
        CANCELLED(2),                    // 会话已取消
        PARAMETER_EMPTY(3),             // 参数没有提供
        PARAMETER_ERROR(4),             // 参数格式错误
        PASSWORD_FORMAT_ERROR(5),       // 密码格式错误
        MOBILE_FORMAT_ERROR(6),
        TOO_FREQUENTLY(7),
        NOT_LOGIN(8),
        SESSION_VERIFY_FAILED(4111),
        NET_DISCONNECT(20001),          // 网络断开
        NET_DATA_ERROR(20002),          // 网络返回参数错误
        NET_FAULT(20003),               // 网络访问错误
        NET_VERIFY_FAILED(20004);       // 网络访问校验失败

        /**
         * Each constant keeps its own number here, which differs from its ordinal after NOT_LOGIN;
         * SESSION_VERIFY_FAILED has ordinal 9 but value 4111, so ordinal() cannot stand in for
         * this field.
         */
        private int error;

        ErrorCodes(int error)
        {
            this.error = error;
        }
    }

}
