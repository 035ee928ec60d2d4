package com.cydano.bean;

/**
 * A notice from the service or a message from a device (push_type 8). push_time is a sortable
 * text timestamp.
 */
public class AppMessage {
	private String title;
	private String content;
	/**
	 * Ordering by this field compares text, so every message needs the same fixed-width format.
	 */
	private String push_time;
	private String msg_id;
	/**
	 * Every other value of push_type is treated as a notice from the service.
	 */
	private int push_type;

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

	public String getPush_time() {
		return push_time;
	}

	public void setPush_time(String push_time) {
		this.push_time = push_time;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public int getPush_type() {
		return push_type;
	}

	public void setPush_type(int push_type) {
		this.push_type = push_type;
	}
}
