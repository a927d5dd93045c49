package bch.mics.bis.sequence;

/**
 * 该类是一个枚举类，可以取状态 on OR off。
 */
public enum Toggle {
	/**
	 * value holds the lowercase text form, "on" or "off".
	 */
	ON("on"), OFF("off");

	public final String value;

	Toggle(String value) {
		this.value = value;
	}
}
