/*
 * Wraps a list of video type entries behind a getter and setter. The list is null until set, and
 * toString prints it inline.
 */
package com.zalvavan.todaystudy.model;

import java.io.Serializable;
import java.util.List;

public class VideoTypeData extends BaseModel implements Serializable {
	private List<VideoTypeInfoData> list;

	@Override
	public String toString() {
		return "VideoTypeData{" +
				"list=" + list +
				'}';
	}

	public List<VideoTypeInfoData> getList() {
		return list;
	}

	public void setList(List<VideoTypeInfoData> list) {
		this.list = list;
	}
}
