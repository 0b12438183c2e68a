/*
 * Callback that Check gives to LoginTask; Check parses its result string as JSON.
 */
package belvovel.oncompleted;

public interface OnLoginCompleted {
	void onLoginCompleted(String result);
}
