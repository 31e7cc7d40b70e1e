/*
 * Guards a method argument: it throws NullPointerException naming the argument when the argument
 * is null, and otherwise returns without doing anything.
 */
package app.check;

/**
 * 参数检查。
 */
public final class Preconditions {
	/**
	 * 检查参数不为空，为空时抛出异常。
	 *
	 * @param reference 参数
	 * @param name      参数名称
	 */
	public static void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(String.format("Argument '%s' cannot be null", name));
		}
	}
}
