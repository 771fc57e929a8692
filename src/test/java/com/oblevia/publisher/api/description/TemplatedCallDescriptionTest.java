/*
 * Checks how TemplatedCallDescription fills an operation's description template with a call's
 * values: placeholders name parameters, their properties or $self$, and arguments the template
 * never mentions are listed after it.
 */
package com.oblevia.publisher.api.description;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TemplatedCallDescriptionTest {

  @Test
  public void describesACallAndListsTheUnusedArgument() {
    // With page home: $page$ gives the value's name, $page.description$ and
    // $page.description.short$ both give "the home page", and $self$ gives the calling value
    // browser; user is not referenced, so it is listed as "user = admin".
    Description description = TemplatedCallDescription.describeCall(
        SampleProject.openStep("Open $page$ ($page.description$, $page.description.short$) as $self$", "home").getAction(), new DefaultCustomValuator());

    assertEquals("Open home (the home page, the home page) as browser<br/><div>Arguments not used by the description:<ul><li>user = admin</li></ul></div>",
        description.getData());
  }

  @Test
  public void noListIsAppendedWhenEveryArgumentIsUsedAndUnknownKeysStayAsWritten() {
    // $user.ignore$ renders as nothing but counts user as used, so no list follows; \$page\$ stays
    // literal, and the unknown keys $page.size$ and $z$, as well as $$, are copied unchanged.
    Description description = TemplatedCallDescription.describeCall(
        SampleProject.openStep("Open $page$$user.ignore$, \\$page\\$, $page.size$, $z$ for $$", "cart").getAction(), new DefaultCustomValuator());

    assertEquals("Open cart, $page$, $page.size$, $z$ for $$", description.getData());
  }

}
