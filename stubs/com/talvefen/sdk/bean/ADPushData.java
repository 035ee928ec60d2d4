// Stand-in for the vendor SDK's pushed operator notice (the "msg" extra of com.talvefen.sdk.push.ad).
package com.talvefen.sdk.bean;

import java.io.Serializable;

public class ADPushData implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String title;
	private final String content;
	private final String push_time;
	private final String msg_id;
	private final int push_type;

	public ADPushData(String title, String content, String push_time, String msg_id, int push_type) {
		this.title = title;
		this.content = content;
		this.push_time = push_time;
		this.msg_id = msg_id;
		this.push_type = push_type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	/** "yyyy-MM-dd HH:mm:ss", sortable as text */
	public String getPush_time() {
		return push_time;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public int getPush_type() {
		return push_type;
	}
}
