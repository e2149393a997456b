/*
 * Describes one freight template: its id and name, a carry mode id, two BigDecimal amounts for the
 * free-shipping threshold and the per-piece surcharge, and a list of InclPostageProviso
 * conditions. The accessors store and return the given references without copying or checks.
 */
package com.norveren.teabusiness.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class FreightTemplateInfoVo implements Serializable{

	private String fareTemplateId;
	private String tepleteName;
	private String carryModeId;//运输方式编号Id
	/**
	 * BigDecimal keeps the value exact. Compare with compareTo, because equals also checks scale,
	 * so 5.0 and 5.00 are not equal.
	 */
	private BigDecimal carryModePostage;//满多少件包邮，0 为不包邮
	/**
	 * Per-piece amounts multiply exactly: 2.50 multiplied by 3 with BigDecimal.multiply gives
	 * 7.50, with no binary rounding.
	 */
	private BigDecimal carryModePiece;//每件增加多少钱
	/**
	 * Declared as ArrayList rather than List, so callers must supply an ArrayList or a subclass of
	 * it. It is null until set, so check it for null before iterating.
	 */
	private ArrayList<InclPostageProviso> inclPostageProvisos;
	public String getFareTemplateId() {
		return fareTemplateId;
	}
	public void setFareTemplateId(String fareTemplateId) {
		this.fareTemplateId = fareTemplateId;
	}
	public String getTepleteName() {
		return tepleteName;
	}
	public void setTepleteName(String tepleteName) {
		this.tepleteName = tepleteName;
	}
	public String getCarryModeId() {
		return carryModeId;
	}
	public void setCarryModeId(String carryModeId) {
		this.carryModeId = carryModeId;
	}

	public BigDecimal getCarryModePostage() {
		return carryModePostage;
	}
	public void setCarryModePostage(BigDecimal carryModePostage) {
		this.carryModePostage = carryModePostage;
	}
	public BigDecimal getCarryModePiece() {
		return carryModePiece;
	}
	public void setCarryModePiece(BigDecimal carryModePiece) {
		this.carryModePiece = carryModePiece;
	}
	public ArrayList<InclPostageProviso> getInclPostageProvisos() {
		return inclPostageProvisos;
	}
	public void setInclPostageProvisos(ArrayList<InclPostageProviso> inclPostageProvisos) {
		this.inclPostageProvisos = inclPostageProvisos;
	}
	

}
