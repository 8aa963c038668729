/*
 * Creates a new selector command for each known command key string, checking the keys one after
 * another. An unknown key gives null.
 */
package com.ralnoro.commands.dataselectors;

public class SelectorCommandFactory implements SelectorCommandKeysInterface
{
    static final String RB_KEY = "SelectorCommandFactory.";

    /**
     *  Return an instance of a command with the specified commandKey 
     */
    public static DataSelectorCommandInterface newSelectorCommandInstance( String commandKey )
    {
		// Keys are compared exactly and case-sensitively; a null key throws NullPointerException
		// from equals.
		if( commandKey.equals( "DATAITEM_SELECTOR_CMD" ))
		{
			return new DataItemSelectorCommand( "Role Selector" );
		}
		
		if( commandKey.equals( "EXPORT_TO_SELECTOR_CMD" ))
		{
			return new ExportSelectorCommand(  );
		}
		
		if( commandKey.equals( "ADVANCED_FILTER_SELECTOR_CMD" ))
		{
			return new AdvancedFilterSelectorCommand( "Advanced Filter Selector" );
		}
		
		if( commandKey.equals( "SIMPLE_CALCULATED_ITEM_SELECTOR_CMD" ))
		{
			return new SimpleCalculatedItemSelectorCommand( "Simple Calculated Item Selector" );
		}
		
		if( commandKey.equals( "RANKING_SELECTOR_CMD" ))
		{
			return new RankingCommand();
		}
		
		if( commandKey.equals( "TOTALS_SELECTOR_CMD" ))
		{
			return new TotalsCommand();
		}

        // No key matched, so callers must handle a null command.
        return null;
	}


	
}
