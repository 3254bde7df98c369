/*
 * Reports fixed byte counts per type: 1 for boolean and byte, 2 for char, 4 for int, and 4 for a
 * null reference. A boxed value counts as its primitive size when non-null and as sizeofNull when
 * null, so overload resolution at the call site picks the result.
 */
package com.iflytek.utility;

public class MeasureObject {
	public static final int sizeofNull(){
		return 4;
	}

	public static final int sizeof(boolean value) {
		return sizeofBoolean();
	}

	public static final int sizeof(Boolean value) {
		return (value == null) ? sizeofNull() : sizeofBoolean();
	}

	public static final int sizeofBoolean() {
		return 1;
	}

	public static final int sizeof(byte value) {
		return sizeofByte();
	}

	public static final int sizeof(Byte value) {
		return (value == null) ? sizeofNull() : sizeofByte();
	}

	public static final int sizeofByte() {
		return 1;
	}

	public static final int sizeof(Character value) {
		return (value == null) ? sizeofNull() : sizeofChar();
	}

	public static final int sizeof(char value) {
		return sizeofChar();
	}

	public static final int sizeofChar() {
		return 2;
	}

	public static final int sizeof(int value) {
		return sizeofInt();
	}

	public static final int sizeof(Integer value) {
		return (value == null) ? sizeofNull() : sizeofInt();
	}

	public static final int sizeofInt() {
		return 4;
	}


}
