/*
 * Shared constants for the betting and payment flow. They cover string keys for bet, group-buy,
 * follow, coupon and order parameters, plus source codes, coupon and bet type codes and HTML page
 * file names. Every field is a compile-time constant, so a class built against an old value keeps
 * it inlined until it is recompiled.
 */
package com.netease.caipiao.publicservice.payservice;

public class PayConstants {

    //Data表
    public static final String DATA_PRIMARY_PRICE = "primaryPrice";
    /**
     * Whatever map or payload uses these sees the string value, not the constant name. Renaming a
     * constant is harmless, but changing its value changes the key.
     */
    public static final String DATA_PRIMARY_TIMES = "primaryTimes";
    public static final String DATA_ALGORITHM = "algorithm";

    public static final String PARAMS_PAY_BEAN = "payParamsBean";

    //投注参数声明
    public static final String PARAM_GAMEEXTRA = "gameExtra";
    public static final String PARAM_SOURCE = "source";
    public static final String PARAM_ACTIVITYID = "activityId"; //活动Id
    public static final String PARAM_GAME_EN = "gameEn";
    /**
     * Its value, pdStakeNumber, is a separate key from the plain stakeNumber below.
     */
    public static final String PARAM_PD_STAKENO = "pdStakeNumber";
    public static final String PARAM_PROPORTION = "proportion";
    public static final String PARAM_STAKENO = "stakeNumber";
    public static final String PARAM_PERIOD = "period"; //期号
    public static final String PARAM_AMOUNT = "amount";
    public static final String PARAM_BETNUMBER = "betNumber";
    public static final String PARAM_BETTIMES = "betTimes";
    public static final String PARAM_FOLLOWTIMES = "followTimes";
    public static final String PARAM_FOLLOWMODE = "followMode";
    public static final String PARAM_CASE_TITLE = "caseTitle"; //方案的标题
    public static final String PARAM_CASE_DESC = "caseDesc"; //方案的描述
    /**
     * The constant name and value differ: the key actually used is postId.
     */
    public static final String PARAM_SHARE_POST_ID = "postId";
    public static final String PARAM_PAY_TYPE = "payType"; //支付类型
    /**
     * The key is isWebPay, not webPay.
     */
    public static final String PARAM_WEB_PAY = "isWebPay";
    public static final String PARAM_PARTICIPANTID = "participantId";
    public static final String PARAM_COUPONLEVEL = "couponLevel";
    /**
     * Three distinct order keys exist: lotteryOrderId here, shareOrderId below and orderId in the
     * cloud-purchase group. They are not interchangeable.
     */
    public static final String PARAM_LOTTERY_ORDER_ID = "lotteryOrderId";
    public static final String PARAM_IS_LUCKY = "isLucky";
    public static final String PARAM_SHARE_ORDER_ID = "shareOrderId"; // 晒单订单id
    /**
     * The primary-prefixed keys are separate entries beside amount, gameExtra, stakeNumber and
     * betTimes, so both sets can appear in one map.
     */
    public static final String PARAM_PRIMARY_SCHEME_AMOUNT = "primarySchemeAmount";//原始方案总金额
    public static final String PARAM_PRIMARY_GAME_EXTRA = "primaryGameExtra"; //原始方案的gameExtra
    public static final String PARAM_PRIMARY_STAKENO = "primaryStakeNumber";
    public static final String PARAM_PRIMARY_IS_SUPPORT_PASS_WAY = "primaryIsSupportPassWay";
    public static final String PARAM_PRIMARY_BET_TIMES = "primaryBetTimes";
    public static final String PARAM_OPTIMIZE_TYPE = "optimizeType";
    public static final String PARAM_EXTRA_BET_TYPE= "extraBetType";
    public static final String PARAM_FOLLOW_DATA = "followData";

    //合买参数声明
    public static final String PARAM_TOTAL_AMOUNT = "totalAmount";
    public static final String PARAM_VALUE_AMOUNT = "valueAmount"; //每份价格
    public static final String PARAM_TOTAL_PIECES = "totalPieces"; //总份数
    /**
     * Both piece-count values carry an extra Buy: createrBuyPieces and participantBuyPieces.
     */
    public static final String PARAM_CREATER_PIECES = "createrBuyPieces"; //认购份数
    public static final String PARAM_BUYPIECES = "participantBuyPieces";
    public static final String PARAM_SECRET_LEVEL = "secretLevel"; //保密等级
    public static final String PARAM_GUARANTEE = "guarantee";
    public static final String PARAM_STOP_AWARD_AMOUNT = "stopAwardAmount"; //停止奖金金额

    //追号参数声明
    public static final String PARAM_FOLLOW_TYPE = "followType"; //追号类型
    public static final String PARAM_FOLLOWID = "followId";

    //晒单购券
    public static final String PARAM_CREDIT = "credit";      //代金卷id
    public static final String PARAM_CREDIT_AMOUNT = "creditAmount";   //代金卷面值
    public static final String PARAM_SALE_COUPON_AMOUNT = "saleCouponAmount";   //卖券金额

    //云购参数声明
    public static final String PARAM_ORDERID = "orderId"; //订单号
    public static final String PARAM_COUPON_AMOUNT = "couponAmount"; //红包金额

    /* 购彩界面 intent 跳转参数 */
    public static final String SOURCE_HALL = "1";       // 大厅
    /**
     * Source codes are numeric strings, so compare them with equals. Sorted as text,
     * SOURCE_GUESS_YOU_LIKE ("10") comes before SOURCE_ARENA_RECOMMEND ("2").
     */
    public static final String SOURCE_ARENA_RECOMMEND = "2";    // 竞技场推荐
    public static final String SOURCE_LUCKY_BIRTHDAY = "3";    // 幸运生日
    public static final String SOURCE_LUCKY_NUMBER = "4";        // 幸运号码
    public static final String SOURCE_LUCKY_TOKEN = "5";   // 幸运代币
    public static final String SOURCE_LUCKY_ROLLER = "6";         // 幸运摇奖
    public static final String SOURCE_PLAY_GROUND = "7";
    public static final String SOURCE_USER_AIDE = "8";     // 购彩助手
    public static final String SOURCE_ORDER = "9";
    public static final String SOURCE_GUESS_YOU_LIKE = "10";		//猜你喜欢
    public static final String SOURCE_SHARE_ORDER = "11"; //用于从晒单进入购彩



    /**
     * Coupon type codes 1 to 3 coincide with TYPE_NORMAL_BET, TYPE_FOLLOW_BET and TYPE_GROUP_BUY,
     * and all are plain ints. Passing a value from one family where the other is expected compiles
     * and goes unnoticed.
     */
    public static final int COUPON_TYPE_NORMAL = 1; //普通彩
    public static final int COUPON_TYPE_FOLLOW = 2; //追号彩
    public static final int COUPON_TYPE_GROUP_BUY = 3; //合买彩

    public static final int TYPE_NORMAL_BET = 1;        //(下注)普通投注
    public static final int TYPE_FOLLOW_BET = 2;        //(下注)追号投注
    public static final int TYPE_GROUP_BUY = 3;         //(下注)合买
    /**
     * The only bet type with no matching coupon type; a switch over the COUPON_TYPE_ values has no
     * case for 4.
     */
    public static final int TYPE_CREATE_GROUP = 4;      //(发起合买)合买投注


    /**
     * Despite its name, this holds an HTML file name like the page constants below, not an Intent
     * action.
     */
    public static final String COUPON_BUY_INTENT = "activity_saleCouponNew.html";
    public static final String BET_SHARE_ORDER = "shareOrder_bet.html";
    public static final String BET_SHARE_FOLLOW_ORDER = "shareOrder_follow.html";


    /**
     * Page names are bare file names with no directory or host. The four new-bet pages share the
     * betFromPCNew prefix.
     */
    public static final String BET_NEW_NORMAL_PAGE = "betFromPCNew.html";
    public static final String BET_NEW_FOLLOW_PAGE = "betFromPCNew_follow.html";
    public static final String BET_NEW_INITGROUP_PAGE = "betFromPCNew_initiateGroup.html";
    public static final String BET_NEW_PARTIGROUP_PAGE = "betFromPCNew_partiGroup.html";

    /**
     * This one uses a CONTINUE_PAY_ prefix while the other three use CONTINUE_BET_, but all four
     * values follow the betFromPCNew_continuePay pattern.
     */
    public static final String CONTINUE_PAY_CREATER_GROUP = "betFromPCNew_continuePayIniGroup.html";
    public static final String CONTINUE_BET_NORMAL = "betFromPCNew_continuePay.html";
    public static final String CONTINUE_BET_FOLLOW = "betFromPCNew_continuePayFollow.html";
    public static final String CONTINUE_BET_GROUP = "betFromPCNew_continuePayGroup.html";

}
