/*
 * Holds the C2D_MESSAGE permission name as a constant string.
 */
package belvovel.helper;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "belvovel.helper.permission.C2D_MESSAGE";
	}
}
