/*
 * Collects the integer codes used by the network layer. BUSICODE values identify server business
 * operations, and MSG values are separate message identifiers. Many MSG values are the matching
 * BUSICODE digits followed by two more. For example, BUSICODE_BUYLIST 10240106 becomes MSG_BUYLIST
 * 1024010600. Exceptions include MSG_LOGIN, MSG_QUERY and MSG_BUY_NATIVE, which do not follow
 * their BUSICODE counterparts.
 */
package com.selsalio.chartsprite.net;

public class NetConstants {

    /**
     * 系统类型
     */
    public static final String SYS_TYPE_SCTV = "JLTV";



    /**
     * 检查帐号是否有权限（是否为体验会员）
     */
    public static final int BUSICODE_PERMISSION = 10240102;

    /**
     * 登录
     */
    public static final int BUSICODE_LOGIN = 10240109;

    /**
     * 发送验证码
     */
    public static final int BUSICODE_CHECKCODE = 10240104;

    /**
     * 绑定手机
     */
    public static final int BUSICODE_BINDINGMOBILE = 10240105;

    /**
     * 查询历史购买记录
     */
    public static final int BUSICODE_BUYLIST = 10240106;

    /**
     * 刷新资讯首页 控制
     */
    public static final int BUSICODE_JCGX = 10240110;
    /**
     * 广告图载入获取
     */
    public static final int BUSICODE_BANNER = 10240111;
    /**
     * 购买
     */
    public static final int BUSICODE_BUY = 10240107;
    /**
     * 用于返回信息提示
     */
    public static final int BUSICODE_ToastText = 10140204;
    /**
     * 用于资讯文章列表刷新
     */
    public static final int BUSICODE_ZIXUNList = 10020807;
    /**
     * 获取开奖号码
     */
    public static final int BUSICODE_QUERY = 10240108;
    /**
     * 是否是新用户
     * 1、isFirst标识  true：未第一次登录，false：已经非第一次登录   不需要显示splash
     * 2、activityList报名时间是否有合适的活动列表
     */
    public static final int BUSICODE_ISFIRST = 10240114;
    /**
     * 影响广告图以及启动图，切换省份的彩种信息
     */
    public static final int BUSICODE_GET_Province = 10240113;
    /**
     * MSG_lOTTERYLIST is this value followed by 00.
     */
    public static final int BUSICODE_lOTTERYLIST = 10240201;

    /**
     * 思路详情       大图型       公告      叶子页的图片类型
     */
    public static final int BUSICODE_LOCURL = 10020804;

    /**
     * 启动图片数据
     */
    public static final int BUSICODE_QIDONGTU = 10020801;

    /**
     * BUSICODE_BUYLIST followed by 00.
     */
    public static final int MSG_BUYLIST = 1024010600;

    /**
     * MSG_PERMISSION_LOGIN plus 70, the last of four permission message values.
     */
    public static final int MSG_PERMISSION_CHART = 1024010270;

    //广告图片数据
    public static final int MSG_GET_BANNER = 1024011100;

    //获取彩种列表及省份彩种
    public static final int MSG_GET_Province = 1024011300;
    /**
     * BUSICODE_lOTTERYLIST followed by 00.
     */
    public static final int MSG_lOTTERYLIST = 1024020100;
    //普通购买
    public static final int MSG_BUY_NATIVE = 1021020150;

    //用于资讯文章列表刷新
    public static final int MSG_GET_ZIXUNList = 1002080700;

    /**
     * BUSICODE_JCGX followed by 00.
     */
    public static final int MSG_MAIN_JCGX = 1024011000;

    /**
     * 历史记录
     */
    public static final int MSG_QUERY = 1021020350;
    /**
     * 获取开奖号码
     */
    public static final int MSG_QUERY_DELAY = 1021020360;


    //登陆/校验密码
    public static final int MSG_LOGIN = 1024010100;
    //发送验证码
    public static final int MSG_CHECKCODE = 1024010400;
    /**
     * MSG_CHECKCODE plus 50. MSG_QUERY and MSG_QUERY_DELAY differ in the same way, by 10.
     */
    public static final int MSG_CHECKCODE_DELAY = 1024010450;
    //绑定手机
    public static final int MSG_BINDINGMOBILE = 1024010500;
    //用于返回信息提示
    public static final int MSG_ClientToastText = 1014020400;
    //首页刷新，获取是否为第一次登录开启的默认未第一次登录
    public static final int MSG_ISFIRST = 1024011400;
    // 检查帐号是否有权限（是否为体验会员）
    public static final int MSG_PERMISSION_LOGIN = 1024010200;
    /**
     * MSG_PERMISSION_LOGIN plus 50. Together with AFTERBUY (+60) and CHART (+70), these four
     * values share the permission prefix and differ only in their last two digits.
     */
    public static final int MSG_PERMISSION_MAIN = 1024010250;
    public static final int MSG_PERMISSION_AFTERBUY = 1024010260;
    /**
     * BUSICODE_LOCURL followed by 00.
     */
    public static final int MSG_LOCURL = 1002080400;
    /**
     * BUSICODE_QIDONGTU followed by 00.
     */
    public static final int MSG_LINSHIQIDONGYE = 1002080100;
}
