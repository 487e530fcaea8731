package com.zalvavan.todaystudy.model;

import java.io.Serializable;

/**
 * 用户资料
 */
public class UserInfoData extends BaseModel implements Serializable {
}
