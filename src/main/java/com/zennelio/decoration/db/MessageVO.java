/*
 * Row of tab_message mapped by the ORM annotations: each @Column field is stored under the named
 * column, and id carries @Id as the key. The column names mix camel case and underscores and must
 * match the table exactly. isRead and notificationId are plain ints holding whatever callers
 * store.
 */
package com.zennelio.decoration.db;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

@Table(name = "tab_message")
public class MessageVO {

	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "isRead")
	private int isRead;
	@Column(name = "titleContent")
	private String titleContent;
	@Column(name = "create_datetime")
	private String createDatetime;
	@Column(name = "type")
	private String type;
	@Column(name = "typeDesc")
	private String typeDesc;
	@Column(name = "user_id")
	private String userId;
	@Column(name = "notificationId")
	private int notificationId;
	private boolean selected;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public String getTitleContent() {
		return titleContent;
	}

	public void setTitleContent(String titleContent) {
		this.titleContent = titleContent;
	}

	public String getCreateDatetime() {
		return createDatetime;
	}

	public void setCreateDatetime(String createDatetime) {
		this.createDatetime = createDatetime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTypeDesc() {
		return typeDesc;
	}

	public void setTypeDesc(String typeDesc) {
		this.typeDesc = typeDesc;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
