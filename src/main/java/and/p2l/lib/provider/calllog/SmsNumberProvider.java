/*
 * Reads the inbox and sent SMS of one number and its grouped variants by adding an address IN
 * clause to SmsProvider's type filter. getSelection stores the numbers that getSelectionArgs
 * returns, so it must be called first.
 */
package and.p2l.lib.provider.calllog;

import and.p2l.lib.blocking.ContactCache;

public final class SmsNumberProvider extends SmsProvider {
	
	String[] numbers = null;
	
	@Override
	public final String getSelection(Object object)
	{
		final String selection = super.getSelection(object);
		if(object != null)
		{
			String Number = (String)object;
			numbers = ContactCache.getGroupedNumbers(Number);
			return selection + " AND "
					+ inClause("address", numbers.length);
		}

		return selection;
	}

	@Override
	public final String[] getSelectionArgs()
	{
		return numbers;
	}

	@Override
	public final int getType(){
	    return 11;
	}
}
