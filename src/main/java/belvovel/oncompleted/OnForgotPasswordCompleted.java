/*
 * Single-method callback that hands a String result to its implementer.
 */
package belvovel.oncompleted;

public interface OnForgotPasswordCompleted {
	void onForgotPasswordCompleted(String result);
}
