/*
 * Data holder for a withdrawal history result: result, message and title strings plus a list of
 * WithdrawRecord entries. Each record holds the bank name, icon URL, card number, requested
 * amount, request time, an integer status and an id. WithdrawRecordAdapter renders these, treating
 * status 0 as in progress and any other value as completed.
 */
package com.example.zyh.sxymiaocai.share;

import java.util.List;

public class WithdrawRecordResponse {

	private String title;
	private String message;
	private String result;
	/**
	 * May be null when unset; WithdrawRecordAdapter treats a null list as zero rows.
	 */
	private List<WithdrawRecord> data;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public List<WithdrawRecord> getData() {
		return data;
	}

	public void setData(List<WithdrawRecord> data) {
		this.data = data;
	}

	/**
	 * One withdrawal request, as shown in a single WithdrawRecordAdapter row.
	 */
	public static class WithdrawRecord {

		private String bankName;
		/**
		 * A double, printed by WithdrawRecordAdapter with two decimals after a yuan sign.
		 */
		private double applyMoney;
		private String createTime;
		private String iconHref;
		/**
		 * Kept unmasked here; masking happens only when WithdrawRecordAdapter displays it.
		 */
		private String bankNumber;
		/**
		 * WithdrawRecordAdapter reads 0 as in progress and any other value as completed.
		 */
		private int status;
		private int id;

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public double getApplyMoney() {
			return applyMoney;
		}

		public void setApplyMoney(double applyMoney) {
			this.applyMoney = applyMoney;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getIconHref() {
			return iconHref;
		}

		public void setIconHref(String iconHref) {
			this.iconHref = iconHref;
		}

		public String getBankNumber() {
			return bankNumber;
		}

		public void setBankNumber(String bankNumber) {
			this.bankNumber = bankNumber;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}
	}
}
