public interface TextMetrics {

	/**
	 * Face, style, size and anchor values are bit flags and may be OR-combined; ANCHOR_LEFT and
	 * ANCHOR_VCENTER are both 0, so neither can be tested on its own.
	 */
	int FACE_MONOSPACE = 0x20;

	int FACE_PROPORTIONAL = 0x40;

	int STYLE_PLAIN = 0;

	int STYLE_BOLD = 1;

	int SIZE_MEDIUM = 0;

	int SIZE_LARGE = 0x10;

	int ANCHOR_LEFT = 0;

	int SIZE_SMALL = 8;

	int ANCHOR_HCENTER = 1;

	int STYLE_ITALIC = 2;

	int ANCHOR_VCENTER = 0x00;

	int STYLE_UNDERLINED = 4;

	/**
	 * Measures chars from start up to end.
	 */
	int measureChars(char[] chars, int start, int end);

	/**
	 * 搜查字符占用宽度
	 */
	int charWidth(char character);

	/**
	 * 最大高度
	 * 
	 * @return
	 */

	int getAscent();

	/**
	 * 下沿
	 * 
	 * @return
	 */
	int getDescent();

	/**
	 * 字符高度(中心)
	 * 
	 * @return
	 */
	int getHeight();

	/**
	 * 基线高度
	 * @return
	 */
	int getBaselinePosition();


	/**
	 * 间隔
	 * @return
	 */
	int getLeading();

	/**
	 * 是否粗体
	 * @return
	 */
	boolean isBold();

	/**
	 * 是否斜体
	 * @return
	 */
	boolean isItalic();

	/**
	 * 是否下划线
	 * @return
	 */
	boolean isUnderlined();

	/**
	 *
	 * 中划线
	 * @return
	 */
	boolean isStrikethrough();

	int stringWidth(String text);

	/**
	 * Measures a portion of a String.
	 * 
	 * @param string
	 *            the String to be measured
	 * @param substringOffset
	 *            zero-based character offset of the first character in the substring
	 * @param substringLength
	 *            length of the substring
	 * @return the horizontal advance of the substring
	 */
	int substringWidth(String string, int substringOffset, int substringLength);
}
