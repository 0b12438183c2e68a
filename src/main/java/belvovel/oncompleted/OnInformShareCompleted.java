/*
 * Single-method callback that hands a String result to its implementer.
 */
package belvovel.oncompleted;

public interface OnInformShareCompleted {
	void onInformShareCompleted(String result);
}
