/*
 * A serializable bundle of server-supplied settings: the web service base, a service phone, the
 * server time, several exchange ratios, score values, reward amounts and related flags. Every
 * value, including the numeric-looking ones, is held as a String with no parsing or checks. Each
 * of the nineteen fields is public and also has a getter and setter. No equals or hashCode is
 * defined, so two instances compare by identity.
 */
package cn.selmenex.gouwuzhijing.http.entity;

import java.io.Serializable;

public class Initialize implements Serializable{

	public String id_;
	/**
	 * Has the same name as the "sys_web_service" preference that HttpDeviceSave reads as its URL
	 * prefix. This class itself does not write that preference.
	 */
	public String sys_web_service;
	public String service_tel;
	/**
	 * Kept as a raw String, so any time calculation must parse it first, and the class fixes no
	 * format for it.
	 */
	public String server_time;
	
	
	/**
	 * 客户兑换比例
	 */
	public String user_exchange;
	/**
	 * Independent Strings, set separately from user_exchange, and nothing keeps the three in step.
	 */
	public String user2_exchange;
	public String user3_exchange;
	
	/**
	 * 商家兑换比例
	 */
	public String business_exchange;
	/**
	 * Ratio values are text, so comparing them without parsing orders them as strings, where "100"
	 * sorts before "99".
	 */
	public String money_business_exchange;
	public String right_give_exchange;
	public String infinitecoin_exchange;
	/**
	 * 积分兑换
	 */
	public String score_exchange;
	/**
	 * 积分上限
	 */
	public String score_upper;
	/**
	 * The field is spelled gold_nedd_consume and its accessors follow that spelling, so use the
	 * name as written.
	 */
	public String gold_nedd_consume;
	
	/**
	 * A String, not a boolean, so callers compare its text rather than test it directly.
	 */
	public String is_weekend_apply;
	/**
	 * 提现周期
	 */
	public String cycle_apply;
	
	/**
	 * 注册获得
	 */
	public String register_reward;
	/**
	 * 成功推荐获得
	 */
	public String recomm_reward;
	/**
	 * 总金币
	 */
	public String total_reward;

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}
	
	public String getSys_web_service() {
		return sys_web_service;
	}

	public void setSys_web_service(String sys_web_service) {
		this.sys_web_service = sys_web_service;
	}

	public String getService_tel() {
		return service_tel;
	}

	public void setService_tel(String service_tel) {
		this.service_tel = service_tel;
	}

	public String getUser_exchange() {
		return user_exchange;
	}

	public void setUser_exchange(String user_exchange) {
		this.user_exchange = user_exchange;
	}

	public String getScore_exchange() {
		return score_exchange;
	}

	public void setScore_exchange(String score_exchange) {
		this.score_exchange = score_exchange;
	}

	public String getRight_give_exchange() {
		return right_give_exchange;
	}

	public void setRight_give_exchange(String right_give_exchange) {
		this.right_give_exchange = right_give_exchange;
	}

	public String getInfinitecoin_exchange() {
		return infinitecoin_exchange;
	}

	public void setInfinitecoin_exchange(String infinitecoin_exchange) {
		this.infinitecoin_exchange = infinitecoin_exchange;
	}

	public String getMoney_business_exchange() {
		return money_business_exchange;
	}

	public void setMoney_business_exchange(String money_business_exchange) {
		this.money_business_exchange = money_business_exchange;
	}

	public String getBusiness_exchange() {
		return business_exchange;
	}

	public void setBusiness_exchange(String business_exchange) {
		this.business_exchange = business_exchange;
	}

	public String getIs_weekend_apply() {
		return is_weekend_apply;
	}

	public void setIs_weekend_apply(String is_weekend_apply) {
		this.is_weekend_apply = is_weekend_apply;
	}


	public String getCycle_apply() {
		return cycle_apply;
	}

	public void setCycle_apply(String cycle_apply) {
		this.cycle_apply = cycle_apply;
	}

	public String getRegister_reward() {
		return register_reward;
	}

	public void setRegister_reward(String register_reward) {
		this.register_reward = register_reward;
	}

	public String getRecomm_reward() {
		return recomm_reward;
	}

	public void setRecomm_reward(String recomm_reward) {
		this.recomm_reward = recomm_reward;
	}

	public String getTotal_reward() {
		return total_reward;
	}

	public void setTotal_reward(String total_reward) {
		this.total_reward = total_reward;
	}
	
	public String getUser2_exchange() {
		return user2_exchange;
	}

	public void setUser2_exchange(String user2_exchange) {
		this.user2_exchange = user2_exchange;
	}

	public String getUser3_exchange() {
		return user3_exchange;
	}

	public void setUser3_exchange(String user3_exchange) {
		this.user3_exchange = user3_exchange;
	}

	public String getGold_nedd_consume() {
		return gold_nedd_consume;
	}

	public void setGold_nedd_consume(String gold_nedd_consume) {
		this.gold_nedd_consume = gold_nedd_consume;
	}

	public String getScore_upper() {
		return score_upper;
	}

	public void setScore_upper(String score_upper) {
		this.score_upper = score_upper;
	}

	public String getServer_time() {
		return server_time;
	}

	public void setServer_time(String server_time) {
		this.server_time = server_time;
	}

}
