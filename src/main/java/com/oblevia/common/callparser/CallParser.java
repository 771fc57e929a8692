/*
 * Recursive-descent parser that turns a string into ParsedCall values, each built from a list of
 * names, a parameter list gathered by ParamCollector and an optional default value. Tokens come
 * from CallParserTokenManager over a SimpleCharStream and are kept as a chain linked through
 * Token.next. peekKind caches the next kind in jj_ntk, and consumeToken advances and clears that
 * cache so the next peek reads the new position. Each choice point stamps choiceMarks with
 * tokenCount when it takes its default branch, and one two-token lookahead chooses between
 * positional and named parameters. On a mismatch, consumeToken merges the stamped choice points,
 * the replayed lookahead and the requested kind into the expected sequences of the ParseException
 * it throws.
 */
package com.oblevia.common.callparser;

import com.google.common.collect.Lists;
import com.oblevia.toolbox.naming.Name;
import com.oblevia.toolbox.naming.NameFactory;
import com.oblevia.toolbox.naming.Namespace;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class CallParser implements CallParserConstants
{
  /**
   * Tokens are fetched from here only when a peek, scan or consume needs one beyond the end of the
   * linked chain.
   */
  private CallParserTokenManager token_source;
  private SimpleCharStream jj_input_stream;
  
  /**
   * Tab size 1 makes a tab advance the column by one, like any other character, so reported
   * columns count characters.
   */
  public static CallParser create(String input)
  {
    CallParser parser = new CallParser(new StringReader(input));
    parser.jj_input_stream.setTabSize(1);
    
    return parser;
  }
  
  /**
   * Reads a kind 20 token as the name and, if a kind 21 token follows, takes that token's image
   * minus its first two characters as the namespace; otherwise namespace stays null and is handed
   * to Namespace.of as it is.
   */
  private Name parseName() throws ParseException
  {
    String name = consumeToken(20).image;
    String namespace = null;
    
    switch (jj_ntk == -1 ? peekKind() : jj_ntk)
    {
    case 21: 
      namespace = consumeToken(21).image.substring(2);
      
      break;
    default: 
      this.choiceMarks[0] = this.tokenCount;
    }
    return NameFactory.qualified(Namespace.of(namespace), name);
  }
  
  /**
   * Reads one name, then one more after each kind 11 token, in input order; at least one name is
   * required, and the collection is mutable because parseFullCall appends to it.
   */
  public final Collection<Name> parseNames() throws ParseException {
    Collection<Name> references = Lists.newArrayList();
    references.add(parseName());
    for (;;) {
      switch (jj_ntk == -1 ? peekKind() : jj_ntk)
      {
      case 11: 
        consumeToken(11);
        references.add(parseName());
        break;
      default: 
        this.choiceMarks[1] = this.tokenCount;
        return references;
      }
    }
  }
  
  /**
   * Kinds 23 and 22 yield their token image unchanged; a kind 20 token starts a name list that
   * CallParserUtils.literalOf turns into the value string; any other kind raises ParseException.
   */
  private String parseValue() throws ParseException
  {
    switch (jj_ntk == -1 ? peekKind() : jj_ntk)
    {
    case 23: 
      return consumeToken(23).image;
    case 22: 
      return consumeToken(22).image;
    case 20: 
      return CallParserUtils.literalOf(parseNames());
    }
    this.choiceMarks[2] = this.tokenCount;
    // Passing -1 leaves the requested kind out of the expected set, so the reported expectations
    // come only from the choice points stamped at this position.
    consumeToken(-1);
    throw new ParseException();
  }
  
  /**
   * Parameters are optional: unless the next kind is 20, 22 or 23, nothing is read and the
   * collector's empty list is returned.
   */
  private Collection<NameValue> parseParams() throws ParseException
  {
    ParamCollector collector = new ParamCollector();
    switch (jj_ntk == -1 ? peekKind() : jj_ntk)
    {
    case 20: 
    case 22: 
    case 23: 
      parseParamList(collector);
      
      break;
    default: 
      this.choiceMarks[3] = this.tokenCount;
    }
    return collector.values;
  }
  
  /**
   * Positional values come first, separated by kind 17 tokens and numbered by
   * ParamCollector.addNext; once the lookahead sees a named parameter, parseParam takes over and
   * every later parameter must be named. For a value, kind 17, a value, kind 17, name x, kind 16,
   * value c, the result is 0, 1 and then x.
   */
  private void parseParamList(ParamCollector collector) throws ParseException {
    // True when the next tokens are kind 20 then kind 16, or kind 20 then kind 21; the second case
    // counts as a match because the two-token budget runs out on a matching token.
    if (checkLookahead(2))
    {
      parseParam(collector);
    } else {
      switch (jj_ntk == -1 ? peekKind() : jj_ntk)
      {
      case 23: 
      case 22: 
      case 20: 
        collector.addNext(parseValue());
        switch (jj_ntk == -1 ? peekKind() : jj_ntk)
        {
        case 17: 
          consumeToken(17);
          parseParamList(collector);
          


          break;
        default: 
          this.choiceMarks[5] = this.tokenCount;
        }
        
        break;
      default: 
        this.choiceMarks[4] = this.tokenCount;
        consumeToken(-1);
        throw new ParseException();
      }
    }
  }
  
  /**
   * Reads name, a kind 16 token and a value, then recurses after each kind 17, so the recursion
   * depth grows with the number of named parameters.
   */
  private void parseParam(ParamCollector collector) throws ParseException {
    Name name = parseName();
    consumeToken(16);
    collector.addValue(name, parseValue());
    
    switch (jj_ntk == -1 ? peekKind() : jj_ntk)
    {
    case 17: 
      consumeToken(17);
      parseParam(collector);

      break;
    default: 
      this.choiceMarks[6] = this.tokenCount;
    }
  }
  
  /**
   * Like parseSimpleCall, except that a kind 9 token and one more name follow the name list; that
   * name is appended to the same references collection, so ParsedCall.create receives it as the
   * last name.
   */
  private final ParsedCall parseFullCall() throws ParseException
  {
    String defaultValue = null;
    Collection<Name> references = parseNames();
    consumeToken(9);
    references.add(parseName());
    consumeToken(14);
    Collection<NameValue> params = parseParams();
    consumeToken(15);
    
    switch (jj_ntk == -1 ? peekKind() : jj_ntk)
    {
    case 16: 
      consumeToken(16);
      defaultValue = parseValue();

      break;
    default: 
      this.choiceMarks[7] = this.tokenCount;
    }
    return ParsedCall.create(references, params, defaultValue);
  }
  

  /**
   * Name list, kind 14, optional parameters, kind 15, then an optional default value introduced by
   * kind 16; defaultValue stays null when that part is absent.
   */
  public final ParsedCall parseSimpleCall() throws ParseException
  {
    String defaultValue = null;
    Collection<Name> references = parseNames();
    consumeToken(14);
    Collection<NameValue> params = parseParams();
    consumeToken(15);
    
    switch (jj_ntk == -1 ? peekKind() : jj_ntk)
    {
    case 16: 
      consumeToken(16);
      defaultValue = parseValue();

      break;
    default: 
      this.choiceMarks[8] = this.tokenCount;
    }
    return ParsedCall.create(references, params, defaultValue);
  }
  
  /**
   * Requires kind 0 immediately after the call, so any trailing token makes the parse fail.
   */
  public final ParsedCall parseCompleteCall() throws ParseException {
    ParsedCall call = parseFullCall();
    consumeToken(0);
    
    return call;
  }
  
  /**
   * Skips leading kind 13 tokens, then reads full calls while the next token is kind 20; each call
   * is added only after one or more kind 13 tokens follow it, and the list must end with kind 0.
   * For 13, 13, call, 13, call, 13, 13, 0 the result holds two calls, and kind 0 right after the
   * leading tokens gives an empty list.
   */
  public final Collection<ParsedCall> parseCallList() throws ParseException {
    Collection<ParsedCall> list = Lists.newArrayList();
    for (;;) {
      switch (jj_ntk == -1 ? peekKind() : jj_ntk)
      {
      case 13: 
        consumeToken(13);
        break;
      default: 
        this.choiceMarks[9] = this.tokenCount;
        callLoop:
        for (;;) {
          ParsedCall call;
          switch (jj_ntk == -1 ? peekKind() : jj_ntk)
          {
          case 20: 
            call = parseFullCall();
            for (;;) {
              // At least one kind 13 is required after each call; the inner loop absorbs any
              // repeats.
              consumeToken(13);
              switch (jj_ntk == -1 ? peekKind() : jj_ntk)
              {
              case 13: 
                break;
              default: 
                this.choiceMarks[11] = this.tokenCount;
                list.add(call);
                
                continue callLoop;
              }
            }
          default: 
            this.choiceMarks[10] = this.tokenCount;
            consumeToken(0);
            return list;
          }
        }
      }
    }
  }
  
  /**
   * Same shape as parseCallList, but each entry is read by parseSimpleCall and the stamps go to
   * choice points 12 to 14.
   */
  public final Collection<ParsedCall> parseSimpleCallList() throws ParseException
  {
    Collection<ParsedCall> list = Lists.newArrayList();
    for (;;) {
      switch (jj_ntk == -1 ? peekKind() : jj_ntk)
      {
      case 13: 
        consumeToken(13);
        break;
      default: 
        this.choiceMarks[12] = this.tokenCount;
        callLoop:
        for (;;) {
          ParsedCall call;
          switch (jj_ntk == -1 ? peekKind() : jj_ntk)
          {
          case 20: 
            call = parseSimpleCall();
            for (;;) {
              consumeToken(13);
              switch (jj_ntk == -1 ? peekKind() : jj_ntk)
              {
              case 13: 
                break;
              default: 
                this.choiceMarks[14] = this.tokenCount;
                list.add(call);
                
                continue callLoop;
              }
            }
          default: 
            this.choiceMarks[13] = this.tokenCount;
            consumeToken(0);
            return list;
          }
        }
      }
    }
  }
  
  /**
   * Scans up to two tokens past the current one without consuming them. matchesLookahead returns
   * true on a mismatch, hence the negation, and a LookaheadException means the budget ran out with
   * every token matching. The finally block saves the scan so error reporting can replay it.
   */
  private boolean checkLookahead(int index) {
    this.jj_la = 2;
    this.jj_scanPos = (this.jj_lastPos = this.token);
    try {
      return !matchesLookahead();
    } catch (LookaheadException ls) {
      return true; }
    finally {
      addLookaheadEntry(0, 2);
    }
  }
  
  /**
   * Returns true as soon as the expected shape fails: a name as read by scanName, then a kind 16
   * token.
   */
  private boolean matchesLookahead()
  {
    
    if ((scanName()) || (scanMatches(16))) {
      return true;
    }
    return false;
  }
  
  // Scans a name with its optional namespace suffix.
  private final boolean scanName()
  {
    if (scanMatches(20)) return true;
    // On a mismatch the scan position is restored, so the kind 16 check starts right after the
    // name.
    Token xsp = this.jj_scanPos;
    if (scanMatches(21)) {
      this.jj_scanPos = xsp;
    }
    return false;
  }
  
  /**
   * One slot per choice point, indexed as in the choiceMarks writes above; each holds the
   * tokenCount at which that choice last took its default branch, and consumeToken adds the
   * matching tokenMasks kinds to an error when the slot equals the current tokenCount.
   */
  private final int[] choiceMarks = new int[15];
  
  // Bit masks of the token kinds expected at each choice point.
  private static int[] tokenMasks = { 2097152, 2048, 13631488, 13631488, 13631488, 131072, 131072, 65536, 65536, 8192, 1048576, 8192, 8192, 1048576, 8192 };
  

  /**
   * Head of a chain of saved scans for the single lookahead in checkLookahead; stale entries are
   * overwritten before new ones are appended.
   */
  private final LookaheadEntry[] savedLookaheads = new LookaheadEntry[1];
  
  /**
   * True only inside runLookahead, where scanMatches reports each scanned kind to
   * recordExpectedToken.
   */
  private boolean lookingAhead = false;
  
  /**
   * Counts successful consumes; on the 101st it resets to 0 and clears stale lookahead entries.
   */
  private int cleanupCounter = 0;
  

  private CallParser(Reader input)
  {
    this.jj_input_stream = new SimpleCharStream(input, 1, 1);
    this.token_source = new CallParserTokenManager(this.jj_input_stream);
    this.token = new Token();
    this.jj_ntk = -1;
    this.tokenCount = 0;
    // Starting at -1 keeps every choice point from matching tokenCount 0 before it has been taken.
    for (int i = 0; i < 15; i++)
      this.choiceMarks[i] = -1;
    for (int i = 0; i < this.savedLookaheads.length; i++)
      this.savedLookaheads[i] = new LookaheadEntry();
  }
  
  /**
   * Last consumed token; the fresh Token made in the constructor starts the chain, and the first
   * real token is linked as its next.
   */
  private Token token;
  private Token nextToken;
  /**
   * Scan cursor and the furthest token reached in the current scan; stepping past jj_lastPos
   * spends one unit of jj_la.
   */
  private Token jj_scanPos;
  private Token jj_lastPos;
  private int jj_la;
  /**
   * Kind of the token after this.token, or -1 when it must be peeked again.
   */
  private int jj_ntk;
  /**
   * Number of tokens consumed successfully, used as the position stamp for choice marks and
   * lookahead entries.
   */
  private int tokenCount;
  
  /**
   * Advances to the next token, reusing one already fetched by a peek or scan, and returns it if
   * its kind equals kind. Otherwise the position is restored and a ParseException lists the
   * requested kind, each kind in the mask of every choice point stamped at this position, and the
   * sequences replayed by runLookahead.
   */
  private Token consumeToken(int kind) throws ParseException
  {
    Token oldToken;
    if ((oldToken = this.token).next != null) {
      this.token = this.token.next;
    } else
      this.token = (this.token.next = this.token_source.getNextToken());
    this.jj_ntk = -1;
    if (this.token.kind == kind)
    {
      this.tokenCount += 1;
      // Every 101 matches, entries whose stamp lies behind tokenCount lose their token reference,
      // so old tokens stop being held by them.
      if (++this.cleanupCounter > 100)
      {
        this.cleanupCounter = 0;
        for (int i = 0; i < this.savedLookaheads.length; i++)
          for (LookaheadEntry entry = this.savedLookaheads[i]; entry != null; 
              entry = entry.next)
          {
            if (entry.stamp < this.tokenCount)
              entry.token = null;
          }
      }
      return this.token;
    }
    // The failing token stays unconsumed, and the last consumed token is what the exception
    // receives.
    this.token = oldToken;
    this.expectedKind = kind;
    this.expectedSequences.clear();
    boolean[] expected = new boolean[27];
    if (this.expectedKind >= 0) {
      expected[this.expectedKind] = true;
      this.expectedKind = -1;
    }
    for (int i = 0; i < 15; i++) {
      if (this.choiceMarks[i] == this.tokenCount) {
        for (int j = 0; j < 32; j++) {
          if ((tokenMasks[i] & (1 << j)) != 0) {
            expected[j] = true;
          }
        }
      }
    }
    for (int i = 0; i < 27; i++) {
      if (expected[i]) {
        this.currentSequence = new int[1];
        this.currentSequence[0] = i;
        this.expectedSequences.add(this.currentSequence);
      }
    }
    // The buffer is reset before the replay so recordExpectedToken builds sequences from scratch,
    // and the closing call with index 0 handles whatever is left in the buffer.
    this.sequenceLength = 0;
    runLookahead();
    recordExpectedToken(0, 0);
    int[][] sequences = new int[this.expectedSequences.size()][];
    for (int i = 0; i < this.expectedSequences.size(); i++) {
      sequences[i] = this.expectedSequences.get(i);
    }
    throw new ParseException(this.token, sequences, tokenImage);
  }
  
  /**
   * Thrown only to unwind a scan whose budget ran out on a matching token; the single instance in
   * lookaheadError serves every throw.
   */
  static final class LookaheadException extends Error
  {
    
    private LookaheadException() {}
  }
  
  private final LookaheadException lookaheadError = new LookaheadException();
  
  /**
   * Advances the scan cursor by one token and returns true when its kind differs from kind. A step
   * past jj_lastPos spends one unit of jj_la and fetches from the token manager if the chain ends;
   * a match on the last budgeted token throws lookaheadError, ending the scan as a success.
   */
  private boolean scanMatches(int kind)
  {
    if (this.jj_scanPos == this.jj_lastPos) {
      this.jj_la -= 1;
      if (this.jj_scanPos.next == null) {
        this.jj_lastPos = (this.jj_scanPos = 
          this.jj_scanPos.next = this.token_source.getNextToken());
      } else {
        this.jj_lastPos = (this.jj_scanPos = this.jj_scanPos.next);
      }
    } else {
      this.jj_scanPos = this.jj_scanPos.next;
    }
    // During replay, the scanned token's distance from this.token is its position in the expected
    // sequence; the token right after this.token is position 1.
    if (this.lookingAhead) {
      int curPos = 0;
      Token curTok;
      for (curTok = this.token; 
          (curTok != null) && (curTok != this.jj_scanPos); 
          curTok = curTok.next) curPos++;
      if (curTok != null) {
        recordExpectedToken(kind, curPos);
      }
    }
    if (this.jj_scanPos.kind != kind) return true;
    if ((this.jj_la == 0) && (this.jj_scanPos == this.jj_lastPos)) {
      throw this.lookaheadError;
    }
    return false;
  }
  


  /**
   * Returns the kind of the token after this.token, fetching and linking that token if needed, and
   * caches the kind in jj_ntk until the next consume.
   */
  private int peekKind() { if ((this.nextToken = this.token.next) == null)
      return this.jj_ntk = (this.token.next = this.token_source.getNextToken()).kind;
    return this.jj_ntk = this.nextToken.kind;
  }
  

  /**
   * Builds expected sequences position by position: a kind one past the buffered length extends
   * sequenceBuffer, while any other position first checks the buffered sequence against
   * expectedSequences and then, for a nonzero index, cuts the buffer to index with kind last.
   * Positions of 100 or more are dropped, matching the buffer's size.
   */
  private void recordExpectedToken(int kind, int index)
  {
    if (index >= 100) { return;
    }
    if (index == this.sequenceLength + 1) {
      this.sequenceBuffer[(this.sequenceLength++)] = kind;
    }
    else if (this.sequenceLength != 0) {
      this.currentSequence = new int[this.sequenceLength];
      for (int j = 0; j < this.sequenceLength; j++) {
        this.currentSequence[j] = this.sequenceBuffer[j];
      }
      sequenceLoop:
      for (int[] seq : this.expectedSequences) {
        if (seq.length != this.currentSequence.length) {
          continue;
        }
        for (int j = 0; j < this.currentSequence.length; j++) {
          if (seq[j] != this.currentSequence[j]) continue sequenceLoop;
        }
        this.expectedSequences.add(this.currentSequence);
        

        break;
      }
      if (index != 0) {
        this.sequenceLength = index;
        this.sequenceBuffer[(index - 1)] = kind;
      }
    }
  }
  








  private List<int[]> expectedSequences = new ArrayList<>();
  private int[] currentSequence;
  
  /**
   * Replays each saved scan whose stamp lies beyond tokenCount, that is, whose scan reached past
   * the failing position, with lookingAhead set so scanMatches records what it expected; a
   * LookaheadException ends the replay of the chain.
   */
  private void runLookahead() { this.lookingAhead = true;
    for (int i = 0; i <= 0; i++) {
      try {
        for (LookaheadEntry entry = this.savedLookaheads[i]; entry != null; 
            entry = entry.next)
        {
          if (entry.stamp > this.tokenCount) {
            this.jj_la = entry.limit;
            this.jj_lastPos = (this.jj_scanPos = entry.token);
            switch (i)
            {
            case 0: 
              matchesLookahead();
              

              break;
            }
          }
        }
      }
      catch (LookaheadException ls) {}
    }
    this.lookingAhead = false;
  }
  
  private int expectedKind = -1;
  private int[] sequenceBuffer = new int[100];
  private int sequenceLength;
  /**
   * Skips entries whose stamp still lies ahead of tokenCount, overwriting the first stale one or
   * appending a new entry when all are live. With tokenCount 5, limit 2 and jj_la left at 0, the
   * stamp is 7, so a failure at position 5 or 6 replays this scan.
   */
  private void addLookaheadEntry(int lookahead, int limit) { LookaheadEntry entry = this.savedLookaheads[0];
    while (entry.stamp > this.tokenCount)
    {
      if (entry.next == null) {
        entry = entry.next = new LookaheadEntry();
        break;
      }
      entry = entry.next;
    }
    
    entry.stamp = (this.tokenCount + limit - this.jj_la);
    entry.token = this.token;
    entry.limit = limit;
  }
  
  /**
   * One saved scan: the position it reached, the token it started from, its budget, and the next
   * entry in the chain.
   */
  static final class LookaheadEntry
  {
    int stamp;
    Token token;
    int limit;
    LookaheadEntry next;
  }
}
