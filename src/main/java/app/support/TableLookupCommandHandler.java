/*
 * Maps table-lookup commands to native calls and converts each integer result into a
 * KPTStatusCode. Setting a table flattens the SuggestionItems records into parallel arrays.
 * Setting a filter passes the ColumnLayout columns and their count, and clearing takes no input.
 * Fetching suggestions reads a little-endian buffer from native code: a status, a second int, a
 * count, then five ints and 2-byte text per item, then a memory handle. It stores the results back
 * into the input SuggestionItems and frees that handle. A parameter of the wrong type, or an
 * unknown command, yields KPT_SC_ERROR.
 */
package app.support;

import com.priroto.adaptxt.core.coreapi.KPTCommands.KPTCmd;
import com.priroto.adaptxt.core.coreapi.KPTTypes;
import com.priroto.adaptxt.core.coreapi.KPTTypes.KPTStatusCode;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;

public class TableLookupCommandHandler extends CommandHandler {
	
	@Override
	KPTStatusCode dispatch(KPTCmd cmdName,
			TypedParam typedParamIn, TypedParam typedParamInOut) {
		KPTTypes.KPTStatusCode statusCode = KPTStatusCode.KPT_SC_ERROR;
		switch (cmdName) {
			case KPTCMD_TABLELOOKUP_SETTABLE:
				if(!(typedParamIn instanceof SuggestionItems))
					return KPTStatusCode.KPT_SC_ERROR;
				int fillRecords = ((SuggestionItems) typedParamIn).getItemCount();
				TableItem[] tmpArr = ((SuggestionItems) typedParamIn).getItems();
				// Index i in each array describes record i. Because fillRecords comes from
				// getItemCount, getItems must hold at least that many entries.
				int [] contextArr = new int[fillRecords];
				int [] columnArr =  new int[fillRecords];
				String [] textArr =  new String[fillRecords];
				int [] lengthArr =  new int[fillRecords];
				
				for(int i=0;i<fillRecords;i++)
				{
					contextArr[i] = tmpArr[i].getContext();
					columnArr[i] = tmpArr[i].getColumn();
					lengthArr[i] = tmpArr[i].getLength();
					textArr[i] = tmpArr[i].getText();
				}
				statusCode =  KPTTypes.KPTGetStatusCode( 
						         KPTTypes.getSC(KPTRunCmdTableLookUpSetTableNative	(		fillRecords,
										contextArr,
										columnArr,
										textArr,
										lengthArr)));
				break;
			case KPTCMD_TABLELOOKUP_CLEARTABLE:
				statusCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdTableLookUpClearNative()));
				break;
			case KPTCMD_TABLELOOKUP_SETFILTER:
				if(!(typedParamIn instanceof ColumnLayout))
					return KPTStatusCode.KPT_SC_ERROR;
				int numberOfColumns = ((ColumnLayout) typedParamIn).getColumnCount();
				statusCode = KPTTypes.KPTGetStatusCode( 
				         KPTTypes.getSC(KPTRunCmdTableLookUpSetFilterNative(
						         ((ColumnLayout) typedParamIn).getColumns(),
						         numberOfColumns)));
				break;
			case KPTCMD_TABLELOOKUP_GETSUGGESTIONS:
				if(!(typedParamIn instanceof SuggestionItems))
					return KPTStatusCode.KPT_SC_ERROR;
				
				ByteBuffer objettable =  (ByteBuffer)
						KPTRunCmdTableLookUpGetSuggestionsNative(
						         ((SuggestionItems) typedParamIn).getSuggestionTextColumn());
				
				// Fields are read as little-endian, so the order is set before the first getInt.
				objettable.order(ByteOrder.LITTLE_ENDIAN);
				//Status code
				int iStatusCode = objettable.getInt();
				 statusCode = KPTTypes.KPTGetStatusCode( 
						 KPTTypes.getSC(iStatusCode));
				 
				// On failure the buffer is read no further, and the suggestions in typedParamIn
				// stay as they were.
				if( !KPTTypes.KPTIsResultSuccess(iStatusCode))
					return statusCode;
				
				//Skip typed parameter Type
				objettable.getInt();
				//Get Suggestions Count
				 int count = objettable.getInt();
				 //Prepare array of suggestion items
				 EngineSuggestion[] suggestionText = new EngineSuggestion[count];

                 int i=0;
				 while(i<count)
				 {
					 suggestionText[i] =  new EngineSuggestion();
					 
					 int	iSuggestionId = objettable.getInt();
					 suggestionText[i].setSuggestionId(iSuggestionId);
					 
					 int iSuggestionType = objettable.getInt();
					 suggestionText[i].setSuggestionType(iSuggestionType);
					 
					 int iSuggestionLength = objettable.getInt();
					 suggestionText[i].setSuggestionLength(iSuggestionLength);  
					 
					 int iSuggestionContext= objettable.getInt();
					 suggestionText[i].setTableLookupContext(iSuggestionContext);
					 
					 int iSuggestionColumn= objettable.getInt();
					 suggestionText[i].setTableLookupColumn(iSuggestionColumn);
					 
					 
					 // The char view starts at the current byte position and takes this buffer's
					 // little-endian order. The text is then cut to iSuggestionLength chars.
					 CharBuffer cb = objettable.asCharBuffer();
					
					 String st2 = cb.toString();
					 st2 = st2.substring(0, iSuggestionLength);
					  // A char is kind of 2 bytes
					 //Move the position of  byte buffer
					 ((Buffer) objettable).position(objettable.position() + 2 * iSuggestionLength);
					 suggestionText[i].setSuggestionString(st2);
					 i++;
					 
				 }
				//Get Memory Handle
				int memHandle = objettable.getInt();
				 //Set suggestion items and count to typedparam
				 ((SuggestionItems) typedParamIn).
				 setSuggestions(suggestionText);
				 ((SuggestionItems) typedParamIn).
				 setSuggestionCount(count);
				 //Free the handle.
				 statusCode = KPTTypes.KPTGetStatusCode(KPTTypes.getSC(KPTRunCmdMemoryFreeNative(memHandle)));
				// The status returned here is that of the memory-free call, which replaces the
				// fetch status read earlier.
				break;
			default:
				statusCode = KPTStatusCode.KPT_SC_ERROR;
				break;
			
		}
		
		return statusCode;
	}

}
