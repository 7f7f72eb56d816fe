/*
 * Prints one fixed double value to standard output.
 */
package cn.garretor.test;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Test2 {
	public static void main(String[] args) throws FileNotFoundException, IOException {
		double h = 55.71066666666667;
		System.out.println(h);
	}
}
