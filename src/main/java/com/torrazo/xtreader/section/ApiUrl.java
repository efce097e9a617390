/*
 * Holds the server paths and the page size shared by the app's network code. BASE_URL and the
 * version-check URL are read from system properties once, when the class is loaded, and fall back
 * to built-in defaults. Every other string constant is a path starting with a slash and meant to
 * follow BASE_URL; the version-check URL is a complete address of its own.
 */
package com.torrazo.xtreader.section;

/**
 * 接口地址
 */
public class ApiUrl {

    /**
     * Number of items in one page for paged list requests.
     */
    public static final int PAGE_SIZE = 12;
    /**
     * Setting the property after this class has loaded has no effect, because the value is held in
     * a static final field.
     */
    public static  final String BASE_URL = System.getProperty("xtreader.baseUrl", "http://203.0.113.66:8080/book/");
    //登录
    public static final String LOGIN = "/api/login";
    //精选轮播
    public static final String CAROUSEL = "/api/carousel";
    //好书推荐
    public static final String GET_GOOD_BOOK = "/api/getGoodBook";
    //排行或类型
    public static final String CATEGORY = "/api/category";
    //排行的详情
    public static final String GET_RANK_BOOK = "/api/getRankBook";
    //类型的详情
    public static final String GET_BOOK_BY_TYPE = "/api/getBookByType";
    //图书的最热关键字
    public static final String GET_HOT_WORD = "/api/getHotWord";
    //关键字搜索
    public static final String GET_BOOK_BY_WORD = "/api/getBookByWord";
    //详情页面
    public static final String GET_DETAIL = "/api/getDetail";
    //获得目录
    public static final String GET_CHAPTER = "/api/getChapter";
    //获得章节内容
    public static final String GET_CONTENT = "/api/getContent";
    //添加评论
    public static final String ADD_REPLY = "/api/addReply";
    //添加点赞
    public static final String ADD_PRAISE = "/api/addPraise";
    //取消点赞
    public static final String DELL_PRAISE = "/api/dellPraise";
    //评论列表
    public static final String GET_REPLY = "/api/getReply";
    //我的评论
    public static final String GET_MY_REPLY = "/api/getMyReply";
    //添加收藏
    public static final String ADD_FAVORITES = "/api/addFavorites";
    //判断是否收藏
    public static final String IS_FAVORITES = "/api/isFavorites";
    //添加书签
    public static final String ADD_MARK = "/api/addMark";
    //添加反馈意见
    public static final String ADD_SUGGEST = "/api/addSuggest";
    //检查版本更新
    public static final String updateVersion= System.getProperty("xtreader.updateUrl", "http://203.0.113.11:8880/cy/checkVersion");

    /**
     * These user, avatar, rating and ranking paths are relative to BASE_URL, like the ones above.
     */
    public static final String ADD_USER = "/api/addUser";

    public static final String ADD_USER_HEAD = "/api/addUserHead";

    public static final String ADD_STAR = "/api/addStar";

    public static final String ADD_USER_BASE = "/api/addUserBase";

    public static final String GET_RANK_BY_TYPE = "/api/getRankByType";

}
