/*
 * Callback that Check gives to RegisterTask; Check parses its result string as JSON.
 */
package belvovel.oncompleted;

public interface OnRegisterCompleted {
    void onRegisterCompleted(String result);
}
