/*
 * Orders contacts by their sort letter: "@" always sorts first, "#" always sorts last, and any
 * other letters compare as plain strings.
 */
package com.talterel.ring.function.pinyin;

import com.talterel.ring.entity.ContactInfo;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactInfo> {

	public int compare(ContactInfo l, ContactInfo r) {
		if (l.getSortLetters().equals(r.getSortLetters())) {
			return 0;
		} else if (l.getSortLetters().equals("@")
				|| r.getSortLetters().equals("#")) {
			// l being "@" or r being "#" puts l first; equal letters have already returned 0
			// above.
			return -1;
		} else if (l.getSortLetters().equals("#")
				|| r.getSortLetters().equals("@")) {
			return 1;
		} else {
			return l.getSortLetters().compareTo(
					r.getSortLetters());
		}
	}

}
