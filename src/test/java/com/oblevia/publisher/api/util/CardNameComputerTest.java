/*
 * Tests card naming and identifiers. CardNameComputer runs the name(card) function of a JavaScript
 * file when one is given, and produces a default name when there is no script or the script
 * returns blank text. createCardIdentifier must give equal identifiers for equal steps built apart
 * and different ones when only the requirement tag changes.
 */
package com.oblevia.publisher.api.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.oblevia.publisher.api.description.SampleProject;
import com.oblevia.publisher.api.entities.Card;
import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.StepUtils;
import com.oblevia.publisher.api.entities.TagUtils;
import com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CardNameComputerTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /**
   * A minimal card whose only step opens the given page; name and identifier are null and it has
   * no tags or requirements.
   */
  private static Card card(final String page) {
    final Iterable<Step> steps = Arrays.asList(SampleProject.openStep("Open $page$", page));
    return new Card() {
      public String getName() { return null; }
      public Multimap<String, String> getTags() { return ImmutableMultimap.of(); }
      public String getIdentifier() { return null; }
      public Iterable<Step> getOriginSteps() { return steps; }
      public Iterable<Step> getSteps() { return steps; }
      public Iterable<String> getRequirements() { return Collections.emptyList(); }
      public String getSuiteName() { return "suite"; }
    };
  }

  @Test
  public void namesACardWithAScriptUsingTheNamingApi() throws Exception {
    File script = folder.newFile("naming.js");
    // The script returns an array holding strings, a null and a nested array. The expected Card
    // open suite shows the null dropped, the nested array flattened in order, and getOperationName
    // giving open.
    FileUtils.writeStringToFile(script, "function name(card) {\n  return ['Card ', getOperationName(card), null, [' ', card.getSuiteName()]];\n}\n", "UTF-8");

    assertEquals("Card open suite", new CardNameComputer(script.toURI().toURL()).computeCardName(card("home")));

    File concatenated = folder.newFile("concatenated.js");
    // ' #' + card.getSuiteName() is joined by JavaScript itself, so it reaches the result as one
    // element.
    FileUtils.writeStringToFile(concatenated, "function name(card) { return [card.getSuiteName(), ': ', getOperationName(card), ' #' + card.getSuiteName()]; }", "UTF-8");
    assertEquals("suite: open #suite", new CardNameComputer(concatenated.toURI().toURL()).computeCardName(card("home")));
  }

  @Test
  public void aBlankScriptResultOrNoScriptGivesTheDefaultName() throws Exception {
    File script = folder.newFile("blank.js");
    FileUtils.writeStringToFile(script, "function name(card) { return [' ']; }", "UTF-8");
    Card card = card("home");

    String defaultName = new CardNameComputer(null).computeCardName(card);
    // The default is the operation name and four groups of four hex digits in parentheses; home
    // and cart give different defaults, so the digits depend on the step's arguments.
    assertTrue(defaultName, defaultName.matches("open \\([0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}\\)"));
    // The script's single space counts as blank, so the default name is used.
    assertEquals(defaultName, new CardNameComputer(script.toURI().toURL()).computeCardName(card));
    assertNotEquals(defaultName, new CardNameComputer(null).computeCardName(card("cart")));
  }

  @Test
  public void cardIdentifierIsTheSameForEqualStepsBuiltApart() {
    Iterable<Step> steps = Arrays.asList(SampleProject.openStep("Open $page$", "home", EntitiesBuilders.tag(TagUtils.REQ, "R1", "")));
    Iterable<Step> again = Arrays.asList(SampleProject.openStep("Open $page$", "home", EntitiesBuilders.tag(TagUtils.REQ, "R1", "")));
    Iterable<Step> otherRequirement = Arrays.asList(SampleProject.openStep("Open $page$", "home", EntitiesBuilders.tag(TagUtils.REQ, "R2", "")));

    String identifier = CardCreationUtils.createCardIdentifier(steps);
    assertTrue(identifier, identifier.startsWith(StepUtils.getSequenceIdentifier(steps) + "-"));
    assertEquals(identifier, CardCreationUtils.createCardIdentifier(again));
    // Only the requirement tag differs from the first steps, yet the identifier changes.
    assertNotEquals(identifier, CardCreationUtils.createCardIdentifier(otherRequirement));
  }

}
