/*
 * Builds a small project in which a browser value calls open(page, user), and returns its single
 * step so that description tests can feed in a template and a page. Each call builds the project
 * anew from the EntitiesBuilders functions: three types, values for two pages, a user and a
 * browser, the open operation whose description is the given template, and one suite with one test
 * of one step.
 */
package com.oblevia.publisher.api.description;

import static com.oblevia.publisher.api.entitiesimpl.EntitiesBuilders.*;

import com.oblevia.publisher.api.entities.Identifier;
import com.oblevia.publisher.api.entities.Identity;
import com.oblevia.publisher.api.entities.Project;
import com.oblevia.publisher.api.entities.Step;
import com.oblevia.publisher.api.entities.Stereotype;
import com.oblevia.publisher.api.entities.Tag;

import java.util.Collections;

/**
 * A browser opening a page as a user: one test of one step calling open(page, user).
 */
public final class SampleProject {

  private SampleProject() {
  }

  /**
   * Unchecked because the builder functions take generic varargs; operationDescription becomes the
   * open operation's description, page names the value passed as the page argument (home or cart),
   * and tags are attached to the call.
   */
  @SuppressWarnings("unchecked")
  public static Step openStep(String operationDescription, String page, Tag... tags) {
    // Only home is built in the long form, which gives it the description "the home page" that
    // templates read through $page.description$; the other values use the short form. The user
    // argument is always admin.
    Project project = project(
        type("Page"), type("User"), type("Browser"),
        value(Identifier.id("home"), "home", Descriptions.fromString("the home page"), Collections.<String, String> emptyMap(),
            Collections.<Identity> emptyList(), Collections.<Stereotype> emptyList(), Identifier.id("Page")),
        value("cart", Identifier.id("Page")), value("admin", Identifier.id("User")), value("browser", Identifier.id("Browser")),
        operation(Identifier.id("open"), "open", Identifier.id("Browser"), description(operationDescription),
            parameter(Identifier.id("page"), name("page"), onType(Identifier.id("Page"))),
            parameter(Identifier.id("user"), name("user"), onType(Identifier.id("User")))),
        suite(Identifier.id("suite"), test(Identifier.id("test"), step(call(self(Identifier.id("browser")), onOperation(Identifier.id("open")),
            argument(Identifier.id("page"), page), argument(Identifier.id("user"), "admin"), tags(tags))))));
    // Walks down to the first suite, its first test and that test's first step, which is the only
    // step built above.
    return project.getTestSuites().iterator().next().getTests().iterator().next().getSteps().get(0);
  }

}
