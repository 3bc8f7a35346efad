/*
 * Copies short and float arrays into new arrays of a given length with plain loops, cutting off
 * extra elements or padding the end with zeros.
 */
package eu.galralix.android.jdk.java.util;

// Static replacements for the copyOf / copyOfRange methods of java.util.Arrays

public final class ArraysEx {
	
    public static short[] copyOf(short[] original, int newLength) {

      // These checks run only when assertions are enabled; without them a negative newLength fails
      // when the array is allocated.
      assert newLength > 0;
      assert original   != null;
      assert original.length > 0;

      short[] copy = new short[newLength];

      // The copy count is the shorter of the two lengths: an original of 3 with newLength 5 copies
      // 3 and leaves two zeros, while newLength 2 copies 2.
      int ln  = (original.length < newLength) ?
                 original.length : newLength;

      for (int i=0; i < ln; i++) copy[i] = original[i];

      return copy;
 
    }

    public static float[] copyOf(float[] original, int newLength) {

      assert newLength > 0;
      assert original   != null;
      assert original.length > 0;

      float[] copy = new float[newLength];

      int ln  = (original.length < newLength) ?
                 original.length : newLength;

      for (int i=0; i < ln; i++) copy[i] = original[i];

      return copy;
 
    }

    public static float[] copyOfRange(float[] original, int start, int end) {

      assert original != null;

      assert start < end;

      // Positions past the end of original stay zero: with length 5, start 3 and end 7, maxi is 2,
      // so the result is original[3], original[4], 0, 0.
      int maxi = original.length - start;
      int newLen = end - start;

      float[] copy = new float[newLen];

      for (int i=0; i < newLen; i++)
        copy[i] = (i < maxi) ? original[start + i] : 0;

      return copy;

    }
}
