/*
 * Lazily created single shared stack of CharTypeHolder entries, each pairing a character code with
 * its input type. Callers push, pop, clear and size it, or take the underlying Stack directly.
 */
package app.support;

import java.util.EmptyStackException;
import java.util.Stack;

public class JamoStack {
	
	private Stack mJamoStack;
	private static JamoStack instance = null;

	private JamoStack() {
		mJamoStack = new Stack();
	}
	public static JamoStack getInstance() {
		if (instance == null)
			instance = new JamoStack();
		return instance;
	}
	
	public void push(int jamoWithSpace, int inputType) {
		
		CharTypeHolder ref = new CharTypeHolder();
		ref.setChar(jamoWithSpace, inputType);
		mJamoStack.push(ref);
	}
	/**
	 * @return True if pop is successful and false if the stack is empty
	 */
	public boolean pop() {
		
		try {
			// The emptiness check makes pop return false instead of throwing, and the catch
			// returns false in the same case.
			if (mJamoStack.isEmpty() == false) {
				mJamoStack.pop();
				return true;
			} else {
				return false;
			}
		} catch (EmptyStackException e) {
			return false;
		}
	}
	
	public void clear() {
		mJamoStack.clear();
	}
	public int length(){
		return mJamoStack.size();
	}
	public Stack getStack(){
		return mJamoStack;
	}

}
