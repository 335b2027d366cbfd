/*
 * Central table of server addresses that the screens pass to MQuery requests. Most endpoints
 * append a ctrl name to ROOT, a few are built on ImageROOT or DIS, and the rest are written out as
 * full literals that do not depend on any base.
 */
package com.synorio.www.network;

public class Urls {
    /**
     * The ctrl value is left at the end, so appending a name completes the query; for example,
     * hot_search becomes this text followed by "getkeyword".
     */
    public static final String ROOT = "https://www.shop-api.example/?act=api&ctrl=";
    /**
     * Ends with a slash, so the DIS-based entries below add "?act=..." straight after it.
     */
    public static final String DIS = "https://www.shop-api.example/";
    /**
     * Not final, unlike the other bases, so it can be reassigned. The constants built from it
     * below, such as webfanli, shake_url and share_url, copy its value once when the class
     * initialises and do not follow later changes. Code that concatenates ImageROOT at the point
     * of use, as the fragment's help link does, picks up whatever value it holds at that moment.
     */
    public static String ImageROOT = "https://www.shop-api.example/?mod=wap&act=";

    public static final String GOODSDETAIL = "https://www.shop-api.example/?mod=appapi&act=yhq_goods&ctrl=goodsdetail";
    public static final String GOODSLIST = "https://www.shop-api.example/?mod=appapi&act=yhq_goods&ctrl=yhq_goodslist";

    public static final String register = ROOT + "register";
    public static final String login = ROOT + "login";
    public static final String area = ROOT + "getDistrict";
    public static final String reset_pass = ROOT + "forgetPwd";
    public static final String home_grid = ROOT + "getIcon";
    public static final String top3 = ROOT + "getExtendtopthree";
    public static final String invited_count = ROOT + "InvitationAward";
    public static final String my_invite = ROOT + "getFirendOrder";
    public static final String app_url = ROOT + "is_app";
    public static final String hot_search = ROOT + "getkeyword";
    public static final String invite = ROOT + "getpic";
    public static final String taobao_return = ROOT + "gettaobaoUrl";
    public static final String bind_order = ROOT + "bindfourOrder";
    /**
     * Uses act=atbapi rather than act=api, so it is written in full instead of being built from
     * ROOT.
     */
    public static final String search_goods = "https://www.shop-api.example/?act=atbapi&ctrl=getgoods";

    public static final String info = ROOT + "getUserInfo";
    public static final String integration = ROOT + "getIntegral";
    public static final String my_favorite = ROOT + "getmylike";
    public static final String mall = ROOT + "getmallalliance";
    public static final String mallclassify = ROOT + "getmallalliancecates";
    public static final String delete_like = ROOT + "deletemylike";
    public static final String his_baby = ROOT + "getfootmark";
    public static final String message = ROOT + "getMsg";
    public static final String message_detail = ROOT + "getMsgDetail";
    public static final String check_code = ROOT + "checkcode";
    public static final String get_order = ROOT + "getOrder";
    /**
     * Uses mod=base, so it cannot be built from ROOT either.
     */
    public static final String web_view_url = "https://www.shop-api.example/?mod=base&act=ordermessage&ctrl=getOrderMsg";
    public static final String feedback = ROOT + "setideasBox";
    public static final String brand = ROOT + "getDp";
    public static final String classify = ROOT + "getCates";
    public static final String second_classify = ROOT + "getCatesChild";
    public static final String banner = ROOT + "getSlides";
    public static final String version = ROOT + "checkversion";
    public static final String three_login = ROOT + "threelogin";
    public static final String shake = ROOT + "shake";
    public static final String shakehis = ROOT + "shakerecord";
    public static final String shakemessage = ROOT + "shakemessage";
    public static final String RULE = "https://www.shop-api.example/?mod=wap&act=help&ctrl=fenxiao";
    public static final String helper = ROOT + "gethelper";

    /**
     * Uses mod=appapi, like GOODSDETAIL and GOODSLIST, and so is also a full literal.
     */
    public static final String basesetting = "https://www.shop-api.example/?mod=appapi&act=appset&ctrl=getset";

    /**
     * Ends with "name=", so callers must append a value; shake_url and share_url hold the same
     * text.
     */
    public static final String shake_url = ImageROOT + "other&ctrl=invfriends1&name=";
    public static final String share_url = ImageROOT + "other&ctrl=invfriends1&name=";

    /**
     * Although these literals match the ROOT prefix, they are spelled out, so changing ROOT does
     * not change them.
     */
    public static final String share_title = "https://www.shop-api.example/?act=api&ctrl=getShareInfo";
    public static final String updateuser = "https://www.shop-api.example/?act=api&ctrl=updateUser";

    public static final String goods = "https://www.shop-api.example/?act=api&ctrl=getgoods";
    public static final String city = "https://www.shop-api.example/?act=api&ctrl=getCity";
    public static final String province = "https://www.shop-api.example/?act=api&ctrl=getProvince";

    public static final String add_foot = "https://www.shop-api.example/?act=api&ctrl=addfootmark";
    public static final String add_like = "https://www.shop-api.example/?act=api&ctrl=addmylike";

    public static final String vip_level = "https://www.shop-api.example/?act=api&ctrl=getUserLevel";

    public static final String get_code = "https://www.shop-api.example/?act=api&ctrl=getcode";
    /**
     * Gives the same address the fragment's help button builds inline, but fixed at class
     * initialisation.
     */
    public static final String webfanli = ImageROOT + "help&ctrl=course";
    public static final String send_order = "https://www.shop-api.example/?act=api&ctrl=updateOrder";
    public static final String dis_center = "https://www.shop-api.example/?act=fxapi&ctrl=fxzx";
    public static final String advertise = "https://www.shop-api.example/?act=api&ctrl=getstartpic";
    /**
     * The distribution endpoints all share DIS and act=fxapi and differ only in ctrl; dis_center
     * spells the same prefix out as a full literal.
     */
    public static final String dis_team = DIS + "?act=fxapi&ctrl=qdcy";
    public static final String dis_money = DIS + "?act=fxapi&ctrl=wdyj";
    public static final String dis_qr = DIS + "?act=fxapi&ctrl=qrcode";
    public static final String dis_order = DIS + "?act=fxapi&ctrl=order";
    public static final String dis_income = DIS + "?act=fxapi&ctrl=sytj";
    public static final String dis_commission = DIS + "?act=fxapi&ctrl=yjly";

}
