/*
 * A LitePal model with two string columns. Extending DataSupport gives it the library's save and
 * query methods, so a setter changes only this object until the object is saved.
 */
package com.renrivik.model.db;

import org.litepal.crud.DataSupport;

/**
 * A place for offline search (LitePal table): its name and its pinyin.
 */
public class Location extends DataSupport {

	private String name;

	private String pinyin;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}
