/*
 * Row of tab_take_photo_info that stores one image path string under IMAGE_PATH, keyed by the int
 * id marked @Id.
 */
package com.zennelio.decoration.db;

import com.ab.db.orm.annotation.Column;
import com.ab.db.orm.annotation.Id;
import com.ab.db.orm.annotation.Table;

@Table(name = "tab_take_photo_info")
public class TakePhotoInfoVO {

	@Id
	@Column(name = "id")
	private int id;
	@Column(name = "IMAGE_PATH")
	private String IMAGE_PATH;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIMAGE_PATH() {
		return IMAGE_PATH;
	}

	public void setIMAGE_PATH(String IMAGE_PATH) {
		this.IMAGE_PATH = IMAGE_PATH;
	}
}
