/*
 * Holds the current plan's usage figures and maps the type string onto PlanType; getRest picks
 * which remaining-amount string to show.
 */
package belvovel.logindata;

public class PlanInUse
{
	public enum PlanType {Data, Monthly, MonthlyTransferLimit};
	public PlanType type;
	public String traffic;
	public String remained;
	public long seconds;
	public long bytes;
	public String resetTime;
	public long resetTo;
	public long dataLeft;
	public PlanInUse(String type, 
					 String traffic, 
					 String remained, 
					 Long seconds, 
					 Long bytes, 
					 long resetTo, 
					 String resetTime,
					 long dataLeft)
	{
		// Comparisons are exact and case-sensitive; a string matching none of them leaves type
		// null.
		if(type.equals("Data"))
			this.type = PlanType.Data;
		if(type.equals("Monthly"))
			this.type = PlanType.Monthly;
		if(type.equals("MonthlyTransferLimit"))
			this.type = PlanType.MonthlyTransferLimit;
		this.traffic = traffic;
		this.remained = remained;
		this.seconds = seconds;
		this.bytes = bytes;
		this.resetTime = resetTime;
		this.resetTo = resetTo;
		this.dataLeft = dataLeft;
	}
	public String getRest()
	{
		// Data plans report traffic; both monthly types report remained.
		return type.equals(PlanType.Data) ? traffic : remained;
	}
}
