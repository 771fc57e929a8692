/*
 * Exercises the description layer on steps of SampleProject: picking the sub-description whose
 * keywords match a projection's stereotype, with an unkeyworded one as the fallback; gathering
 * prerequisites; encoding and decoding a structured description; extracting the calls of embedded
 * code blocks; and rendering HTML-like descriptions as plain text. Placeholders such as $page$ are
 * replaced by the step's argument values when steps and calls are extracted, but stay as written
 * in a decoded description.
 */
package com.oblevia.publisher.api.description;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.oblevia.common.codeparser.CodeUtils;
import com.oblevia.common.codeparser.ParsedCall;
import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.TestProjections;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DescriptionsTest {

  /** A step for the TA projection, with a prerequisite, and a default step, as DescriptionCodec writes them. */
  private static final String STRUCTURED = "<multiple><keywords class=\"list\"/><descriptions class=\"list\">"
      + "<simple><keywords class=\"list\"><string>TA</string></keywords>"
      + "<prerequisites class=\"list\"><prerequisite><value>$page$ is online</value></prerequisite></prerequisites>"
      + "<description>Open $page$</description></simple>"
      + "<simple><keywords class=\"list\"/><description>Go to $page$</description></simple>"
      + "</descriptions></multiple>";

  @Test
  public void extractsTheStepsAndPrerequisitesOfAProjection() {
    // The step's page argument is home, so every $page$ placeholder in the extracted text becomes
    // "home".
    Step step = SampleProject.openStep(STRUCTURED, "home");

    // Only the first simple description carries the TA keyword, so the TA projection yields one
    // step; it has no observation text, which comes back as an empty string.
    List<StepDescription> steps = Lists.newArrayList(DescriptionUtils.extractSteps(step, TestProjections.stereotypedProjection("TA")));
    assertEquals(1, steps.size());
    assertEquals("Open home", steps.get(0).getAction());
    assertEquals("", steps.get(0).getObservation());
    // The same step is passed twice, and with the last argument true the result still holds its
    // prerequisite only once.
    assertEquals(Arrays.asList(new Prerequisite("home is online")),
        Lists.newArrayList(DescriptionUtils.extractPrerequisites(Arrays.asList(step, step), TestProjections.stereotypedProjection("TA"), true)));
  }

  @Test
  public void anUnmatchedProjectionTakesTheDefaultDescription() {
    Step step = SampleProject.openStep(STRUCTURED, "home");

    // No sub-description lists BA, so the one with an empty keyword list is taken; getOnlyElement
    // also proves that just one step results.
    StepDescription only = Iterables.getOnlyElement(DescriptionUtils.extractSteps(step, TestProjections.stereotypedProjection("BA")));
    assertEquals("Go to home", only.getAction());
  }

  @Test
  public void encodedDescriptionDecodesToTheSameContent() throws Exception {
    // The text is decoded, encoded again with DescriptionCodec and decoded a second time, so the
    // checks below hold after a full round trip.
    MultiDescription decoded = (MultiDescription) Descriptions.fromString(STRUCTURED);
    SimpleDescription first = (SimpleDescription) Iterables.get(
        ((MultiDescription) Descriptions.fromString(DescriptionCodec.toString(decoded))).getSubDescriptions(), 0);

    // Decoding alone keeps placeholders unreplaced; substitution only happens when a step is
    // involved.
    assertEquals("Open $page$", first.getText());
    assertEquals(Arrays.asList("TA"), Lists.newArrayList(first.getKeywords()));
    assertEquals(Arrays.asList(new Prerequisite("$page$ is online")), Lists.newArrayList(first.getPrerequisites()));
  }

  @Test
  public void extractsTheCallsOfCodeBlocksWithTheirArguments() {
    // transformToCodeTag wraps the code { ... } block so that CodeExtractor can find it in the
    // call's description; with page set to cart, the $page$ inside the quoted argument becomes
    // "cart".
    Step step = SampleProject.openStep(CodeUtils.transformToCodeTag("Open $page$ code { ui/browser/open(target=\"$page$\", as=admin) }"), "cart");

    ParsedCall call = Iterables.getOnlyElement(CodeExtractor.extractCode(step.getAction()));
    // The subject lists the path segments and ends with the operation name.
    assertEquals(Arrays.asList("ui", "browser", "open"), call.subject);
    assertEquals("cart", call.arguments.get("target"));
    assertEquals("admin", call.arguments.get("as"));
  }

  @Test
  public void rendersADescriptionAsText() {
    // Lines are joined with "\n" and nested list levels are indented by 2 spaces.
    JerichoDescriptionRenderer renderer = new JerichoDescriptionRenderer(JerichoDescriptionRenderer.newline("\n"),
        JerichoDescriptionRenderer.listIndentSize(2));

    // The bold tags disappear, a blank line separates the paragraph from the list, and each
    // top-level item starts with "* ".
    assertEquals("Open the home page\n\n* first\n* second", renderer.render(Descriptions.fromString("<p>Open the <b>home</b> page</p><ul><li>first</li><li>second</li></ul>")));
  }

}
