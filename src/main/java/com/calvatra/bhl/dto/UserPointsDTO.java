/*
 * Describes one points-history entry plus the member's available and frozen point balances, as a
 * BaseDTO bean. String getters turn null into "", while the numeric fields start at zero until
 * set, so an unset entry reads as type 0 with a zero balance.
 */
package com.calvatra.bhl.dto;

/**
 * 积分数据DTO
 */
public class UserPointsDTO extends BaseDTO {
	private String pointHistoryId;
	/**
	 * historyType and flowType are plain ints with no range check; an unset value reads as 0.
	 */
	private int historyType;
	private int flowType;
	private String historyDesc;
	private String businessNo;
	/**
	 * pointDate is a long returned exactly as set; nothing here converts or checks its unit.
	 */
	private long pointDate;
	/**
	 * 会员当前可用积分
	 */
	private int availablePoint;
	/**
	 * 会员当前冻结积分
	 */
	private int freezePoint;

	public String getPointHistoryId() {
		return pointHistoryId == null ? "" : pointHistoryId;
	}

	public void setPointHistoryId(String pointHistoryId) {
		this.pointHistoryId = pointHistoryId;
	}

	public int getHistoryType() {
		return historyType;
	}

	public void setHistoryType(int historyType) {
		this.historyType = historyType;
	}

	public int getFlowType() {
		return flowType;
	}

	public void setFlowType(int flowType) {
		this.flowType = flowType;
	}

	public String getHistoryDesc() {
		return historyDesc == null ? "" : historyDesc;
	}

	public void setHistoryDesc(String historyDesc) {
		this.historyDesc = historyDesc;
	}

	public String getBusinessNo() {
		return businessNo == null ? "" : businessNo;
	}

	public void setBusinessNo(String businessNo) {
		this.businessNo = businessNo;
	}

	public long getPointDate() {
		return pointDate;
	}

	public void setPointDate(long pointDate) {
		this.pointDate = pointDate;
	}

	public int getAvailablePoint() {
		return availablePoint;
	}

	public void setAvailablePoint(int availablePoint) {
		this.availablePoint = availablePoint;
	}

	public int getFreezePoint() {
		return freezePoint;
	}

	public void setFreezePoint(int freezePoint) {
		this.freezePoint = freezePoint;
	}

}
