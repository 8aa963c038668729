/*
 * Splits an expression string into a list of identifiers with a character-by-character state
 * machine. Plain and quoted text become string identifiers, and adjacent pieces are merged. The
 * other identifiers come from <<...>> resources (optionally prefixed prompt:: or physical::, with
 * dotted nesting), [..] OLAP members and <!-- ... --> escape blocks. The lookahead predicates
 * share _index with the main loop and advance it past the delimiters they recognise, so the loop's
 * own increment lands after them. Each public call uses a fresh instance, so no state carries over
 * between expressions.
 */
package com.ralnoro.iquery.metadata.expr.parser;

import com.ralnoro.iquery.metadata.IQMetadataResourceBundle;
import com.ralnoro.iquery.metadata.expr.ParseExpressionException;

/* Class to tokenize String expressions.
 * A badly-formed expression raises
 * a ParseExpressionException.
 */
class StringExpressionTokenizer 
{			
	/**
	 * Values of _state; the main loop dispatches on these, and the three resource states share one
	 * handler.
	 */
	private static final int INITIAL_STATE 			= 0;
	private static final int QUOTE_STATE 			= 1;
	private static final int RESOURCE_STATE 		= 2;
	private static final int ESCAPE_STATE 			= 3;
	private static final int PROMPT_RESOURCE_STATE 	= 4;
	private static final int OLAP_MEMBER_STATE 		= 5;
	private static final int PHYSICAL_RESOURCE_STATE = 6;
		
	private static final String BADLY_FORMED_EXPRESSION    = "StringExpressionTokenizer.BadlyFormedExpression.txt";
	/**
	 * Resource-bundle key for the message raised by generateInvalidResourceError.
	 */
	private static final String INVALID_RESOURCE	       = "StringExpressionTokenizer.InvalidResource.txt";
		
	/**
	 * Display labels indexed by the state constant, read by getStateAsString.
	 */
	private static final String [] STATES = {" Expression ", " Quote ", " Resource ", " Escape ", " PromptResource", " OlapMember"};
	
	private String _expression;
	
	/**
	 * Records which quote character opened the current quote, so only that same character closes
	 * it; the other kind is kept as plain text.
	 */
	private boolean _inSingleQuotedString;
	private boolean _inDoubleQuotedString; 	
	
	/**
	 * _prevState lets an escape block return to the state it was entered from.
	 */
	private int _state;
	private int _prevState;
	
	/**
	 * Most recently built resource; while a dotted resource is being read, it becomes the parent
	 * of the next segment.
	 */
	private ResourceIdentifier _resource;
	private OlapMemberIdentifier _olapMember;
	private EscapeIdentifier _escapeIdentifier;
	
	private StringBuffer _buffer;
		
	/**
	 * Current position in _expression. The predicates move it forward past multi-character
	 * delimiters, not only the main loop.
	 */
	private int _index;
	/**
	 * Position where the current state was entered; it is stored in the resource identifiers and
	 * reported in error messages.
	 */
	private int _stateIndex;
	
					
	private ExpressionIdentifierList _exprList;	
	private ExpressionErrors _errors;
			
	/**
	 * Entry point; expression must be non-null, because its length is read unconditionally. An
	 * empty expression yields an empty list.
	 */
	static ExpressionIdentifierList tokenizeExpression(String expression) throws ParseExpressionException
	{	
		return (new StringExpressionTokenizer(expression)).tokenizeExpression();
	}		
		
	private StringExpressionTokenizer(String expression) 
	{
		_expression 			= expression;				
		_errors 				= new ExpressionErrors();		
	}	
	
	/**
	 * Feeds each character to the handler for the current state. A handler may consume several
	 * characters by moving _index, and the increment below then steps past the last consumed one.
	 */
	private ExpressionIdentifierList tokenizeExpression() throws ParseExpressionException									
	{	
		resetBuffer();

		_exprList 	   		   = new ExpressionIdentifierList();
						
		goToInitialState();				
		
		_index = 0;
				
		while (_index < _expression.length())
		{
			char c = getChar(_index);
			
			switch(_state)
			{															
				case INITIAL_STATE  : processInInitialState(c);  break;																										
				
				case QUOTE_STATE : processInQuoteState(c); break;
				
				case PHYSICAL_RESOURCE_STATE : 
				case RESOURCE_STATE : 
				case PROMPT_RESOURCE_STATE : processInResourceState(c); break;	
				
				case ESCAPE_STATE : processInEscapeState(c); break;							
				
				case OLAP_MEMBER_STATE : processInOlapMemberState(c); break;
			}
			
			_index++;						
		}
		
		// Ending inside a quote, resource, member or escape means a construct was never closed,
		// for example an unmatched opening quote.
		if (_state != INITIAL_STATE)
		  throw generateBadlyFormedException();
			
		// Flushes any trailing plain text left in the buffer.
		addIdentifierToList();		
		
		return  _exprList;		
	}
						
	/**
	 * The order of checks matters: "<!--" is tested before "<<", and "prompt::" or "physical::"
	 * only match when followed by "<<". A '[' is tested last. Before each state change, the
	 * pending plain text is flushed to the list.
	 */
	private void processInInitialState(char c)
	{		
	    if (isStartEscapeSequence(c))
		{
	    	addIdentifierToList();
	    	goToEscapeState();
		}
		else if (isStartOfQuote(c))
		{
			addIdentifierToList();
			goToQuoteState(c);
			// The opening quote is appended after goToQuoteState resets the buffer, so the quoted
			// text keeps both of its quote characters.
			getBuffer().append(c);
		}
		else if (isStartOfResource(c))
		{		
			addIdentifierToList();
			goToResourceState(RESOURCE_STATE);
		}
		else if (isStartOfPromptResource())
		{		
			addIdentifierToList();
			goToPromptResourceState();
		}
		else if (isStartOfPhysicalResource())
		{		
			addIdentifierToList();
			goToPhysicalResourceState();
		}
		else if (isStartOfOlapMember(c))
		{
		    addIdentifierToList();
			goToOlapMemberState();
			getBuffer().append(c);
		}
		else
			getBuffer().append(c);			
	}
	
	/**
	 * Quotes have no escape mechanism; the first matching quote character ends the quote. The
	 * finished text is flushed while still in QUOTE_STATE, so it is merged like plain text.
	 */
	private void processInQuoteState(char c)
	{
		if (isEndOfQuote(c))
		{
			getBuffer().append(c);
			addIdentifierToList();		
			goToInitialState();		
		}
		else 
			getBuffer().append(c);
	}
	
	/**
	 * The end check runs first so that "]>>" closes the resource before "]." could be read as
	 * nesting. Prompt resources never nest, so a '.' inside one is kept as text.
	 */
	private void processInResourceState(char c) throws ParseExpressionException	
	{		
		if (isEndOfResource(c))
		{
			// _resource must hold the final segment before the add, because addIdentifierToList
			// adds _resource. It is cleared afterwards so the next resource starts without a
			// parent.
			_resource = createResource();
			addIdentifierToList();		
			_resource = null;
			goToInitialState();
		}
		else if (!isInPromptResourceState() && isNestedResource(c))
		{
			// Closes the current segment and keeps it as the parent of the next one. For
			// "<<[id1].[id2]>>", id1 is built here, and id2 is later built with id1 as its parent.
			_resource = createResource();
			resetBuffer();
		}
		else if (isInvalidInResource(c))
		{
			throw generateInvalidResourceError();	
		}
		else getBuffer().append(c);
	}
		
	/**
	 * Rejects an empty or blank segment such as "<<>>". Prompt identifiers get no parent; physical
	 * and plain resources are linked to the previous segment in _resource.
	 */
	private ResourceIdentifier createResource() throws ParseExpressionException
	{
		String text = getBuffer().toString();
		if( text == null || text.trim().length() == 0 )
		{
			throw generateInvalidResourceError();
		}
		
		if( isInPromptResourceState() )
		{		
			return new PromptResourceIdentifier(null,
											text,
											_stateIndex,
											_index);	
		}		
		else if( isInPhysicalResourceState() )
		{
		    return new PhysicalResourceIdentifier(_resource,
											   text, 
										  	   _stateIndex,
										       _index);	
		}
		
		return new ResourceIdentifier(_resource, 
									  text, 
									  _stateIndex, 
									  _index);			
	}
	
	/**
	 * The text between "<!--" and "-->" is kept without further parsing, so brackets or quotes
	 * inside it have no effect.
	 */
	private void processInEscapeState(char c)
	{
		if (isEndEscapeSequence(c))
		{
		    _escapeIdentifier = EscapeIdentifier.getInstance(getBuffer().toString());
			addIdentifierToList();
			// Escape is entered only from the initial state, so swapping back returns there.
			goToPreviousState();
		}
		else getBuffer().append(c);
	}

	/**
	 * A ']' followed by ".[" keeps collecting, so "[D1].[H1].[M1]" becomes one member whose text
	 * includes the brackets and dots. Quotes inside a member are ordinary characters.
	 */
	private void processInOlapMemberState(char c) throws ParseExpressionException
	{
		if (isEndOfOlapMember(c))
		{
			if (isNestedOlapMember()) 
			{
				getBuffer().append(c);	
			}
			else
			{
		        getBuffer().append(c);	
				_olapMember = new OlapMemberIdentifier(getBuffer().toString());				
				addIdentifierToList();
				goToInitialState();
			}
		}
		else getBuffer().append(c);
	}
			    
	/**
	 * Chooses what to add from the state being left. Text from the initial and quote states is
	 * appended to the preceding string identifier when there is one, so "a 'b' c" yields a single
	 * string identifier.
	 */
	private void addIdentifierToList()
	{		
	    if (isInResourceState()) 
	    {
	    	_exprList.add(_resource);			
	    }
	    else if (_state == OLAP_MEMBER_STATE)
	    {
	    	_exprList.add(_olapMember);
	    }
	    else if (_state == ESCAPE_STATE)
	    {
	    	_exprList.add(_escapeIdentifier);
	    }
	    else
	    {	 
	    	// An empty buffer creates no new identifier, so consecutive delimiters do not produce
	    	// empty strings.
	    	ExpressionIdentifier identifier = null;
	    	if (_exprList.size() > 0)
	    		identifier = _exprList.get(_exprList.size() - 1);
	    		
	    	if (identifier != null && identifier.isString())	    		
	    	{
	    		StringIdentifier si = (StringIdentifier)identifier;
	    		
	    		si.append(getBuffer().toString());
	    	}
	    	else if (getBuffer().length() != 0)
	    	{
	    		_exprList.add(new StringIdentifier(getBuffer().toString()));
	    	}
	    }
	}
			
	/**
	 * Needs all four characters of "<!--" inside the expression. On a match it advances _index by
	 * 3, so the loop's increment moves past the whole opener.
	 */
	private boolean isStartEscapeSequence(char c)
	{		
		boolean found = false;
		
		if (!isIndexOutOfBounds(_index + 3))
		{
			char c1 = getChar(_index + 1);
			char c2 = getChar(_index + 2);
			char c3 = getChar(_index + 3);			
			
			if ('<' 	   == c &&
				'!'		   == c1 &&
				'-'	       == c2 &&
				'-'		   == c3)
			{
				_index = _index + 3;
				found = true;
			}					
		}
	
		return found;   		
	}
	
	/**
	 * Matches "-->" starting at the current character and advances by 2 on a match; a '-' not
	 * followed by "->" stays in the escape text.
	 */
	private boolean isEndEscapeSequence(char c)
	{
		boolean found = false;
		
		if (!isIndexOutOfBounds(_index + 2))
		{
			char c1 = getChar(_index + 1);
			char c2 = getChar(_index + 2);						
			
			if ('-' 	   == c &&
				'-'		   == c1&&
				'>'	       == c2)			
			{
				_index = _index + 2;
				found = true;
			}					
		}
	
		return found;   		
	}
	
	//look ahead in expression to see if resource can continue and contain nested resources.
	private boolean isNestedResource(char c) throws ParseExpressionException
	{
		// minusIndex counts the delimiter characters to skip after the current one. For "].[" it
		// is 2, so the loop resumes at the first character of the next segment. For a bare '.' it
		// stays 0 when no '[' follows.
		boolean found = false;
		int minusIndex = 0;
		int index = _index;
		
		//if this first char is ']', get what follows to check for collision
		if (c == ']')
			index++;
		
		if (!isIndexOutOfBounds(index)) 
		{
			char c1 = getChar(index);
			
			if ('.' == c1)
			{
				found = true;				
				
				//if a ']' preceded the '.', skip it as well
				if (index == _index + 1)
					minusIndex++;
					
				//get the next char and check for an opening [
				index++;

				if (!isIndexOutOfBounds(index))
				{
					char  c2  = getChar(index);
					
					if ('[' == c2 )
					{
						minusIndex++;
					}
				}																				
			}
		}			

		//skip ahead using minusIndex
		_index += minusIndex;
		
		return found;
	}
	
	private boolean isNestedOlapMember() throws ParseExpressionException
	{		
		boolean found = false;			
		
		// Looks for ".[" right after the current ']'; only then does the member continue.
		int index = _index + 1;
		
		//look ahead
		if (!isIndexOutOfBounds(index)) 
		{
			char c = getChar(index);
			
			if (isDottedOlapMember(c))
			{
				if (!isIndexOutOfBounds(index + 1))
				{
					c = getChar(index + 1);
					if (isStartOfOlapMember(c))
						found = true;
				}
			}
		}						
		
		return found;
	}
	
	//look ahead to see if next starts with prompt:: in any case, followed by <<
	private boolean isStartOfPromptResource()
	{			
		// Matched case-insensitively, so "Prompt::<<" also qualifies.
		return isStartOfQualifiedResource("prompt::");
	}
	
	private boolean isStartOfPhysicalResource()
	{			
		return isStartOfQualifiedResource("physical::");
	}
	
	private boolean isStartOfQualifiedResource( String qualifier )
	{		
		int len = qualifier.length();		
		// On a match _index is moved to the "<<" and isStartOfResource advances it further. If
		// "<<" does not follow, _index is restored and the text is treated as plain characters.
		boolean found = _expression.regionMatches(true, _index, qualifier, 0, len);
		if (found)
		{
			int index = _index;
			
			_index += len;
				
			if (isIndexOutOfBounds(_index) || !isStartOfResource(getChar(_index)))
			{
				_index = index;
				found = false;
			}
		}	
		
		return found;
	}
	
	private boolean isStartOfOlapMember(char c)
	{
		return c == '[';
	}
	
	private boolean isDottedResource(char c)
	{
	    return '.' == c;
	}
	
	private boolean isDottedOlapMember(char c)
	{
	    return '.' == c;
	}
		
	//look ahead to see if the resource ends with >>
	private boolean isEndOfResource(char c)
	{		
		// Accepts both ">>" and "]>>". For "]>>" _index advances by 2 and for ">>" by 1, so the
		// loop resumes after the closing delimiter. A single '>' stays part of the resource text.
		int minusIndex = 0;
		
		int index = _index;
		
		//if this first char is ']', get what follows to check for collision
		if (c == ']')
			index++;
		
		boolean found = false;
		
		if (!isIndexOutOfBounds(index)) 
		{
			char c1 = getChar(index);
			
			if ('>' == c1)
			{
				//if a ']' preceded the '>', skip it as well
				if (index == _index + 1)
					minusIndex++;
					
				//get the next char and check for >> sequence
				index++;

				if (!isIndexOutOfBounds(index))
				{
					char  c2  = getChar(index);
					
					if ('>' == c2 )
					{
						minusIndex++;
						
						//skip ahead using minusIndex
						_index += minusIndex;
						
						found = true;
					}
				}																				
			}
		}			
		
		return found;
	}
		
	private boolean isEndOfOlapMember(char c)
	{
		return ']' == c;		
	}
	
	private boolean isStartOfQuote(char c)
	{
		return ('\'' == c || '"' == c);
	}
	
	/**
	 * On "<<" it advances _index by one, and by one more if '[' follows, so the optional bracket
	 * is not part of the resource text.
	 */
	private boolean isStartOfResource(char c)
	{
	    if (c != '<') return false;
	    
		boolean found = false;
		
		int index = _index + 1;
		
		if (!isIndexOutOfBounds(index)) 
		{
			char c1 = getChar(index);
			
			//check to see if this is a << sequence
			if ('<' == c1)
			{
				found = true;
				_index++;
				
				//if next char is [, continue
				if (!isIndexOutOfBounds(index + 1))
				{
					if ('[' == getChar(index+1))
					{
						_index++;
					}
				}				
			}
		}
		return found;
	}
	
	/**
	 * Any '<' inside a resource raises an invalid-resource error instead of being kept as text.
	 */
	private boolean isInvalidInResource(char c)	{	    
	    return '<' == c || '<' == c;	    
	}

	private boolean isInPromptResourceState()
	{
		return _state == PROMPT_RESOURCE_STATE;
	}
	
	private boolean isInPhysicalResourceState()
	{
		return _state == PHYSICAL_RESOURCE_STATE;
	}
	
	private boolean isInResourceState()
	{
		return _state == RESOURCE_STATE || isInPromptResourceState()
				|| isInPhysicalResourceState();
	}
	
	private boolean isEndOfQuote(char c)
	{		
		boolean found = false;
		
		if (_inSingleQuotedString && c == '\'')
			found = true;
		else if (_inDoubleQuotedString && c == '"')
			found = true;
		
		return found;
	}
					
	private void goToInitialState()
	{
		_prevState  = _state;
		_state      = INITIAL_STATE;
		_stateIndex = _index;
		
		resetBuffer();
	}			
	
	/**
	 * Swaps the two states instead of just restoring, so _prevState afterwards names the state
	 * being left.
	 */
	private void goToPreviousState()
	{
		int temp = _state;
		_state  = _prevState;
		_prevState = temp;
		_stateIndex = _index;
		resetBuffer();
	}
		
	private void goToQuoteState(char quote)
	{
		_prevState = _state;
		_state = QUOTE_STATE;
		_stateIndex = _index;
		if (quote == '\'')
		{
			_inSingleQuotedString = true;
			_inDoubleQuotedString = false;
		}
		else if (quote == '"')
		{
			_inDoubleQuotedString = true;
			_inSingleQuotedString = false;
		}

		resetBuffer();
	}		
	
	private void goToEscapeState()
	{
		_prevState  = _state;		
		_state      = ESCAPE_STATE;
		_stateIndex = _index;
		
		resetBuffer();
	}
	
	/**
	 * Clears _resource so the first segment of a new resource has no parent.
	 */
	private void goToResourceState(int state)
	{
		_prevState 	= _state;
		_state      = state;
		_stateIndex = _index;
		_resource   = null;
		
		resetBuffer();
	}
	
	private void goToPromptResourceState()
	{
		goToResourceState( PROMPT_RESOURCE_STATE);		
	}
	
	private void goToPhysicalResourceState()
	{
		goToResourceState(PHYSICAL_RESOURCE_STATE);		
	}

	
	private void goToOlapMemberState()
	{
		_prevState 	= _state;
		_state      = OLAP_MEMBER_STATE;
		_stateIndex = _index;
		
		resetBuffer();
	}

	private void resetBuffer()
	{
		_buffer = new StringBuffer();
	}
	
	private StringBuffer getBuffer()
	{
		return _buffer;
	}
	
	/**
	 * Only the upper bound is checked; every caller passes _index or a position after it.
	 */
	private boolean isIndexOutOfBounds(int index)
	{
		return index >= _expression.length();
	}
	
	private char getChar(int index)
	{		
		return _expression.charAt(index);
	}
	
	/**
	 * Builds a state-specific message: the quote character and its start for quotes, "<<"/">>" for
	 * plain resources, brackets for members. The prompt, physical and escape states fall back to a
	 * generic message. The exception records both the current position and the start of the open
	 * construct.
	 */
	private ParseExpressionException generateBadlyFormedException()
	{		
		String exceptionMessage = null;
		Object [] args          = null;
		
		if (_state == QUOTE_STATE)
		{
		   args = new Object[2];
		   
		   args[0] = _inSingleQuotedString ? new Character( '\'' ) : new Character( '\"' );
		   args[1] = new Integer(_stateIndex);
		   
		   exceptionMessage = IQMetadataResourceBundle.getMessageString(
		   		"StringExpressionTokenizer.BadlyFormedQuote.txt",
		   		args);
		}				
		else if (_state == RESOURCE_STATE)
		{
		    args = new Object[3];
		    
		    args[0] = "<<";
		    args[1] = new Integer(_stateIndex);
		    args[2] = ">>";
		    
		    exceptionMessage = IQMetadataResourceBundle.getMessageString(
		    		"StringExpressionTokenizer.BadlyFormedResource.txt",
		    		args);
		}
		else if (_state == OLAP_MEMBER_STATE)
		{
		    args = new Object[3];
		    
		    args[0] = new Character('[');
		    args[1] = new Integer(_stateIndex);
		    args[2] = new Character(']');
		    
		    exceptionMessage = IQMetadataResourceBundle.getMessageString(
		    		"StringExpressionTokenizer.BadlyFormedSquareBrace.txt",
		    		args);
		}		    		 
		else 
		{
			args = new Object[1];
			args[0] = new Integer(_stateIndex);
			
			exceptionMessage = IQMetadataResourceBundle.getMessageString(
		  			"StringExpressionTokenizer.UnexpectedParsingError.txt",
		  			args);		
		}		  	
		
		return new ParseExpressionException(
		  			exceptionMessage,
		  			_index,
		  			_stateIndex);		
	}
	
	/**
	 * Reports the current position and the start of the resource that contained the bad character
	 * or empty segment.
	 */
	private ParseExpressionException generateInvalidResourceError()
	{				
		Integer [] args = new Integer[2];
		
		args[0] = new Integer(_index);
		args[1] = new Integer(_stateIndex);
		
		return new ParseExpressionException(
		    		IQMetadataResourceBundle.getMessageString(INVALID_RESOURCE, args),
		    		_index,
		    		_stateIndex);
	}
	

	
	private String getStateAsString()
	{
		return STATES[_state];
	}
	
	/**
	 * Prints the tokenization of sample expressions covering each construct. The last sample ends
	 * inside an unclosed single quote, so it throws ParseExpressionException.
	 */
	public static void main(String[] args) throws ParseExpressionException
	{
	  System.out.println(StringExpressionTokenizer.tokenizeExpression("This is just an Expression"));
	  System.out.println(StringExpressionTokenizer.tokenizeExpression("Prompt::<<[somePrompt]>>"));
	  System.out.println(StringExpressionTokenizer.tokenizeExpression("phySical::<<physicalItem>>"));
	  System.out.println(StringExpressionTokenizer.tokenizeExpression("<<[id1].[id2].[id3]>>"));
	  System.out.println(StringExpressionTokenizer.tokenizeExpression("[D1].[H1].[M1].someOperator + 3"));
	  System.out.println(StringExpressionTokenizer.tokenizeExpression("[D1].[H1].[MemberWith\'].someOperator + 3"));
	  System.out.println(StringExpressionTokenizer.tokenizeExpression("This is an Expression with a Escape <!-- Prompt::[somePrompt] --> String"));
	  System.out.println(StringExpressionTokenizer.tokenizeExpression("This is an Expression with a <<table>>.something Resource"));	
	  System.out.println(StringExpressionTokenizer.tokenizeExpression("This is an Expression with a  \"test String \" and a [table].[col] Resource"));
	  System.out.println(StringExpressionTokenizer.tokenizeExpression(" select * from [table] where [table].[col] = \"abc\";"));
	  System.out.println(StringExpressionTokenizer.tokenizeExpression(" select * from [table] where [table].[col1] = \"abc\" and [table].[col2] = [table2].[col1] '+' 5;"));
	  System.out.println(StringExpressionTokenizer.tokenizeExpression(" select * from [table] where [table].[col] = \"abc\" and b = ';"));

	}
	
	
}
