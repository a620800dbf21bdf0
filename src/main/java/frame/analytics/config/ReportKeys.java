/*
 * Report field names and name groups, held as public constants decoded through StringDecrypter
 * when the class is first initialized. Scalar keys and String arrays are grouped by the letter in
 * their names; the arrays' lengths range from zero to twelve entries.
 */
package frame.analytics.config;

import cn.pelderix.meetoftuhao.StringDecrypter;

/**
 * 上报字段。
 *
 */
public class ReportKeys {
	/**
	 * Each initializer runs once, in declaration order, on first access to any member; an
	 * exception thrown by decrypt here would surface as ExceptionInInitializerError and leave the
	 * whole class unusable.
	 */
	public static final String paramB = StringDecrypter.decrypt("");
	public static final String paramC = StringDecrypter.decrypt("");
	public static final String paramD = StringDecrypter.decrypt("");
	public static final String paramF = StringDecrypter.decrypt("");
	public static final String paramG = StringDecrypter.decrypt("");
	public static final String paramH = StringDecrypter.decrypt("");
	public static final String paramJ = StringDecrypter.decrypt("");
	public static final String paramK = StringDecrypter.decrypt("");
	public static final String paramL = StringDecrypter.decrypt("");
	public static final String paramN = StringDecrypter.decrypt("");
	public static final String paramO = StringDecrypter.decrypt("");
	public static final String paramP = StringDecrypter.decrypt("");
	public static final String paramR = StringDecrypter.decrypt("");
	public static final String paramS = StringDecrypter.decrypt("");
	public static final String paramT = StringDecrypter.decrypt("");
	public static final String paramV = StringDecrypter.decrypt("");
	public static final String paramW = StringDecrypter.decrypt("");
	public static final String paramX = StringDecrypter.decrypt("");
	public static final String paramZ = StringDecrypter.decrypt("");

	/**
	 * The capitalised-letter group is decoded the same one-time way as the lowercase group above;
	 * the letters in these names are not contiguous, so their sequence implies nothing.
	 */
	public static final String paramCapA = StringDecrypter.decrypt("");
	public static final String paramCapB = StringDecrypter.decrypt("");
	public static final String paramCapD = StringDecrypter.decrypt("");
	public static final String paramCapE = StringDecrypter.decrypt("");
	public static final String paramCapF = StringDecrypter.decrypt("");
	public static final String paramCapH = StringDecrypter.decrypt("");
	public static final String paramCapI = StringDecrypter.decrypt("");
	public static final String paramCapJ = StringDecrypter.decrypt("");
	public static final String paramCapK = StringDecrypter.decrypt("");
	public static final String paramCapL = StringDecrypter.decrypt("");
	public static final String paramCapM = StringDecrypter.decrypt("");
	public static final String paramCapN = StringDecrypter.decrypt("");
	public static final String paramCapO = StringDecrypter.decrypt("");

	/**
	 * Array fields are final only as references: any caller can still reassign their elements, and
	 * every other user of the array would see that change. paramListA holds five decoded entries.
	 */
	public static final String[] paramListA = {StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")};
	/**
	 * Zero-length array: a loop over it runs no iterations, and reading index 0 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String[] paramListE = new String[] {};
	public static final String[] paramListI = {StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")};
	/**
	 * Largest group, with twelve entries; paramListU below has eleven.
	 */
	public static final String[] paramListM = {StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")};
	/**
	 * paramListQ and paramListI each hold four entries.
	 */
	public static final String[] paramListQ = {StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("")};
	public static final String[] paramListU = {StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt(""), StringDecrypter.decrypt("") };
	/**
	 * The last three arrays hold two entries each.
	 */
	public static final String[] paramListY = { StringDecrypter.decrypt(""), StringDecrypter.decrypt("") };
	public static final String[] paramListCapC = {StringDecrypter.decrypt(""), StringDecrypter.decrypt("")};
	public static final String[] paramListG = {StringDecrypter.decrypt(""), StringDecrypter.decrypt("")};
}
