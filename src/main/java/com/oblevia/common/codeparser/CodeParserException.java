package com.oblevia.common.codeparser;

import com.oblevia.common.callparser.ParseException;

/**
 * Code expression parser exception.
 * <p/>
 * Wraps a raw {@link ParseException} with the position and the text of the parse error.
 */
public final class CodeParserException extends RuntimeException {
  /**
   * The line at the first token with the parse error.
   */
  public final int line;
  /**
   * The column at the first token with the parse error.
   */
  public final int column;
  /**
   * What we got that made the parser throw an error.
   */
  public final String got;
  /**
   * The whole expression that was being parsed.
   */
  public final String code;

  /**
   * Converts a {@link ParseException} into a {@link CodeParserException}.
   *
   * @param e    the {@link ParseException} raised by the parser
   * @param code the code that was being parsed when the
   *             {@link ParseException} was thrown
   * @return a new {@link CodeParserException} to
   *         describe the parse exception
   */
  static CodeParserException newCodeParserException(ParseException e, String code) {
    // The offending token is the one after currentToken, so currentToken.next must be set; line,
    // column and text all come from it.
    return new CodeParserException(e.currentToken.next.beginLine, e.currentToken.next.beginColumn, e.currentToken.next.image,
        code);
  }

  /**
   * Should never be used directly, see {@link #newCodeParserException(ParseException, String)} instead
   */
  private CodeParserException(int line, int column, String got, String code) {
    // The message is fixed; callers read line, column, got and code from the public fields rather
    // than parsing the message.
    super("parse error");
    this.line = line;
    this.column = column;
    this.got = got;
    this.code = code;
  }
}
