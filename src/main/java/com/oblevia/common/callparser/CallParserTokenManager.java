/*
 * Splits a character stream into Tokens for the call grammar. getNextToken skips blank characters
 * and then either matches a fixed punctuation literal directly or hands the character to
 * runStateMachine, an automaton over numbered states. Both routes record the longest match in
 * matchedKind and matchedChars and return how many characters were read, so the extra ones can be
 * pushed back. When a longer literal fails, literal matching falls back into the automaton through
 * startDfa. Kinds flagged in jjtoToken are returned, kinds flagged in jjtoSpecial are chained onto
 * the next returned token, and the rest are dropped.
 */
package com.oblevia.common.callparser;

import java.io.IOException;
import java.io.PrintStream;

public class CallParserTokenManager implements CallParserConstants {

   public PrintStream debugStream = System.out;

   public void setDebugStream(final PrintStream ds) {
      debugStream = ds;
   }

   /**
    * Picks the automaton state to resume from when literal matching stops. Only at position 0,
    * with a bit of 0x600 still active, does it return state 14; every other case returns -1, which
    * adds no state.
    */
   private static int jjStopStringLiteralDfa_0(final int pos, final long active0) {
      switch (pos) {
         case 0:
            if ((active0 & 0x600L) != 0L) {
               return 14;
            }
            return -1;
         default:
            return -1;
      }
   }

   /**
    * Leaves literal matching at pos and continues with the automaton at the next position, reusing
    * the curChar already read. With state -1 the automaton stops after one pass and returns pos +
    * 2.
    */
   private final int startDfa(final int pos, final long active0) {
      return runStateMachine(jjStopStringLiteralDfa_0(pos, active0), pos + 1);
   }

   /**
    * Stores the literal match and returns the count of characters read, one more than the
    * zero-based index of the match end. For example, recordMatch(1, 10) for a two-character
    * literal returns 2.
    */
   private int recordMatch(final int charCount, final int kind) {
      matchedKind = kind;
      matchedChars = charCount;
      return charCount + 1;
   }

   /**
    * Reads the character after a first literal character and tries to extend the literal. active0
    * holds one bit per kind still possible, so a second '.' records kind 10 only if bit 0x400 is
    * set. End of input returns 1, which keeps the one-character match the caller already set.
    */
   private int nextStateOnChar(final long active0) {
      try {
         curChar = input_stream.readChar();
      } catch (java.io.IOException e) {
         return 1;
      }
      switch (curChar) {
         case 46:
            if ((active0 & 0x400L) != 0L) {
               return recordMatch(1, 10);
            }
            break;
         case 58:
            if ((active0 & 0x800L) != 0L) {
               return recordMatch(1, 11);
            }
            break;
         // Character 120 continues the kind 3 literal that starts with a NUL character.
         case 120:
            return nextStateAfterX(active0, 8L);
         default:
            break;
      }
      // Any other character ends literal matching, and the automaton gets a chance to match
      // something longer.
      return startDfa(0, active0);
   }

   /**
    * old0 is masked to bit 8, so only kind 3 stays active. If that bit was clear, the automaton
    * takes over at position 0; end of input reports 2 characters read.
    */
   private int nextStateAfterX(final long old0, final long active0) {
      long arg0;
      if (((arg0 = old0 & 8L)) == 0L) {
         return startDfa(0, old0);
      }
      try {
         curChar = input_stream.readChar();
      } catch (java.io.IOException e) {
         return 2;
      }
      switch (curChar) {
         case 65:
            return nextStateAfterZero(arg0, 8L);
         default:
            return startDfa(1, arg0);
      }
   }

   /**
    * Only character 48 completes kind 3, recorded as ending at index 3, so the literal is four
    * characters long including the NUL. Anything else falls back to the automaton at position 2.
    */
   private int nextStateAfterZero(final long old0, final long active0) {
      long arg0;
      if (((arg0 = old0 & 8L)) == 0L) {
         return startDfa(1, old0);
      }
      try {
         curChar = input_stream.readChar();
      } catch (java.io.IOException e) {
         return 3;
      }
      switch (curChar) {
         case 48:
            if ((arg0 & 8L) != 0L) {
               return recordMatch(3, 3);
            }
            break;
         default:
            break;
      }
      return startDfa(2, arg0);
   }

   /**
    * Bit table for characters of 128 and above, indexed by bits 6 and 7 of the character's low
    * byte. Only state 1 reads it.
    */
   static final long[] jjbitVec0 = {0x0L, 0x0L, 0xffffffffffffffffL, 0xffffffffffffffffL};

   // Runs the NFA from initState and returns the position reached when no state is left.
   private int runStateMachine(final int initState, int pos) {
      // stateStack is split into two halves of 29. States for the current character are popped
      // from one half while states for the next character are pushed into the other. startsAt
      // marks the bottom of the half being read, and nextStateCount the top of the half being
      // written.
      int startsAt = 0;
      nextStateCount = 29;
      int stateIndex = 1;
      stateStack[0] = initState;
      int kind = Integer.MAX_VALUE;
      while (true) {
         // generation rises once per character, so stateSeen marks left from earlier characters no
         // longer match and addState accepts those states again without clearing the array. Before
         // the count overflows, resetStates restarts it.
         if (++generation == Integer.MAX_VALUE) {
            resetStates();
         }
         // Characters below 64 test mask bit curChar, so each hex constant below is a set of
         // accepted characters.
         if (curChar < 64) {
            final long l = 1L << curChar;
            do {
               // kind keeps the smallest kind accepted at this character, so when two patterns end
               // on the same character the lower kind wins.
               switch (stateStack[--stateIndex]) {
                  case 0:
                     if (curChar == '/') {
                        addStatesFrom(5, 7);
                     }
                     continue;
                  case 1:
                     if ((~0x2400L & l) != 0L) {
                        addStatesFrom(5, 7);
                     }
                     continue;
                  case 2:
                     if (curChar == '\n' && kind > 8) {
                        kind = 8;
                     }
                     continue;
                  case 3:
                     if (curChar == '\r') {
                        stateStack[nextStateCount++] = 2;
                     }
                     continue;
                  case 4:
                     if ((0x2400L & l) != 0L && kind > 8) {
                        kind = 8;
                     }
                     continue;
                  case 5:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }
                        addStatesFrom(0, 4);
                     } else if ((0x280000000000L & l) != 0L) {
                        addState(12);
                     } else if ((0x3000000000L & l) != 0L) {
                        if (kind > 20) {
                           kind = 20;
                        }
                        addState(7);
                     } else if (curChar == '.') {
                        addState(14);
                     } else if (curChar == '#') {
                        stateStack[nextStateCount++] = 8;
                     } else if (curChar == '/') {
                        stateStack[nextStateCount++] = 0;
                     }
                     continue;
                  case 6:
                     if ((0x3000000000L & l) != 0L) {
                        if (kind > 20) {
                           kind = 20;
                        }
                        addState(7);
                     }
                     continue;
                  case 7:
                     if ((0x3ff203000000000L & l) != 0L) {
                        if (kind > 20) {
                           kind = 20;
                        }
                        addState(7);
                     }
                     continue;
                  case 8:
                     if (curChar == '#') {
                        if (kind > 21) {
                           kind = 21;
                        }
                        addState(9);
                     }
                     continue;
                  case 9:
                     if ((0x3ff203000000000L & l) != 0L) {
                        if (kind > 21) {
                           kind = 21;
                        }
                        addState(9);
                     }
                     continue;
                  case 10:
                     if (curChar == '#') {
                        stateStack[nextStateCount++] = 8;
                     }
                     continue;
                  case 11:
                     if ((0x280000000000L & l) != 0L) {
                        addState(12);
                     }
                     continue;
                  case 12:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }
                        addState(12);
                     }
                     continue;
                  case 13:
                     if (curChar == '.') {
                        addState(14);
                     }
                     continue;
                  case 14:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 23) {
                           kind = 23;
                        }
                        addTwoStates(14, 15);
                     }
                     continue;
                  case 16:
                     if ((0x280000000000L & l) != 0L) {
                        addState(17);
                     }
                     continue;
                  case 17:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 23) {
                           kind = 23;
                        }
                        addState(17);
                     }
                     continue;
                  case 18:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 22) {
                           kind = 22;
                        }
                        addStatesFrom(0, 4);
                     }
                     continue;
                  case 19:
                     if ((0x3ff000000000000L & l) != 0L) {
                        addTwoStates(19, 20);
                     }
                     continue;
                  case 20:
                     if (curChar == '.') {
                        addState(21);
                     }
                     continue;
                  case 21:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 23) {
                           kind = 23;
                        }
                        addTwoStates(21, 22);
                     }
                     continue;
                  case 23:
                     if ((0x280000000000L & l) != 0L) {
                        addState(24);
                     }
                     continue;
                  case 24:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 23) {
                           kind = 23;
                        }
                        addState(24);
                     }
                     continue;
                  case 25:
                     if ((0x3ff000000000000L & l) != 0L) {
                        addTwoStates(25, 26);
                     }
                     continue;
                  case 27:
                     if ((0x280000000000L & l) != 0L) {
                        addState(28);
                     }
                     continue;
                  case 28:
                     if ((0x3ff000000000000L & l) != 0L) {
                        if (kind > 23) {
                           kind = 23;
                        }
                        addState(28);
                     }
                     continue;
                  default:
                     continue;
               }
            } while (stateIndex != startsAt);
         } else if (curChar < 128) {
            final long l = 1L << (curChar & 077);
            do {
               switch (stateStack[--stateIndex]) {
                  case 15:
                     if ((0x2000000020L & l) != 0L) {
                        addNextStates(8, 9);
                     }
                     break;
                  case 22:
                     if ((0x2000000020L & l) != 0L) {
                        addNextStates(10, 11);
                     }
                     break;
                  case 5:
                  case 7:
                     if ((0x7fffffe87ffffffL & l) != 0L) {
                        if (kind > 20) {
                           kind = 20;
                        }
                        addState(7);
                     }
                     break;
                  case 1:
                     addNextStates(5, 7);
                     break;
                  case 9:
                     if ((0x7fffffe87ffffffL & l) != 0L) {
                        if (kind > 21) {
                           kind = 21;
                        }
                        stateStack[nextStateCount++] = 9;
                     }
                     break;
                  case 26:
                     if ((0x2000000020L & l) != 0L) {
                        addNextStates(12, 13);
                     }
                     break;
                  default:
                     break;
               }
               if (stateIndex == startsAt) {
                  break;
               }
            } while (true);
         } else {
            // Characters from 128 up test word hiByte of jjbitVec0 at bit curChar & 63.
            final int hiByte = (curChar & 0xff) >> 6;
            final long l2 = 1L << (curChar & 077);
            do {
               switch (stateStack[--stateIndex]) {
                  case 1:
                     if ((jjbitVec0[hiByte] & l2) != 0L) {
                        addNextStates(5, 7);
                     }
                     break;
                  default:
                     break;
               }
               if (stateIndex == startsAt) {
                  break;
               }
            } while (true);
         }
         // A match ending at this character replaces any shorter one, which gives the longest
         // match. matchedChars is the zero-based index of the match's last character.
         if (kind != Integer.MAX_VALUE) {
            matchedKind = kind;
            matchedChars = pos;
            kind = Integer.MAX_VALUE;
         }
         pos++;
         // Swaps the halves. stateIndex takes the top of the half just written, nextStateCount
         // restarts at the old startsAt, and startsAt moves to the other half, so 0 becomes 29 and
         // 29 becomes 0. If nothing was pushed, stateIndex equals the new startsAt and the scan
         // ends. For example, if the first pass pushes 2 states, stateIndex is 31 and startsAt is
         // 29, so the loop goes on.
         if ((stateIndex = nextStateCount) == (startsAt = 29 - (nextStateCount = startsAt))) {
            return pos;
         }
         // End of input ends the scan, and the match already recorded stands.
         try {
            curChar = input_stream.readChar();
         } catch (IOException e) {
            return pos;
         }
      }
   }

   /**
    * Groups of follow-up states, read by index ranges that include both ends. For example,
    * addStatesFrom(5, 7) pushes 1, 3 and 4.
    */
   static final int[] jjnextStates = {
         12, 19, 20, 25, 26, 1, 3, 4, 16, 17, 23, 24, 27, 28,
   };
   /**
    * Fixed image for each kind, or null where the text varies and must be read from the stream.
    */
   public static final String[] jjstrLiteralImages = {
         "", null, null, null, null, null, null, null, null, ".", "..", "::",
         ":", ";", "(", ")", "=", ",", null, null, null, null,
         null, null, null, null, null,
   };
   public static final String[] lexStateNames = {
         "DEFAULT",
   };
   /**
    * Bit sets indexed by kind: kind >> 6 picks the word and kind & 63 the bit. For example, kind
    * 14 is word 0, bit 14. Kinds set here are returned to the parser.
    */
   static final long[] jjtoToken = {
         0x4f3fe01L,
   };
   static final long[] jjtoSkip = {
         0x1feL,
   };
   /**
    * Kinds set here become special tokens attached to the next returned token.
    */
   static final long[] jjtoSpecial = {
         0x100L,
   };
   protected SimpleCharStream input_stream;
   /**
    * One slot per automaton state, holding the generation in which that state was last pushed.
    */
   private final int[] stateSeen = new int[29];
   /**
    * Two halves of 29 slots each, swapped after every character by runStateMachine.
    */
   private final int[] stateStack = new int[58];
   /**
    * The character under examination, shared by the literal matchers and the automaton; each of
    * them reads the following character itself.
    */
   protected char curChar;

   public CallParserTokenManager(final SimpleCharStream stream) {
      input_stream = stream;
   }

   /**
    * SwitchTo throws TokenMgrError for any lexState other than 0.
    */
   public CallParserTokenManager(final SimpleCharStream stream, final int lexState) {
      this(stream);
      SwitchTo(lexState);
   }

   /**
    * Points this manager at a new stream and clears the match counters and state marks, so nothing
    * from the previous stream carries over.
    */
   public void ReInit(final SimpleCharStream stream) {
      nextStateCount = matchedChars = 0;
      lexState = 0;
      input_stream = stream;
      resetStates();
   }

   /**
    * Sets generation to its lowest start and every stateSeen entry to Integer.MIN_VALUE, a value
    * generation never reaches, so every state counts as unseen.
    */
   private void resetStates() {
      generation = -Integer.MAX_VALUE;
      int i = 29;
      while (i-- > 0) {
         stateSeen[i] = Integer.MIN_VALUE;
      }
   }

   public void ReInit(final SimpleCharStream stream, final int lexState) {
      ReInit(stream);
      SwitchTo(lexState);
   }

   /**
    * Only state 0 exists, so any other value throws TokenMgrError and leaves lexState as it was.
    */
   public void SwitchTo(final int lexState) {
      if (lexState >= 1 || lexState < 0) {
         throw new TokenMgrError("Error: Ignoring invalid lexical state : " + lexState + ". State unchanged.",
               2);
      } else {
         this.lexState = lexState;
      }
   }

   /**
    * Builds a Token from matchedKind, using the fixed literal image when jjstrLiteralImages has
    * one and otherwise the stream's current image. For example, kind 14 always gets "(". Begin and
    * end positions come from the stream.
    */
   protected Token jjFillToken() {
      final String im = jjstrLiteralImages[matchedKind];
      final String curTokenImage = (im == null) ? input_stream.GetImage() : im;
      final int beginLine = input_stream.getBeginLine();
      final int beginColumn = input_stream.getBeginColumn();
      final int endLine = input_stream.getEndLine();
      final int endColumn = input_stream.getEndColumn();
      final Token t = Token.newToken(matchedKind, curTokenImage);

      t.beginLine = beginLine;
      t.endLine = endLine;
      t.beginColumn = beginColumn;
      t.endColumn = endColumn;

      return t;
   }

   private int lexState = 0;
   private int defaultLexState = 0;
   private int nextStateCount;
   private int generation;
   private int matchedChars;
   private int matchedKind;

   /**
    * Returns the next token of a kind set in jjtoToken. Special tokens read before it are linked
    * to it, with the most recent one reachable through its specialToken field.
    */
   public Token getNextToken() {
      Token specialToken = null;
      Token matchedToken;

      EOFLoop:
      while (true) {
         try {
            // End of input yields a kind 0 token with the empty image, carrying any pending
            // special tokens.
            curChar = input_stream.BeginToken();
         } catch (IOException e) {
            matchedKind = 0;
            matchedToken = jjFillToken();
            matchedToken.specialToken = specialToken;
            return matchedToken;
         }
         try {
            input_stream.backup(0);
            // Skips characters at or below the space whose bit is set in 0x100003600L. Running out
            // of input here restarts the loop, which then produces the end-of-input token.
            while (curChar <= ' ' && (0x100003600L & (1L << curChar)) != 0L) {
               curChar = input_stream.BeginToken();
            }
         } catch (final IOException e1) {
            continue EOFLoop;
         }
         // Reset before matching so a kind left over from the previous token is not taken as a
         // match.
         matchedKind = Integer.MAX_VALUE;
         matchedChars = 0;

         final int pos;

         // pos is the count of characters read. Single-character literals are recorded directly.
         // '.' and ':' first record their one-character kind and then try a two-character literal.
         // Anything else starts the automaton at state 5.
         pos = switch (curChar) {
            case 0 -> nextStateOnChar(8L);
            case '.' -> {
               matchedKind = 9;
               yield nextStateOnChar(1024L);
            }
            case ':' -> {
               matchedKind = 12;
               yield nextStateOnChar(2048L);
            }
            case '(' -> recordMatch(0, 14);
            case ')' -> recordMatch(0, 15);
            case ',' -> recordMatch(0, 17);
            case ';' -> recordMatch(0, 13);
            case '=' -> recordMatch(0, 16);
            case '\u00A0' -> recordMatch(0, 2);
            default -> runStateMachine(5, 0);
         };
         // A single character that nothing else matched becomes kind 26, so it still yields a
         // token.
         if (matchedChars == 0 && matchedKind > 26) {
            matchedKind = 26;
         }
         if (matchedKind != Integer.MAX_VALUE) {
            // Pushes back the characters read past the match end. For example, ':' followed by 'a'
            // reads 2 characters with the match at index 0, so 1 character is pushed back.
            if (matchedChars + 1 < pos) {
               input_stream.backup(pos - matchedChars - 1);
            }
            if ((jjtoToken[matchedKind >> 6] & 1L << (matchedKind & 0x3f)) != 0L) {
               matchedToken = jjFillToken();
               matchedToken.specialToken = specialToken;
               return matchedToken;
            }
            // Special kinds are chained: the first becomes the head, and each later one links back
            // through specialToken and forward through next.
            if ((jjtoSpecial[matchedKind >> 6] & 1L << (matchedKind & 0x3f)) != 0L) {
               matchedToken = jjFillToken();
               if (specialToken == null) {
                  specialToken = matchedToken;
                  continue;
               }
               matchedToken.specialToken = specialToken;
               specialToken.next = matchedToken;
               specialToken = matchedToken;
            }
            // Kinds in neither set are dropped and scanning resumes with the next character.
            continue;
         }

         int error_line = input_stream.getEndLine();
         int error_column = input_stream.getEndColumn();
         String error_after = null;
         boolean EOFSeen = false;
         try {
            input_stream.readChar();
            input_stream.backup(1);
         } catch (final java.io.IOException e1) {
            EOFSeen = true;
            error_after = (pos <= 1) ? "" : input_stream.GetImage();
            if (curChar == '\n' || curChar == '\r') {
               error_line++;
               error_column = 0;
            } else {
               error_column++;
            }
         }
         if (!EOFSeen) {
            input_stream.backup(1);
            error_after = (pos <= 1) ? "" : input_stream.GetImage();
         }
         throw new TokenMgrError(EOFSeen, lexState, error_line, error_column, error_after, curChar,
               0);
      }
   }

   /**
    * Pushes a state at most once per character by comparing its stateSeen entry with the current
    * generation.
    */
   private void addState(final int state) {
      if (stateSeen[state] != generation) {
         stateStack[nextStateCount++] = state;
         stateSeen[state] = generation;
      }
   }

   /**
    * Pushes jjnextStates[i] through jjnextStates[end] with no duplicate check.
    */
   private void addNextStates(int i, final int end) {
      do {
         stateStack[nextStateCount++] = jjnextStates[i];
      } while (i++ != end);
   }

   private void addTwoStates(final int i1, final int i2) {
      addState(i1);
      addState(i2);
   }

   /**
    * Covers the same range as addNextStates but goes through addState, so states already pushed
    * for this character are skipped. For example, addStatesFrom(0, 4) adds 12, 19, 20, 25 and 26.
    */
   private void addStatesFrom(int i, final int end) {
      do {
         addState(jjnextStates[i]);
      } while (i++ != end);
   }
}
