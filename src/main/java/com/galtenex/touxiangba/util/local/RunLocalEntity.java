/*
 * Plain holder for a usercode, an id and four time strings, with no logic beyond getters and
 * setters.
 */
package com.galtenex.touxiangba.util.local;

public class RunLocalEntity {
	/**
	 * Fields have package access, so code in this package can also set them directly.
	 */
	int id;
	String usercode;
	String lastTime1;
	String lastTime2;
	String lastTime3;
	String lastTime4;

	public int getId() {
		return id;
	}

	public String getLastTime1() {
		return lastTime1;
	}

	public String getLastTime2() {
		return lastTime2;
	}

	public String getLastTime3() {
		return lastTime3;
	}

	public String getLastTime4() {
		return lastTime4;
	}

	public String getUsercode() {
		return usercode;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLastTime1(String lastTime1) {
		this.lastTime1 = lastTime1;
	}

	public void setLastTime2(String lastTime2) {
		this.lastTime2 = lastTime2;
	}

	public void setLastTime3(String lastTime3) {
		this.lastTime3 = lastTime3;
	}

	public void setLastTime4(String lastTime4) {
		this.lastTime4 = lastTime4;
	}

	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

}
