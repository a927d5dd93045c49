/*
 * Two service kinds, each keyed by an integer code with a description. fromCode scans the
 * constants for a matching code and returns null when none matches, for example for 2.
 */
package bch.mics.bis.types;

/**
 * 
 * ServiceType
 *該枚舉類用於描述服務類型。
 * 
 */
public enum ServiceType {
	/**
	 * 安装
	 */
	INSTALLATION(0, "Installation"),
	/**
	 * 其他
	 */
	OTHER(1, "Other");

	public final int code;// 编码常量

	public final String description;// 说明常量

	public static ServiceType[] copyValues() {// 将枚举类型复制一份
		return values().clone();
	}

	ServiceType(int code, String description) {
		this.code = code;
		this.description = description;
	}

	public static ServiceType fromCode(final int i) {// 静态方法返回enum对象，找不到则返回null
		for (ServiceType type : copyValues()) {
			if (type.code == i)
				return type;
		}

		return null;
	}
}
