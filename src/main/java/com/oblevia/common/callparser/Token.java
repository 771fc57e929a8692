package com.oblevia.common.callparser;

/**
 * Linked token of the parsers' streams, shared by the call parser and the code parser. Fields are
 * public and filled in directly by the token managers and the parsers.
 */
public class Token
{
  /**
   * The kind of this token, an index into the parser's tokenImage; kind 0 ends the stream.
   */
  public int kind;
  
  /**
   * ParseException reports beginLine and beginColumn of the offending token as the error position.
   */
  public int beginLine;
  public int beginColumn;
  public int endLine;
  public int endColumn;
  
  public String image;
  
  /**
   * The next regular token, set when the parser fetches it; null until then.
   */
  public Token next;
  
  /**
   * The special token (comment) read just before this one, or null; special tokens are chained
   * back through their own specialToken.
   */
  public Token specialToken;
  
  /**
   * CodeParser starts from such an empty token, whose next becomes the first real one.
   */
  public Token() {}
  
  private Token(int kind, String image)
  {
    this.kind = kind;
    this.image = image;
  }
  
  /**
   * Null for a token built without an image.
   */
  public String toString()
  {
    return this.image;
  }
  
  public static Token newToken(int kind, String image)
  {
    return new Token(kind, image);
  }
}
