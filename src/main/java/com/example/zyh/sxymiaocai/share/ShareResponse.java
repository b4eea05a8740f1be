/*
 * Data holder for a share-content result, holding result, message and title strings around one
 * ShareData. ShareData holds the URL, title and body text to share; no logic or validation runs
 * here.
 */
package com.example.zyh.sxymiaocai.share;

/**
 * 分享内容响应
 */
public class ShareResponse {

	/**
	 * Null when unset; callers must check it before reading the URL, title or content.
	 */
	private ShareData data;
	private String title;
	private String message;
	private String result;

	public ShareData getData() {
		return data;
	}

	public void setData(ShareData data) {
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

	/**
	 * The shareable payload: a link plus the title and text that go with it.
	 */
	public static class ShareData {

		private String url;
		private String title;
		private String content;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
	}
}
