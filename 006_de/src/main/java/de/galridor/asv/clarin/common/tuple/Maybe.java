package de.galridor.asv.clarin.common.tuple;

/**
 * Either a value (just) or none (nothing).
 *
 * @param <T> Type of the value
 */
public class Maybe<T> {

	private final T value;
	private final boolean just;

	private Maybe(T value, boolean just) {
		this.value = value;
		this.just = just;
	}

	public static <T> Maybe<T> just(T value) {
		return new Maybe<T>(value, true);
	}

	public static <T> Maybe<T> nothing() {
		return new Maybe<T>(null, false);
	}

	public boolean isJust() {
		return just;
	}

	/**
	 * The value of a just; null for nothing.
	 */
	public T getValue() {
		return value;
	}
}
