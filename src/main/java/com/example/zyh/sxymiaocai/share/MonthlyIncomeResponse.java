/*
 * Plain data holder for a monthly income result: result and message strings, a numeric code, a
 * title, and a list of per-month records. Each MonthlyIncome carries year, month, amount, status
 * and ids, plus a checked flag. MonthlyWithdrawAdapter reads that flag to tick the row checkbox
 * and prints the amount and month. Nothing here validates or derives values; getters return
 * exactly what was set.
 */
package com.example.zyh.sxymiaocai.share;

import java.util.List;

public class MonthlyIncomeResponse {

	private String message;
	private String result;
	private int code;
	private String title;
	/**
	 * May be null when unset; MonthlyWithdrawAdapter counts a null list as zero rows.
	 */
	private List<MonthlyIncome> data;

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

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<MonthlyIncome> getData() {
		return data;
	}

	public void setData(List<MonthlyIncome> data) {
		this.data = data;
	}

	/**
	 * One month's record as shown in a single MonthlyWithdrawAdapter row.
	 */
	public static class MonthlyIncome {

		private int id;
		/**
		 * Printed after the year followed by 年 and 月, with no zero padding, so month 5 shows as
		 * "5".
		 */
		private int month;
		private int year;
		private int status;
		private int serviceId;
		/**
		 * Printed with two decimals by MonthlyWithdrawAdapter, e.g. 1234.5 as "1234.50".
		 */
		private double incomeAmount;
		private int withdrawId;
		/**
		 * Starts false; its only reader here is MonthlyWithdrawAdapter, which copies it into the
		 * row checkbox.
		 */
		private boolean checked;

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public int getYear() {
			return year;
		}

		public void setYear(int year) {
			this.year = year;
		}

		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public int getServiceId() {
			return serviceId;
		}

		public void setServiceId(int serviceId) {
			this.serviceId = serviceId;
		}

		public double getIncomeAmount() {
			return incomeAmount;
		}

		public void setIncomeAmount(double incomeAmount) {
			this.incomeAmount = incomeAmount;
		}

		public int getWithdrawId() {
			return withdrawId;
		}

		public void setWithdrawId(int withdrawId) {
			this.withdrawId = withdrawId;
		}
	}
}
