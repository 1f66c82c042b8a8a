package com.torlavia.sdk.net;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of key/value fields, each flagged as signed or not; ApiClient splits the flags
 * into the signed set used for htsign and the rest.
 */
public class RequestParams {

	private List<Param> params = new ArrayList<Param>();

	public class Param {
		String key;
		String value;
		boolean signed;

		public Param(String key, String value, boolean signed) {
			this.key = key;
			this.value = value;
			this.signed = signed;
		}
	}

	/**
	 * Fields added without a flag are unsigned.
	 */
	public void add(String key, String value) {
		add(key, value, false);
	}

	public void add(String key, String value, boolean signed) {
		params.add(new Param(key, value, signed));
	}

	/**
	 * Appends the other list's Param objects after this list's own; duplicate keys are kept here
	 * and resolved later by request.
	 */
	public void addAll(RequestParams params) {
		this.params.addAll(params.params);
	}

	public List<Param> getParams() {
		return params;
	}
	
}
