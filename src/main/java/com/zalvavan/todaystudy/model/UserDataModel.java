/*
 * Models a user response whose data part pairs a token with a user record, and adds two static
 * parsers over raw JSON text. getUserDataModel maps a whole response onto this class through
 * JsonUtils. getCaptcha reads data.rsa_str, decrypts its pipe-separated pieces with RSAUtils,
 * joins them in order and reads a captcha from the resulting JSON. BodyItem keeps the user fields
 * as strings that start empty, and Body bundles it with the token.
 */
package com.zalvavan.todaystudy.model;

import com.android.utils.JsonUtils;
import com.android.utils.RSAUtils;
import com.android.utils.StringUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserDataModel extends BaseModel implements Serializable {

	/**
	 * Sex codes are kept as strings because BodyItem.sex is a String, so compare them with equals,
	 * not ==.
	 */
	public static final String MALE = "1";
	public static final String FEMALE = "2";
	private Body data;
	public Body getData() {
		return data;
	}
	public void setData(Body data) {
		this.data = data;
	}
	@Override
	public String toString() {
		return "UserDataModel{data=" + data + "}";
	}	
	
	/**
	 * Throws JSONException when result is not a JSON object, because the JSONObject constructor
	 * parses it before JsonUtils sees anything.
	 */
	public static UserDataModel getUserDataModel(String result) throws JSONException{
		JSONObject jsonObject  = new JSONObject(result);
		// The parsed object is turned back into text, so JsonUtils receives the compact form from
		// toString rather than the original string.
		UserDataModel bean = JsonUtils.parseObject(jsonObject.toString(), UserDataModel.class);
		return bean;		
	}	
	/**
	 * Returns null when rsa_str is blank. Throws JSONException when result does not parse or lacks
	 * a data object or an rsa_str value.
	 */
	public static String getCaptcha(String result)throws JSONException {
		JSONObject jsonObject  = new JSONObject(result);
		JSONObject data = jsonObject.getJSONObject("data");
		String captcha = null;
		String temp = data.getString("rsa_str");
		if(!StringUtils.isBlank(temp)){
			// The regex [|||] is a character class naming one character, so it splits on every
			// single pipe. "a|b|c" gives three pieces, "a||b" gives a, an empty piece and b, and
			// String.split drops trailing empty pieces.
			String[] datas = temp.trim().split("[|||]");
			StringBuffer strBuffer = new StringBuffer();
			for(int i=0; i<datas.length; i++){
				// Pieces are decrypted one by one and appended in order, so for pieces p1 and p2
				// the text parsed below is decrypt(p1) followed by decrypt(p2).
				String str = RSAUtils.decryptByPublic(datas[i]);
				strBuffer.append(str);
			}
			String datastr = strBuffer.toString();
			// The joined text must itself be a JSON object with a captcha string, or JSONException
			// is thrown.
			JSONObject  jObject = new JSONObject(datastr);
			 captcha = jObject.getString("captcha");
		}		
		return captcha;
	}
	
	/**
	 * 类描述：用户 BodyItem
	 */
	public static class BodyItem implements Serializable {
		/**
		 * Every field starts as an empty string, so a new BodyItem returns "" from each getter
		 * until a setter stores another value.
		 */
		private String id = "";
		private String user_name = "";
		private String pass_word = "";
		private String create_time = "";
		private String last_login_time = "";
		private String login_num = "";
		private String sex = "";
		private String email = "";
		private String mobile = "";
		private String birthday = "";
		private String register_source = "";
		private String discount = "";
		private String remaining_sum = "";
		private String mobile_captcha = "";
		private String header = "";
		private String name = "";
		private String address = "";
		private String nick_name = "";
		private String openid = "";
		private String user_sign = "";
		
		public String getUser_sign() {
			return user_sign;
		}
		public void setUser_sign(String user_sign) {
			this.user_sign = user_sign;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUser_name() {
			return user_name;
		}
		public void setUser_name(String user_name) {
			this.user_name = user_name;
		}
		public String getPass_word() {
			return pass_word;
		}
		public void setPass_word(String pass_word) {
			this.pass_word = pass_word;
		}
		public String getCreate_time() {
			return create_time;
		}
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		public String getLast_login_time() {
			return last_login_time;
		}
		public void setLast_login_time(String last_login_time) {
			this.last_login_time = last_login_time;
		}
		public String getLogin_num() {
			return login_num;
		}
		public void setLogin_num(String login_num) {
			this.login_num = login_num;
		}
		public String getSex() {
			return sex;
		}
		public void setSex(String sex) {
			this.sex = sex;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		public String getMobile() {
			return mobile;
		}
		public void setMobile(String mobile) {
			this.mobile = mobile;
		}
		public String getBirthday() {
			return birthday;
		}
		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}
		public String getRegister_source() {
			return register_source;
		}
		public void setRegister_source(String register_source) {
			this.register_source = register_source;
		}
		public String getDiscount() {
			return discount;
		}
		public void setDiscount(String discount) {
			this.discount = discount;
		}
		public String getRemaining_sum() {
			return remaining_sum;
		}
		public void setRemaining_sum(String remaining_sum) {
			this.remaining_sum = remaining_sum;
		}
		public String getMobile_captcha() {
			return mobile_captcha;
		}
		public void setMobile_captcha(String mobile_captcha) {
			this.mobile_captcha = mobile_captcha;
		}
		public String getHeader() {
			return header;
		}
		public void setHeader(String header) {
			this.header = header;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getAddress() {
			return address;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getNick_name() {
			// Shortens long nicknames. A 12-character "abcdefghijkl" comes back as
			// "abcdefghij...", while 10 characters or fewer come back unchanged. The stored field
			// itself is not altered, and a null stored through setNick_name makes this call throw
			// NullPointerException.
			return nick_name.length() > 10 ? nick_name.substring(0, 10) + "..." : nick_name;
		}
		public void setNick_name(String nick_name) {
			this.nick_name = nick_name;
		}
		public String getOpenid() {
			return openid;
		}
		public void setOpenid(String openid) {
			this.openid = openid;
		}
		@Override
		public String toString() {
			// Prints the raw nick_name, not the shortened getter value. It also labels create_time
			// as created_at and mobile as user_id, so printed output uses those keys.
			return "{" +
					"id='" + id + '\'' +
					", user_name='" + user_name + '\'' +
					", pass_word='" + pass_word + '\'' +
					", created_at='" + create_time + '\'' +
					", last_login_time='" + last_login_time + '\'' +
					", login_num='" + login_num + '\'' +
					", sex='" + sex + '\'' +
					", email='" + email + '\'' +
					", user_id='" + mobile + '\'' +
					", birthday='" + birthday + '\'' +
					", register_source='" + register_source + '\'' +
					", discount='" + discount + '\'' +
					", remaining_sum='" + remaining_sum + '\'' +
					", mobile_captcha='" + mobile_captcha + '\'' +
					", header='" + header + '\'' +
					", name='" + name + '\'' +
					", address='" + address + '\'' +
					", nick_name='" + nick_name + '\'' +
					", openid='" + openid + '\'' +
					", user_sign='" + user_sign + '\'' +
					'}';
		}
	}
	/**
	 * Contents of the data part: the session token and the user record, both null until set.
	 */
	public static class Body implements Serializable {
		private String token;
		private BodyItem user;

	  public BodyItem getUser() {
			return user;
		}
		public void setUser(BodyItem user) {
			this.user = user;
		}
		public String getToken() {
			return token;
		}
		public void setToken(String token) {
			this.token = token;
		}
		@Override
		public String toString() {
			return "Body{" +
					"token='" + token + '\'' +
					", user=" + user +
					'}';
		}
	}
}
