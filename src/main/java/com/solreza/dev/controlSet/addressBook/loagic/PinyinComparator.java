package com.solreza.dev.controlSet.addressBook.loagic;

import com.solreza.dev.controlSet.addressBook.loagic.bean.AddressBookBean;

import java.util.Comparator;

/**
 * Orders contacts by their index letter, A to Z, with "#" (names that start with no letter) last.
 */
public class PinyinComparator implements Comparator<AddressBookBean> {

	@Override
	public int compare(AddressBookBean o1, AddressBookBean o2) {
		boolean other1 = "#".equals(o1.sortLetters);
		boolean other2 = "#".equals(o2.sortLetters);
		if (other1 || other2) {
			return other1 == other2 ? 0 : (other1 ? 1 : -1);
		}
		return o1.sortLetters.compareTo(o2.sortLetters);
	}
}
