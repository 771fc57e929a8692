package com.oblevia.common.codeparser;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.oblevia.common.callparser.ParseException;
import com.oblevia.common.callparser.SimpleCharStream;
import com.oblevia.common.callparser.Token;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Parses the calls of code blocks, e.g. obj/op(a="1", b=x). The subject is one or more names
 * separated by kind 9 tokens, and every argument is named.
 */
final class CodeParser implements CodeParserConstants
{
  private CodeParserTokenManager token_source;
  private SimpleCharStream jj_input_stream;
  
  public static CodeParser forCode(String code)
  {
    return new CodeParser(new StringReader(code));
  }
  
  /**
   * One call; requiring kind 0 after it rejects any trailing input.
   */
  public final ParsedCall parseCall() throws ParseException
  {
    ParsedCall call = parseSingleCall();
    consumeToken(0);
    
    return call;
  }
  
  /**
   * Calls in source order. Kind 10 tokens are optional before, between and after them, since code
   * blocks are joined with a line break; the list must end at kind 0.
   */
  public final Collection<ParsedCall> parseCalls() throws ParseException
  {
    Collection<ParsedCall> list = Lists.newArrayList();
    for (;;) {
      // jj_ntk is -1 when no kind is cached; peekKind then fetches the next token without
      // consuming it.
      switch (jj_ntk == -1 ? peekKind() : jj_ntk)
      {
      case 10: 
        consumeToken(10);
        break;
      case 17: 
        list.add(parseSingleCall());
        break;
      default: 
        // If end of input is missing here, kinds 10 and 17 are reported too: mask 132096 is 2^10 +
        // 2^17.
        this.choiceMarks[0] = this.tokenCount;
        consumeToken(0);
        return list;
      }
    }
  }
  
  private ParsedCall parseSingleCall() throws ParseException
  {
    List<String> subject = Lists.newArrayList();
    // The subject starts with an identifier and each "/" must be followed by another, so "a/b/c"
    // gives [a, b, c].
    subject.add(consumeToken(17).image);
    subjectLoop:
    for (;;) {
      switch (jj_ntk == -1 ? peekKind() : jj_ntk)
      {
      case 9: 
        break;
      default: 
        // Each default branch stores tokenCount in choiceMarks so that a failure at this same
        // position lists that choice's kinds as expected.
        this.choiceMarks[1] = this.tokenCount;
        break subjectLoop;
      }
      consumeToken(9);
      subject.add(consumeToken(17).image);
    }
    // Arguments sit between "(" and ")", kinds 11 and 12.
    consumeToken(11);
    Map<String, String> arguments = parseArguments();
    consumeToken(12);
    
    return ParsedCall.create(subject, arguments);
  }
  
  /**
   * Arguments keep their source order; a name given twice keeps its last value.
   */
  private Map<String, String> parseArguments() throws ParseException
  {
    Map<String, String> arguments = Maps.newLinkedHashMap();
    switch (jj_ntk == -1 ? peekKind() : jj_ntk)
    {
    case 17: 
      parseArgument(arguments);
      argumentLoop:
      for (;;) {
        switch (jj_ntk == -1 ? peekKind() : jj_ntk)
        {
        case 14: 
          break;
        default: 
          this.choiceMarks[3] = this.tokenCount;
          break argumentLoop;
        }
        consumeToken(14);
        parseArgument(arguments);
      }
      
      break;
    default: 
      // No identifier after "(" means an empty argument list, so "op()" yields an empty map.
      this.choiceMarks[2] = this.tokenCount;
    }
    return arguments;
  }
  
  private void parseArgument(Map<String, String> arguments) throws ParseException
  {
    String name = consumeToken(17).image;
    consumeToken(13);
    // Name and value are joined by "="; put replaces an earlier value of the same name.
    arguments.put(name, parseValue());
  }
  
  private String parseValue() throws ParseException
  {
    switch (jj_ntk == -1 ? peekKind() : jj_ntk)
    {
    case 21: 
      return unquote(consumeToken(21).image);
    case 22: 
      return unquote(consumeToken(22).image);
    case 18: 
      // Numbers and identifiers are kept as written, without conversion.
      return consumeToken(18).image;
    case 17: 
      return consumeToken(17).image;
    }
    this.choiceMarks[4] = this.tokenCount;
    // Kind -1 is passed only to raise the error with its expected-token report; it is kept out of
    // the expected set.
    consumeToken(-1);
    // Not reached: no token has kind -1, and consumeToken throws on every mismatch.
    throw new ParseException();
  }
  
  /**
   * Drops the quotes of a string token and resolves the escapes the token manager accepts: \n, \t,
   * \b, \r, \f, \\, \', \" and octal codes of up to three digits, three only when the first is at
   * most 3.
   */
  private static String unquote(String image)
  {
    StringBuilder value = new StringBuilder();
    // end is the index of the closing quote, so both quotes are skipped: for a quoted ab, end is 3
    // and i runs over 1 and 2.
    int end = image.length() - 1;
    for (int i = 1; i < end; i++) {
      char c = image.charAt(i);
      if (c != '\\') {
        value.append(c);
        continue;
      }
      c = image.charAt(++i);
      switch (c)
      {
      case 'n': 
        value.append('\n');
        break;
      case 't': 
        value.append('\t');
        break;
      case 'b': 
        value.append('\b');
        break;
      case 'r': 
        value.append('\r');
        break;
      case 'f': 
        value.append('\f');
        break;
      default: 
        if (c >= '0' && c <= '7') {
          int code = c - '0';
          // A first digit up to 3 allows two more, keeping the code at most 0377 (255); \101 gives
          // 'A' (65), while \48 gives char 4 followed by '8'.
          int digits = c <= '3' ? 2 : 1;
          // i + 1 < end stops the digits at the closing quote.
          while (digits-- > 0 && i + 1 < end && image.charAt(i + 1) >= '0' && image.charAt(i + 1) <= '7') {
            code = code * 8 + image.charAt(++i) - '0';
          }
          value.append((char) code);
        } else {
          // \\, \' and \" stand for the character itself.
          value.append(c);
        }
      }
    }
    return value.toString();
  }
  
  /**
   * Parallel to tokenMasks; -1 marks a choice not yet reached.
   */
  private final int[] choiceMarks = new int[5];
  
  // Bit masks of the token kinds expected at each choice point.
  private static int[] tokenMasks = { 132096, 512, 131072, 16384, 6684672 };
  
  private CodeParser(Reader input)
  {
    this.jj_input_stream = new SimpleCharStream(input, 1, 1);
    this.token_source = new CodeParserTokenManager(this.jj_input_stream);
    // Start sentinel: the first real token becomes its next.
    this.token = new Token();
    this.jj_ntk = -1;
    this.tokenCount = 0;
    for (int i = 0; i < 5; i++)
      this.choiceMarks[i] = -1;
  }
  
  private Token token;
  private Token nextToken;
  private int jj_ntk;
  private int tokenCount;
  
  /**
   * On a match, advances. On a mismatch the position is restored, so the offending token is
   * token.next, and a ParseException lists the wanted kind plus the kinds of every choice point left
   * at this token count.
   */
  private Token consumeToken(int kind) throws ParseException
  {
    Token oldToken;
    // A token already fetched by peekKind is reused instead of reading a new one.
    if ((oldToken = this.token).next != null) {
      this.token = this.token.next;
    } else
      this.token = (this.token.next = this.token_source.getNextToken());
    this.jj_ntk = -1;
    if (this.token.kind == kind)
    {
      // tokenCount counts consumed tokens; choiceMarks are compared against it.
      this.tokenCount += 1;
      return this.token;
    }
    // On a mismatch nothing is consumed, so ParseException finds the offending token at
    // token.next.
    this.token = oldToken;
    // One slot per token kind, 0 to 23.
    boolean[] expected = new boolean[24];
    if (kind >= 0) {
      expected[kind] = true;
    }
    for (int i = 0; i < 5; i++) {
      // Only choices marked at the current token count concern this token; older marks are
      // ignored.
      if (this.choiceMarks[i] == this.tokenCount) {
        for (int j = 0; j < 32; j++) {
          if ((tokenMasks[i] & (1 << j)) != 0) {
            expected[j] = true;
          }
        }
      }
    }
    List<int[]> sequences = new ArrayList<>();
    for (int i = 0; i < 24; i++) {
      if (expected[i]) {
        sequences.add(new int[] { i });
      }
    }
    throw new ParseException(this.token, sequences.toArray(new int[sequences.size()][]), tokenImage);
  }
  
  /**
   * Fetches the next token without consuming it and caches its kind.
   */
  private int peekKind() { if ((this.nextToken = this.token.next) == null)
      return this.jj_ntk = (this.token.next = this.token_source.getNextToken()).kind;
    return this.jj_ntk = this.nextToken.kind;
  }
}
