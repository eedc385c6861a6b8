/*
 * Serializable pairing of one TuanduiInfo with a list of TuanduiMerchant entries; both start null
 * until set, and the list is stored and returned as the same reference.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;
import java.util.ArrayList;

public class Tuanduidata implements Serializable{

	private static final long serialVersionUID = 1L;
	private	TuanduiInfo info;
	private ArrayList<TuanduiMerchant> merchant;

	public TuanduiInfo getInfo() {
		return info;
	}

	public void setInfo(TuanduiInfo info) {
		this.info = info;
	}

	public ArrayList<TuanduiMerchant> getMerchant() {
		return merchant;
	}

	public void setMerchant(ArrayList<TuanduiMerchant> merchant) {
		this.merchant = merchant;
	}
}
