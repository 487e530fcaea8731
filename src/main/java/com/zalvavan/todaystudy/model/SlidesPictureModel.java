/*
 * Carries a list of carousel slide entries. Each Body holds id, name, picture and url strings, is
 * Serializable like its outer class, and prints all four fields in toString.
 */
package com.zalvavan.todaystudy.model;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述： 轮播model
 */
public class SlidesPictureModel extends BaseModel implements Serializable {
    public List<Body> list;

    public static class Body implements Serializable {
        public String id;
        public String name;
        public String pic;
        public String url;
		@Override
		public String toString() {
			return "Body{id='" + id + "', name='" + name + "', pic='" + pic
					+ "', url='" + url + "'}";
		}
        
    }
}
