/*
 * Rewrites each code{...} block in text as an HTML code element holding the brace contents.
 */
package com.oblevia.common.codeparser;

import java.util.regex.Pattern;

public final class CodeUtils {

  /**
   * Utility class.
   */
  private CodeUtils() {

  }

  public static String transformToCodeTag(final CharSequence input) {
    return CODE_PATTERN.matcher(input).replaceAll("<code>$1</code>");
  }

  public static String codeTag() {
    return "code";
  }

  /**
   * Whitespace between "code" and "{" is dropped; contents stop at the first '}', so "code{a}b}"
   * becomes "<code>a</code>b}".
   */
  private static final Pattern CODE_PATTERN = Pattern.compile("code\\s*\\{([^}]*)\\}",Pattern.MULTILINE);
}
