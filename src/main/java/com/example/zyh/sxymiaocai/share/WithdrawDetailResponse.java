/*
 * Data holder for a withdrawal summary: result, message and title strings wrapping one
 * WithdrawDetail. WithdrawDetail keeps income totals and a stay price as doubles, create and
 * update times as raw strings, user and record ids, and a boolean status. Nothing here computes or
 * checks the amounts against each other; values are returned exactly as set.
 */
package com.example.zyh.sxymiaocai.share;

public class WithdrawDetailResponse {

	/**
	 * Null when unset, so check it before reading any amounts.
	 */
	private WithdrawDetail data;
	private String title;
	private String message;
	private String result;

	public WithdrawDetail getData() {
		return data;
	}

	public void setData(WithdrawDetail data) {
		this.data = data;
	}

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

	public static class WithdrawDetail {

		/**
		 * Amounts are doubles with no rounding here; format them before display, e.g. with %.2f as
		 * the adapters in this package do.
		 */
		private double allIncome;
		private double alreadyWithdraw;
		private double readyWithdraw;
		/**
		 * Times are kept as strings, with no parsing or time zone handling here.
		 */
		private String createTime;
		private String updateTime;
		private int userId;
		private double stayPrice;
		/**
		 * Boolean here, whereas WithdrawRecord in this package uses an int status.
		 */
		private boolean status;
		private int id;

		public double getAllIncome() {
			return allIncome;
		}

		public void setAllIncome(double allIncome) {
			this.allIncome = allIncome;
		}

		public double getAlreadyWithdraw() {
			return alreadyWithdraw;
		}

		public void setAlreadyWithdraw(double alreadyWithdraw) {
			this.alreadyWithdraw = alreadyWithdraw;
		}

		public double getReadyWithdraw() {
			return readyWithdraw;
		}

		public void setReadyWithdraw(double readyWithdraw) {
			this.readyWithdraw = readyWithdraw;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public double getStayPrice() {
			return stayPrice;
		}

		public void setStayPrice(double stayPrice) {
			this.stayPrice = stayPrice;
		}

		public boolean isStatus() {
			return status;
		}

		public void setStatus(boolean status) {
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
