/*
 * Splits the text of a SimpleCharStream into tokens for the code parser, one per getNextToken
 * call. getNextToken skips leading whitespace and then picks a matcher by the first character. The
 * single-character literals are recorded directly, '/' and code 0 have their own matchers, and
 * every other character runs the shared state machine in runStateMachine. Each matcher leaves its
 * result in matchedKind and matchedLength and returns how many characters it read. getNextToken
 * then pushes back any characters read past the match and returns the token, chains it as a
 * special token, or drops it. The state sets, round tags and curChar are instance state, so an
 * instance serves one stream at a time, and ReInit resets it for another.
 */
package com.oblevia.common.codeparser;

import com.oblevia.common.callparser.SimpleCharStream;
import com.oblevia.common.callparser.Token;
import com.oblevia.common.callparser.TokenMgrError;

import java.io.IOException;
import java.io.PrintStream;

/**
 * Token Manager.
 */
public class CodeParserTokenManager implements CodeParserConstants {

  /** Debug output. */
  public PrintStream debugStream = System.out;

  /** Set debug output. */
  public void setDebugStream(PrintStream ds) {
    debugStream = ds;
  }

  private static int jjStopStringLiteralDfa_0(int pos, long active0) {
    switch (pos) {
      case 0:
        if ((active0 & 0x200L) != 0L)
          return 0;
        return -1;
      default:
        return -1;
    }
  }

  /**
   * Falls back from a partial literal match at position pos. Start state 0 is used only when kind
   * 9's bit is in active0, otherwise -1, which no case handles. For example advanceStartState(0,
   * 8L) starts from -1, so the state machine adds no state and records no kind.
   */
  private final int advanceStartState(int pos, long active0) {
    long jjMask = active0;
    int jjStartPosition = pos;
    int startState;
    switch (pos) {
      case 0:
        startState = (jjMask & 0x200L) != 0L ? 0 : -1;
        break;
      default:
        startState = -1;
        break;
    }
    return runStateMachine(startState, pos + 1);
  }

  /**
   * Records a match ending at index length and returns length + 1, the count of characters read;
   * recordMatch(0, 10) on ';' gives matchedLength 0 and curPos 1, so getNextToken pushes nothing
   * back.
   */
  private int recordMatch(int length, int kind) {
    matchedLength = length;
    matchedKind = kind;
    return length + 1;
  }

  /**
   * Tries the kind 3 literal after a code 0 first character, which needs codes 120, 65 and 48 in
   * that order; any other character at a step drops to advanceStartState, and end of input returns
   * the characters read so far.
   */
  private int matchFirstChar(long charMask) {
    try {
      curChar = input_stream.readChar();
    } catch (IOException e) {
      return 1;
    }
    switch (curChar) {
      case 120:
        return matchAfterLetter(8L, 8L);
      default:
        return advanceStartState(0, 8L);
    }
  }

  /**
   * Continues only while kind 3's bit is still in neededChar; end of input here returns 2.
   */
  private int matchAfterLetter(long neededChar, long activeSet) {
    long availableChar;
    if ((availableChar = 8L & neededChar) == 0L)
      return advanceStartState(0, neededChar);
    try {
      curChar = input_stream.readChar();
    } catch (IOException e) {
      return 2;
    }
    switch (curChar) {
      case 65:
        return matchAfterZero(availableChar, 8L);
      default:
        return advanceStartState(1, availableChar);
    }
  }

  /**
   * Code 48 completes kind 3 with matchedLength 3, four characters counting the first, so curPos
   * becomes 4; anything else falls back at position 2.
   */
  private int matchAfterZero(long neededChar, long activeSet) {
    long availableChar;
    if ((availableChar = 8L & neededChar) == 0L)
      return advanceStartState(1, neededChar);
    try {
      curChar = input_stream.readChar();
    } catch (IOException e) {
      return 3;
    }
    switch (curChar) {
      case 48:
        if ((availableChar & 0x8L) != 0L)
          return recordMatch(3, 3);
        break;
      default:
        break;
    }
    return advanceStartState(2, availableChar);
  }

  /**
   * Records kind 9, the '/' literal, with length 0 first, so a lone '/' still ends as a
   * one-character token. The next character then runs from state 0, where a second '/' enters the
   * states that accept kind 8 and replaces the match with the longer one.
   */
  private int restartScan(int length, int kind, int symbolCode) {
    matchedKind = 9;
    matchedLength = 0;
    try {
      curChar = input_stream.readChar();
    } catch (IOException e) {
      return 1;
    }
    return runStateMachine(0, 1);
  }

  /**
   * Masks for characters of code 128 and above, one 64-bit word per block of 64 low-byte values;
   * see the third branch of runStateMachine.
   */
  static final long[] jjbitVec0 = { 0x0L, 0x0L, 0xFFFFFFFFFFFFFFFFL, 0xFFFFFFFFFFFFFFFFL };

  /**
   * Runs the state set one character per round. This round's states sit in stateSet[startsAt, i),
   * and next round's states are appended from stateCount, so the halves 0..32 and 33..65 swap
   * roles each round. initialKind holds the start state number, and startPos is curChar's index
   * within the token. Returns the count of characters read once no state remains or input ends.
   */
  private int runStateMachine(int initialKind, int startPos) {
    int startsAt = 0;
    // The first round writes new states from index 33, leaving index 0 for the single start state.
    this.stateCount = 33;
    int i = 1;
    this.stateSet[0] = initialKind;
    // 0x7FFFFFFF means nothing was accepted this round; each accepting state lowers kind only if
    // its own kind is smaller, so the smaller kind wins among matches ending on the same
    // character.
    int kind = 0x7FFFFFFF;
    for (;;) {
      // roundNumber tags the states added this round; the tags are reset before it reaches
      // 0x7FFFFFFF so an old tag never equals a new round.
      if (++this.roundNumber == 0x7FFFFFFF)
        resetRounds();
      // Codes 0 to 63 test bit curChar of each state's mask, e.g. code 34 tests 1L << 34.
      if (curChar < 64) {
        long l = 1L << curChar;
        do {

          switch (this.stateSet[--i]) {
            // A second code 47 enters states 1, 3 and 4, entries 9 to 11 of jjnextStates.
            case 0:
              if (curChar == 47)
                addNextStatesChecked(9, 11);
              break;
            // State 3 leads here on code 13, so codes 13 then 10 accept kind 8.
            case 2:
              if (curChar == 10 && kind > 8)
                kind = 8;
              break;
            case 16:
              if ((-17179869185L & l) != 0L)
                addNextStatesChecked(6, 8);
              break;
            case 1:
              if ((-9217L & l) != 0L)
                addNextStatesChecked(9, 11);
              break;
            case 24:
              if (curChar == 39)
                addNextStatesChecked(3, 5);
              break;
            case 31:
              if ((0xF000000000000L & l) != 0L)
                this.stateSet[this.stateCount++] = 32;
              break;
            // A closing code 39 accepts kind 22.
            case 28:
              if (curChar == 39 && kind > 22)
                kind = 22;
              break;
            case 15:
              if (curChar == 34)
                addNextStatesChecked(6, 8);
              break;
            case 3:
              if (curChar == 13)
                this.stateSet[this.stateCount++] = 2;
              break;
            case 32:
              if ((0xFF000000000000L & l) != 0L)
                addState(30);
              break;
            case 20:
              if ((0xFF000000000000L & l) != 0L)
                addNextStatesChecked(12, 15);
              break;
            case 29:
              if ((0xFF000000000000L & l) != 0L)
                addNextStatesChecked(16, 19);
              break;
            // State 5 is getNextToken's default start. Code 39 enters states 25, 26 and 28, code
            // 34 enters 16, 17 and 19, and code 47 enters state 0.
            case 5:
              if ((0x3FF000000000000L & l) != 0L) {
                if (kind > 18)
                  kind = 18;
                addNextStatesChecked(0, 2);
              } else if ((0x400003000000000L & l) != 0L) {
                if (kind > 17)
                  kind = 17;
                addState(7);
              } else if ((0x280000000000L & l) != 0L)
                addState(9);
              else if (curChar == 39)
                addNextStatesChecked(3, 5);
              else if (curChar == 34)
                addNextStatesChecked(6, 8);
              else if (curChar == 47)
                this.stateSet[this.stateCount++] = 0;
              break;
            case 30:
              if ((0xFF000000000000L & l) != 0L)
                addNextStatesChecked(3, 5);
              break;
            case 9:
              if ((0x3FF000000000000L & l) != 0L) {
                if (kind > 18)
                  kind = 18;
                addNextStatesChecked(0, 2);
              }
              break;
            case 25:
              if ((-549755813889L & l) != 0L)
                addNextStatesChecked(3, 5);
              break;
            case 21:
              if ((0xFF000000000000L & l) != 0L)
                addNextStatesChecked(6, 8);
              break;
            case 11:
              if ((0x3FF000000000000L & l) != 0L) {
                if (kind > 18)
                  kind = 18;
                addState(11);
                addState(12);
              }
              break;
            case 7:
              if ((0x7FF603000000000L & l) != 0L) {
                if (kind > 17)
                  kind = 17;
                addState(7);
              }
              break;
            case 18:
              if ((0x8400000000L & l) != 0)
                addNextStatesChecked(6, 8);
              break;
            // A closing code 34 accepts kind 21.
            case 19:
              if (curChar == 34 && kind > 21)
                kind = 21;
              break;
            case 10:
              if (curChar == 46)
                addState(11);
              break;
            case 27:
              if ((0x8400000000L & l) != 0L)
                addNextStatesChecked(3, 5);
              break;
            case 6:
              if ((0x400003000000000L & l) != 0L) {
                if (kind > 17)
                  kind = 17;
                addState(7);
              }
              break;
            case 22:
              if ((0xF000000000000L & l) != 0L)
                this.stateSet[this.stateCount++] = 23;
              break;
            case 13:
              if ((0x280000000000L & l) != 0L)
                addState(14);
              break;
            // State 4 accepts kind 8 on a character in its mask.
            case 4:
              if ((0x2400L & l) != 0L && kind > 8)
                kind = 8;
              break;
            case 8:
              if ((0x280000000000L & l) != 0L)
                addState(9);
              break;
            case 14:
              if ((0x3FF000000000000L & l) != 0L) {
                if (kind > 18)
                  kind = 18;
                addState(14);
              }
              break;
            case 23:
              if ((0xFF000000000000L & l) != 0L)
                addState(21);
              break;
          }
        } while (i != startsAt);
      } else if (curChar < 128) {
        // Codes 64 to 127 use bit curChar - 64 of the same masks, e.g. code 92 tests bit 28.
        long l = 1L << (curChar & 0x3f);
        do {

          switch (this.stateSet[--i]) {
            // Code 92 enters states 27, 29 and 31 through addNextStates, without the per-round
            // duplicate check.
            case 26:
              if (curChar == 92)
                addNextStates(25, 27);
              break;
            case 16:
              if ((-268435457L & l) != 0L)
                addNextStatesChecked(6, 8);
              break;
            // Every code from 64 to 127 keeps state 1 going by re-adding states 1, 3 and 4.
            case 1:
              addNextStates(9, 11);
              break;
            case 7:
            case 5:
              if ((0x7FFFFFE87FFFFFFL & l) != 0L) {
                if (kind > 17)
                  kind = 17;
                addState(7);
              }
              break;
            case 17:
              // Code 92 enters states 18, 20 and 22.
              if (curChar == 92)
                addNextStates(22, 24);
              break;
            case 25:
              if ((-268435457L & l) != 0L)
                addNextStatesChecked(3, 5);
              break;
            case 12:
              if ((0x2000000020L & l) != 0L)
                addNextStates(20, 21);
              break;
            case 18:
              if ((0x14404410000000L & l) != 0)
                addNextStatesChecked(6, 8);
              break;
            case 27:
              if ((0x14404410000000L & l) != 0)
                addNextStatesChecked(3, 5);
              break;
          }
        } while (i != startsAt);
      } else {
        // From code 128 up only the low byte counts: its top two bits pick a jjbitVec0 word and
        // its low six bits pick a bit, so code 200 tests word 3, bit 8.
        int i2 = (curChar & 0xff) >> 6;
        long l2 = 1L << (curChar & 0x3f);
        do {

          switch (this.stateSet[--i]) {
            case 16:
              if ((jjbitVec0[i2] & l2) != 0L)
                addNextStates(6, 8);
              break;
            case 25:
              if ((jjbitVec0[i2] & l2) != 0L)
                addNextStates(3, 5);
              break;
            case 1:
              if ((jjbitVec0[i2] & l2) != 0L)
                addNextStates(9, 11);
              break;
          }
        } while (i != startsAt);
      }
      // A kind accepted this round moves the match end to startPos; later rounds overwrite it, so
      // the longest match wins.
      if (kind != 0x7FFFFFFF) {
        this.matchedKind = kind;
        this.matchedLength = startPos;
        kind = 0x7FFFFFFF;
      }
      ++startPos;
      // Swaps halves. i becomes the end of the states just added, stateCount rewinds to the old
      // startsAt, and startsAt becomes 33 minus its old value. If nothing was added, i equals the
      // new startsAt and the scan ends; a first round that adds nothing gives i = 33 and startsAt
      // = 33.
      if ((i = this.stateCount) == (startsAt = 33 - (this.stateCount = startsAt)))
        return startPos;
      try {
        curChar = this.input_stream.readChar();
      } catch (IOException e) {
        return startPos;
      }
    }
  }

  /**
   * Successor lists addressed by index range; addNextStates(3, 5) adds entries 3 to 5, states 25,
   * 26 and 28.
   */
  static final int[] jjnextStates = { 9, 10, 12, 25, 26, 28, 16, 17, 19, 1, 3, 4, 16, 17, 21, 19, 25, 26, 30, 28, 13,
                                          14, 18, 20, 22, 27, 29, 31, };

  /** Token literal values. */
  public static final String[] jjstrLiteralImages = { "", null, null, null, null, null, null, null, null, "/", ";",
                                                    "(", ")", "=", ",", null, null, null, null, null, null, null, null,
                                                    null, };

  /** Lexer state names. */
  public static final String[] lexStateNames = { "DEFAULT", };

  /** Token kinds returned as tokens. */
  static final long[] jjtoToken = { 0xE67E01, };

  static final long[] jjtoSkip = { 0x1FE, };

  /**
   * Kind 8 is the only special kind: getNextToken chains it onto the next returned token instead
   * of returning it.
   */
  static final long[] jjtoSpecial = { 0x100, };

  protected SimpleCharStream input_stream;

  /**
   * The round in which each of the 33 states was last added; addState compares it with
   * roundNumber.
   */
  private final int[] jjrounds = new int[33];

  /**
   * Two halves of 33 entries, one for the current round and one for the next.
   */
  private final int[] stateSet = new int[33 * 2];

  protected char curChar;

  /** Constructor. */
  public CodeParserTokenManager(SimpleCharStream stream) {

    // jjrounds and roundNumber start at 0 and the first round number is 1, so no state looks
    // already added.
    input_stream = stream;
  }

  /** Constructor. */
  public CodeParserTokenManager(SimpleCharStream stream, int lexState) {
    this(stream);
    SwitchTo(lexState);
  }

  /** Reinitialise parser. */
  public void ReInit(SimpleCharStream stream) {

    stateCount = 0;
    matchedLength = 0;
    lexState = 0;
    input_stream = stream;
    resetRounds();
  }

  /**
   * Every tag is set one below the restarted roundNumber, and the next round increments it
   * further, so no state counts as added.
   */
  private void resetRounds() {
    roundNumber = 0x80000001;
    for (int i = 33; i-- > 0;)
      jjrounds[i] = 0x80000000;
  }

  /** Reinitialise parser. */
  public void ReInit(SimpleCharStream stream, int lexState) {

    ReInit(stream);
    SwitchTo(lexState);

  }

  /** Switch to specified lex state. */
  public void SwitchTo(int lexState) {
    // lexStateNames has only state 0, so any other value throws and leaves lexState unchanged.
    if (lexState >= 1 || lexState < 0)

      throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.",
          TokenMgrError.INVALID_LEXICAL_STATE);
    else
      this.lexState = lexState;
  }

  protected Token jjFillToken() {
    Token token;

    // Kinds with a fixed image, such as kind 10 with ";", use it, and kind 0 gets ""; kinds with
    // null take the text read from the stream.
    String im = jjstrLiteralImages[matchedKind];
    String curTokenImage = im == null ? input_stream.GetImage() : im;
    int beginLine = input_stream.getBeginLine();
    int beginColumn = input_stream.getBeginColumn();
    int endLine = input_stream.getEndLine();
    int endColumn = input_stream.getEndColumn();
    token = Token.newToken(matchedKind, curTokenImage);

    token.beginLine = beginLine;
    token.endLine = endLine;
    token.beginColumn = beginColumn;
    token.endColumn = endColumn;

    return token;
  }

  private int lexState = 0;
  private int pendingCount = 0;
  private int stateCount;
  private int roundNumber;
  private int matchedLength;
  private int matchedKind;

  /** Get the next Token. */
  public Token getNextToken() {
    // Tail of the special tokens seen since the last returned token; it is attached to the next
    // returned token, including the end token.
    Token specialToken = null;
    int curPos = 0;

    EOFLoop:
    for (;;) {
      try {
        curChar = input_stream.BeginToken();
      } catch (IOException e) {

        // End of input before a token starts yields kind 0 with any pending special tokens
        // attached.
        matchedKind = 0;
        Token matchedToken = jjFillToken();
        matchedToken.specialToken = specialToken;
        return matchedToken;
      }
      try {
        input_stream.backup(0);
        // Skips characters of code up to 32 whose bit is set in the mask.
        while (curChar <= 32 && (0x100003600L & (1L << curChar)) != 0L)
          curChar = input_stream.BeginToken();
      } catch (IOException e1) {
        // Restarts the loop, where a failing BeginToken yields the kind 0 end token.
        continue EOFLoop;
      }
      // Reset for each token so the previous token's match is never reused.
      matchedKind = 0x7FFFFFFF;
      matchedLength = 0;
      curPos = 0;
      switch (curChar) {
        case 0:
          curPos = matchFirstChar(0x8L);
          break;
        case 47:
          curPos = restartScan(0, 9, 0);
          break;
        case 59:
          curPos = recordMatch(0, 10);
          break;
        case 40:
          curPos = recordMatch(0, 11);
          break;
        case 41:
          curPos = recordMatch(0, 12);
          break;
        case 61:
          curPos = recordMatch(0, 13);
          break;
        case 44:
          curPos = recordMatch(0, 14);
          break;
        // Code 160 is kind 2, which is neither returned nor special, so it is consumed and
        // dropped.
        case 160:
          curPos = recordMatch(0, 2);
          break;
        default:
          curPos = runStateMachine(5, 0);
          break;
      }
      // No recorded match becomes kind 23, which is returned, so a character no rule takes reaches
      // the parser as a one-character token.
      if (matchedLength == 0 && matchedKind > 23) {
        matchedKind = 23;
      }
      if (matchedKind != 0x7FFFFFFF) {
        // Pushes back characters read past the match, e.g. curPos 5 with matchedLength 2 backs up
        // 2, leaving a three-character token.
        if (matchedLength + 1 < curPos)
          input_stream.backup(curPos - matchedLength - 1);
        // Tests bit matchedKind & 63 of word matchedKind >> 6; kind 10 has its bit set and is
        // returned, while kind 3 does not.
        if ((jjtoToken[matchedKind >> 6] & (1L << (matchedKind & 077))) != 0L) {
          Token matchedToken;
          matchedToken = jjFillToken();

          matchedToken.specialToken = specialToken;

          return matchedToken;
        } else if ((jjtoSpecial[matchedKind >> 6] & (1L << (matchedKind & 077))) != 0L) {
          Token matchedToken = jjFillToken();
          if (specialToken == null) {
            specialToken = matchedToken;
          } else {
            matchedToken.specialToken = specialToken;

            // Each special token points to the earlier one through specialToken and to the later
            // one through next.
            specialToken = specialToken.next = matchedToken;
          }
        }
        // Dropped and special kinds go on to scan the next token.
        continue EOFLoop;
      }
      // If input ends here the error column moves one past the last character, or to column 0 of
      // the next line after code 10 or 13.
      int error_line = input_stream.getEndLine();
      int error_column = input_stream.getEndColumn();
      String error_after = null;
      boolean EOFSeen = false;
      try {
        input_stream.readChar();
        input_stream.backup(1);
      } catch (IOException e1) {
        EOFSeen = true;
        error_after = curPos <= 1 ? "" : input_stream.GetImage();
        if (curChar == '\n' || curChar == '\r') {
          error_line++;
          error_column = 0;
        } else
          error_column++;
      }
      if (!EOFSeen) {
        input_stream.backup(1);
        error_after = curPos <= 1 ? "" : input_stream.GetImage();
      }
      throw new TokenMgrError(EOFSeen, lexState, error_line, error_column, error_after, curChar,
          TokenMgrError.LEXICAL_ERROR);
    }
  }

  /**
   * Adds a state at most once per round and tags it with the current round.
   */
  private void addState(int stateNumber) {
    if (jjrounds[stateNumber] != roundNumber) {
      this.stateSet[stateCount++] = stateNumber;
      jjrounds[stateNumber] = roundNumber;
    }
  }

  /**
   * Adds entries index through lastIndex inclusive, without the per-round check, so a state can
   * appear twice in one round.
   */
  private void addNextStates(int index, int lastIndex) {
    do {
      stateSet[stateCount++] = jjnextStates[index];
    } while (index++ != lastIndex);
  }

  /**
   * Like addNextStates but through addState, so duplicates within a round are skipped.
   */
  private void addNextStatesChecked(final int index, final int lastIndex) {
    for (int i = index; i <= lastIndex; i++) {
      addState(jjnextStates[i]);
    }
  }
}
