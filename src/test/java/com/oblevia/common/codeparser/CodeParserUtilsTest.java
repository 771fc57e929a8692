/*
 * Checks how CodeParserUtils turns call text such as "obj/op(a=1)" into ParsedCall objects: a
 * slash-separated path ending in the operation name, then named arguments. It covers value
 * unquoting and escapes, several calls in one text, and the position a CodeParserException reports
 * for bad input.
 */
package com.oblevia.common.codeparser;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public final class CodeParserUtilsTest {

  @Test
  public void parsesOneCallWithItsArgumentsInSourceOrder() {
    ParsedCall call = CodeParserUtils.parseCall("obj/op(a=\"1\", b=x, c=-2.5)");

    // getPath holds only the segments before the operation, while the subject field checked
    // further down also ends with the operation name.
    assertEquals(Arrays.asList("obj"), Lists.newArrayList(call.getPath()));
    assertEquals("op", call.getOperation());
    // Keys must come back in the order they were written, so a map that loses insertion order
    // would fail here even with equal contents.
    assertEquals(Arrays.asList("a", "b", "c"), Lists.newArrayList(call.arguments.keySet()));
    // A bare name (x) and a signed decimal (-2.5) are kept as their source text, with no
    // conversion to numbers.
    assertEquals(ImmutableMap.of("a", "1", "b", "x", "c", "-2.5"), call.arguments);
  }

  @Test
  public void unquotesAndUnescapesStrings() {
    // Double and single quotes both delimit strings; \", \n and the octal escape \101 are
    // unescaped, and the test expects \101 to become A.
    ParsedCall call = CodeParserUtils.parseCall("o/p(a=\"say \\\"hi\\\"\\n\\101\", b='it\\'s')");

    assertEquals("say \"hi\"\nA", call.arguments.get("a"));
    assertEquals("it's", call.arguments.get("b"));
  }

  /**
   * Code blocks are joined with a line break, so the semicolon between calls is optional.
   */
  @Test
  public void parsesCallsOfJoinedCodeBlocks() {
    // The first call ends with a semicolon, the second ends only at the line break, and the
    // trailing // line is skipped, so exactly two calls come out.
    List<ParsedCall> calls = Lists.newArrayList(CodeParserUtils.parseCalls("a/open(url=\"$url$\");\nb/c/close()\n// done\n"));

    assertEquals(2, calls.size());
    assertEquals(ImmutableMap.of("url", "$url$"), calls.get(0).arguments);
    assertEquals(Arrays.asList("b", "c", "close"), calls.get(1).subject);
    assertEquals(0, calls.get(1).arguments.size());
    // Empty input gives an empty list rather than an error.
    assertEquals(0, CodeParserUtils.parseCalls("").size());
  }

  @Test
  public void reportsASyntaxErrorWithItsPosition() {
    String code = "a/op(x=1)\na/op(y)";
    try {
      CodeParserUtils.parseCalls(code);
      fail();
    } catch (CodeParserException e) {
      assertEquals(2, e.line);
      assertEquals(7, e.column);
      assertEquals(")", e.got);
      // The exception keeps the whole input text, not only the failing line.
      assertEquals(code, e.code);
    }
  }
}
