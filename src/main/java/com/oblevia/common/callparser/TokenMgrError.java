package com.oblevia.common.callparser;

/**
 * Lexical error of the call and code token managers; errorCode is one of the four constants below.
 */
public class TokenMgrError extends Error
{
  /**
   * No token matches the input at the reported position.
   */
  public static final int LEXICAL_ERROR = 0;
  
  public static final int STATIC_LEXER_ERROR = 1;
  
  /**
   * SwitchTo was given a lexical state that does not exist.
   */
  public static final int INVALID_LEXICAL_STATE = 2;
  
  public static final int LOOP_DETECTED = 3;
  
  /**
   * Package-private; set from the reason argument of the constructors.
   */
  int errorCode;
  
  public TokenMgrError(String message, int reason)
  {
    super(message);
    this.errorCode = reason;
  }
  
  /**
   * Builds the message from the position and the offending character, then stores the reason.
   */
  public TokenMgrError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar, int reason)
  {
    this(LexicalError(EOFSeen, lexState, errorLine, errorColumn, errorAfter, curChar), reason);
  }
  
  /**
   * At end of input the message names EOF; otherwise it shows the offending character escaped and
   * as a number.
   */
  protected static String LexicalError(boolean EOFSeen, int lexState, int errorLine, int errorColumn, String errorAfter, char curChar)
  {
    // A tab, for example, shows as "\t" (9). lexState is not part of the message.
    return "Lexical error at line " + errorLine + ", column " + errorColumn + ".  Encountered: " + (EOFSeen ? "<EOF> " : "\"" + ParseException.addEscapes(String.valueOf(curChar)) + "\"" + " (" + (int)curChar + "), ") + "after : \"" + ParseException.addEscapes(errorAfter) + "\"";
  }
}
