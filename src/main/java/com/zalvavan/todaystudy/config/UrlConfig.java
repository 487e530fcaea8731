/*
 * Collects the server endpoints as string constants, almost all built by appending a path to
 * BASE_URL. Endpoints containing %s are templates for String.format, and the arguments must follow
 * the order of the query names, for example String.format(COMMENT_LIST_URL, 2, 15, 1) yields
 * BASE_URL + "/getCommentList.do?page=2&textId=15&textType=1". NEWS_H5_URL ends in "id=" with no
 * placeholder, so the id is concatenated onto the end instead. HOT_SEARCH_URL and SEARCH_URL fix
 * count=88 and SLIDES_PICTURE_URL fixes count=10, so callers cannot change these counts. LOGO_URL
 * alone has no BASE_URL prefix and is only a path, so a host must be put in front of it before
 * use.
 */
package com.zalvavan.todaystudy.config;

/**
 * Every field is a static final String built from literals, so each is a compile-time constant
 * that javac copies into the classes that read it; changing BASE_URL only takes effect in callers
 * that are recompiled along with this class.
 */
public class UrlConfig {

    /**
     * Has no trailing slash, which matches each path below starting with "/"; adding a slash here
     * would put a double slash into every URL.
     */
    public static final String BASE_URL = "https://www.study-app.example";

    /**
     * 首页列表
     */
    public static final String HOME_LIST_URL = BASE_URL + "/getHomeList.do";

    /**
     * 视频分类下面的数量
     */
    public static final String GET_VIDEO_SORT_COUNT_URL = BASE_URL + "/getVideoSortCount.do";

    /**
     * 新闻列表
     */
    public static final String NEWS_LIST_URL = BASE_URL + "/getNewsList.do";
    /**
     * 获取地区列表
     */
    public static final String GET_AREA_LIST_URL = BASE_URL + "/getAreaList.do?level=%s&id=%s";

    /**
     * 获取城市ID
     */
    public static final String GET_CITY_ID_URL = BASE_URL + "/getCityId.do";
    /**
     * 获取用户信息
     */
    public static final String GET_USER_INFO_URL = BASE_URL + "/getUserInfo.do";
    /**
     * 登录提交
     */
    public static final String LOGIN_SUBMIT_URL = BASE_URL + "/userLoginSubmit.do";
    /**
     * 图片上传
     */
    public static final String UPDATE_LOAD_URL = BASE_URL + "/userUploadPic.do";
    /**
     * 用户修改头像
     */
    public static final String USER_MODIFY_HEAD_PORTRAIT = BASE_URL + "/userModifyHeadPortrait.do";
    /**
     * 获取验证码
     */
    public static final String GET_SMS_CODE_URL = BASE_URL + "/getSmsCode.do?phone=%s&operateType=%s";

    /**
     * 用户注册
     */
    public static final String REGISTER_SUBMIT_URL = BASE_URL + "/userRegisterSubmit.do";

    /**
     * 未读消息数量
     */
    public static final String USER_UNREAD_MESSAGE_COUNT_URL = BASE_URL + "/userUnreadMessageCount.do";

    /**
     * 修改信息
     */
    public static final String USER_MODIFY_INFO_SUBMIT_URL = BASE_URL + "/userModifyInfoSubmit.do";

    /**
     * 我的关注列表
     */
    public static final String USER_FOLLOW_URL = BASE_URL + "/userAttentionList.do";

    /**
     * 我的粉丝
     */
    public static final String USER_FANS_URL = BASE_URL + "/userFansList.do";
    /**
     * 常见问题列表
     */
    public static final String FAQ_LIST_URL = BASE_URL + "/app/faqList.do";
    /**
     * Logo图片路径
     */
    public static final String LOGO_URL = "/mp/img/logo-wx.png";
    /**
     * 重置密码
     */
    public static final String RESET_PWD_SUBMIT_URL = BASE_URL + "/resetPwdSubmit.do";
    /**
     * 新闻H5页面
     */
    public static final String NEWS_H5_URL = BASE_URL + "/app/newsDetails.do?id=";
    /**
     * 收藏
     */
    public static final String FAVORITE_UPDATE_URL = BASE_URL + "/userCollectFavorite.do";
    /**
     * 获取系统信息
     */
    public static final String GET_SYS_INFO = BASE_URL + "/getSysInfo.do";
    /**
     * 收藏状态
     */
    public static final String FAVORITE_NUMBER_URL = BASE_URL + "/userFavoriteStatus.do";
    /**
     * 收藏列表
     */
    public static final String USER_FAVORITE_URL = BASE_URL + "/userFavoriteList.do";

    /**
     * 获取课程列表
     */
    public static final String GET_COURSE_LIST_URL = BASE_URL + "/getCourseList.do";
    /**
     * 获取年级列表
     */
    public static final String GET_GRADE_LIST_URL = BASE_URL + "/getGradeList.do";

    /**
     * 消息列表
     */
    public static final String USER_MESSAGE_LIST_URL = BASE_URL + "/userMessageList.do";
    /**
     * 全部省市区
     */
    public static final String ALL_PCA_URL = BASE_URL + "/getAreaAll.do";
    /**
     * 获取地区信息
     */
    public static final String GET_AREA_INFO_URL = BASE_URL + "/getAreaInfo.do?id=%s";

    /**
     * 实名认证参数列表
     */
    public static final String GET_IDENTIFICATION_PARAMETER_LIST = BASE_URL + "/getIdentificationParameterList.do";

    /**
     * 实名认证提交
     */
    public static final String USER_IDENTIFICATION_SUBMIT = BASE_URL + "/userIdentificationSubmit.do";
    /**
     * 关注
     */

    public static final String USER_ATTENTION_SUBMIT_URL = BASE_URL + "/userAttentionSubmit.do";
    /**
     * 用户的家庭教育列表
     */
    public static final String USER_FAMILY_EDUCATION_LIST = BASE_URL + "/userFamilyEducationList.do";
    /**
     * 用户订阅的家庭教育列表
     */
    public static final String USER_SUBSCRIPTION_FAMILY_EDUCATION_LIST = BASE_URL + "/userSubscriptionFamilyEducationList.do";
    /**
     * 家庭教育订阅列表
     */
    public static final String USER_FAMILY_EDUCATION_SUBSCRIPTION_LIST = BASE_URL + "/userFamilyEducationSubscriptionList.do";
    /**
     * 视频分类
     */
    public static final String VIDEO_SORT_URL = BASE_URL + "/getVideoSort.do";
    /**
     * 获取视频分类信息
     */
    public static final String GET_VIDEO_SORT_INFO_URL = BASE_URL + "/getVideoSortInfo.do?id=%s";
    /**
     * 家庭教育列表
     */
    public static final String GET_FAMILY_EDUCATION_LIST_URL = BASE_URL + "/getFamilyEducationList.do";
    /**
     * 家庭教育详情
     */
    public static final String GET_FAMILY_EDUCATION_INFO_URL = BASE_URL + "/getFamilyEducationInfo.do?id=%s";

    /**
     * 可选城市列表
     */
    public static final String GET_CHOOSE_CITY_LIST_URL = BASE_URL + "/getChooseCityList.do";

    /**
     * 文章分类信息
     */
    public static final String GET_ARTICLE_SORT_INFO = BASE_URL + "/getArticleSortInfo.do?id=%s";
    /**
     * 文章热门关键字
     */
    public static final String HOT_SEARCH_URL = BASE_URL + "/getArticleKeywordList.do?count=88";

    /**
     * 热门搜索词
     */
    public static final String SEARCH_URL = BASE_URL + "/getHotSearchWordList.do?count=88";
    /**
     * 文章提交
     */
    public static final String USER_ADD_ARTICLE_SUBMIT_URL = BASE_URL + "/userAddArticleSubmit.do";
    /**
     * 评论提交
     */
    public static final String COMMENT_COMMIT_URL = BASE_URL + "/userCommentSubmit.do";

    /**
     * 发送消息提交
     */
    public static final String USER_SEND_MESSAGE_SUBMIT_URL = BASE_URL + "/userSendMessageSubmit.do";
    /**
     * 注册协议
     */
    public static final String AGREEMENT_URL = BASE_URL + "/app/registerAgreement.do";
    /**
     * 获取我发表的列表
     */
    public static final String USER_ARTICLE_LIST_URL = BASE_URL + "/userArticleList.do";
    /**
     * 获取用户简要信息
     */
    public static final String GET_USER_SIMPLE_INFO = BASE_URL + "/getUserSimpleInfo.do?uId=%s";
    /**
     * 关注状态
     */
    public static final String USER_ATTENTION_STATUS_URL = BASE_URL + "/userAttentionStatus.do";
    /**
     * 获取评论列表
     */
    public static final String COMMENT_LIST_URL = BASE_URL + "/getCommentList.do?page=%s&textId=%s&textType=%s";
    /**
     * 获取评论数量
     */
    public static final String COMMENT_NUMBER_URL = BASE_URL + "/commentCount.do?textId=%s&textType=%s";
    /**
     * 获取我回复的内容
     */
    public static final String USER_REPLY_ARTICLE_LIST = BASE_URL + "/userReplyArticleList.do";

    /**
     * 获取我的评论列表
     */
    public static final String USER_COMMENT_LIST_URL = BASE_URL + "/userCommentList.do";
    /**
     * 文章分类
     */
    public static final String ARTICLE_SORT_URL = BASE_URL + "/getArticleSort.do";
    /**
     * 文章列表
     */
    public static final String ARTICLE_LIST_URL = BASE_URL + "/getArticleList.do";
    /**
     * 文章回复数量
     */
    public static final String POST_REPLY_COUNT_URL = BASE_URL + "/getArticleReplyCount.do?articleId=%s";
    /**
     * 文章回复列表
     */
    public static final String POST_LIST_URL = BASE_URL + "/getArticleReplyList.do?page=%s&textId=%s&textType=%s";
    /**
     * 文章详情
     */
    public static final String POST_DETAIL_URL = BASE_URL + "/getArticleInfo.do?id=%s";
    /**
     * 回复详情
     */
    public static final String POST_COMMENT_URL = BASE_URL + "/getReplyArticleInfo.do?id=%s";

    /**
     * 视频列表
     */
    public static final String POST_VIDEO_LIST_URL = BASE_URL + "/getVideoList.do";
    /**
     * 视频详情
     */
    public static final String VIDEO_DETALI_URL = BASE_URL + "/getVideoInfo.do?id=%s";
    /**
     * 点赞
     */
    public static final String PRAISE_SUBMIT_URL = BASE_URL + "/userPraiseSubmit.do";

    /**
     * 评论详情
     */
    public static final String GET_COMMENT_INFO = BASE_URL + "/getCommentInfo.do?id=%s";

    /**
     * 订阅老师提交
     */
    public static final String USER_SUBSCRIPTION_TEACHER_SUBMIT = BASE_URL + "/userSubscriptionTeacherSubmit.do";

    /**
     * 提交家庭教育信息
     */
    public static final String USER_FAMILY_EDUCATION_SUBMIT = BASE_URL + "/userFamilyEducationSubmit.do";

    /**
     * 幻灯片图片
     */
    public static final String SLIDES_PICTURE_URL = BASE_URL + "/getSlidesPictureList.do?count=10&t&locationCityId=%s";

    /**
     * 用户修改密码
     */
    public static final String USER_MODIFY_PWD_SUBMIT = BASE_URL + "/userModifyPwdSubmit.do";

    /**
     * 举报
     */
    public static final String USER_REPORT_SUBMIT = BASE_URL + "/userReportSubmit.do";

    /**
     * 举报状态
     */
    public static final String USER_REPORT_STATUS = BASE_URL + "/userReportStatus.do";

}
