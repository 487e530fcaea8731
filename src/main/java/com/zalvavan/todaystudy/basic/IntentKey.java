/*
 * String keys for Intent extras and arguments passed between screens. Sender and receiver must use
 * the same constant, because the lookup matches on the string value, not on the field name. The
 * Chinese comments describe each value: current image page, image list, current image, phone
 * number, verification code, article text, logo image, video list source, search text, current
 * tab, current city and seat image.
 */
package com.zalvavan.todaystudy.basic;

public class IntentKey {
    public static final String POST_ID="post_id";
    public static final String SORT_ID="sort_id";
    public static final String ARTICLE_SORT_DATA="ArticleSortData";
    /***现在图片选到哪一页*/
    public static final String CAMERA_GRALLERY_POSITION = "camera_gallery_positon";
    /***图片列表*/
    public static final String BIG_PIC_URL_LIST = "big_pic_url_list";
    /***当前图片*/
    public static final String BIG_PIC_CURRENT_POSITION = "big_pic_current_position";
    public static final String TUTOR_DETAIL_MODEL = "tutor_detail_model";

    /***手机号码*/
    public static final String PHONE = "phone";
    /**
     * Keys without comments are read only through their names; changing a string value stops
     * extras written under the old value from being found.
     */
    public static final String OPERATETYPE = "operateType";
    public static final String RECOMMEND_STATUS = "recommend_status";

    public static final String USER_INFO = "user_info";

    /***手机验证码*/
    public static final String CODE = "code";
    public static final String ID = "id";

    /***文章正文的信息*/
    public static final String TEXT_TYPE = "text_type";

    /***logo 图片地址*/
    public static final String SPLID_PIC = "splid_pic";
    /***视频列表源*/
    public static final String VIDEO_TYPE_DETAIL = "video_type_detail";

    /***searchValue 搜索*/
    public static final String SEARCH = "search";
    /***当前tab页面*/
    public static final String CURRENT_TAB="current_tab";

    /***当前城市*/
    public static final String CITY_NAME="city_name";
    /***作为跳转座位预约的小图地址*/
    public  static final String SEAT_PIC_URL ="seat_pic_url";
}
