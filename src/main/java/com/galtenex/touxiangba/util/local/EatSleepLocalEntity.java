package com.galtenex.touxiangba.util.local;

/**
 * One day's meal/sleep claims of a user: type "1" meals, "2" sleep; zaoshang, zhongwu and wanshang
 * count the claims of the morning, noon and evening slots, as text.
 */
public class EatSleepLocalEntity {
	int id;
	String usercode;
	String type;
	String date;
	String zaoshang;
	String zhongwu;
	String wanshang;

	public void setId(int id) {
		this.id = id;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getZaoshang() {
		return zaoshang;
	}

	public void setZaoshang(String zaoshang) {
		this.zaoshang = zaoshang;
	}

	public String getZhongwu() {
		return zhongwu;
	}

	public void setZhongwu(String zhongwu) {
		this.zhongwu = zhongwu;
	}

	public String getWanshang() {
		return wanshang;
	}

	public void setWanshang(String wanshang) {
		this.wanshang = wanshang;
	}
}
