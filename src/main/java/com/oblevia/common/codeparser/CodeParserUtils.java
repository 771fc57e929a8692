package com.oblevia.common.codeparser;

import com.google.common.base.Throwables;
import com.oblevia.common.callparser.ParseException;
import com.oblevia.common.callparser.TokenMgrError;

import java.util.Collection;

public final class CodeParserUtils {

  /**
   * Utility class.
   */
  private CodeParserUtils() {

  }

  /**
   * Parses the code.
   *
   * @param code the code to parse
   * @return the parsed call
   * @throws CodeParserException when the code contains errors
   */
  public static ParsedCall parseCall(String code) {
    try {
      // Parse errors become CodeParserException with the full code attached so the position can be
      // shown against it.
      return CodeParser.forCode(code).parseCall();
    } catch (final ParseException e) {
      throw CodeParserException.newCodeParserException(e, code);
    } catch (final TokenMgrError e) {
      // Lexical errors are Errors and are rethrown unchanged rather than converted.
      throw Throwables.propagate(e);
    }
  }

  public static Collection<ParsedCall> parseCalls(String code) {
    try {
      return CodeParser.forCode(code).parseCalls();
    } catch (final ParseException e) {
      throw CodeParserException.newCodeParserException(e, code);
    } catch (final TokenMgrError e) {
      throw Throwables.propagate(e);
    }
  }

}
