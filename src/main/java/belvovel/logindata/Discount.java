/*
 * Holds a discount's message and remained count, filled by LoginResponse.createDiscount.
 */
package belvovel.logindata;

public class Discount
{
	public String message;
	public int remained;
}
