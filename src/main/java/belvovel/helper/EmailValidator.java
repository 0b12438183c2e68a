/*
 * validate returns false for null and otherwise needs the whole string to fit the one compiled
 * pattern.
 */
package belvovel.helper;

import java.util.regex.Pattern;

/**
 * Checks that a string is a well-formed e-mail address: a local part, "@", and a domain with at
 * least one dot and a top-level part of two letters or more.
 */
public class EmailValidator
{
	private static final Pattern EMAIL_PATTERN = Pattern.compile(
			"^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");

	public boolean validate(String email)
	{
		return email != null && EMAIL_PATTERN.matcher(email).matches();
	}
}
