package com.oblevia.publisher.api.toolbox.collection;

import java.util.Comparator;

public final class Comparators {

	private Comparators() {
	}

	/**
	 * The first comparator that returns nonzero decides; all ties mean the values are equal.
	 */
	public static <T> Comparator<T> compose(final Comparator<? super T>... comparators) {
		return new Comparator<T>() {

			@Override
			public int compare(T o1, T o2) {
				for (Comparator<? super T> comparator : comparators) {
					int compare = comparator.compare(o1, o2);
					if (compare != 0) {
						return compare;
					}
				}
				return 0;
			}
		};
	}

	/**
	 * A null compares as the empty string, so null against "b" is negative; both null give 0.
	 */
	public static int stringCompareTo(String left, String right) {
		int result = 0;
		if (left != null) {
			result = left.compareTo(right != null ? right : "");
		} else if (right != null) {
			result = "".compareTo(right);
		}
		return result;
	}

}
