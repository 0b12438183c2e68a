/*
 * Single-method callback that hands a String result to its implementer.
 */
package belvovel.oncompleted;

public interface OnPostOrderCompleted {
	void onPostOrderCompleted(String result);
}
